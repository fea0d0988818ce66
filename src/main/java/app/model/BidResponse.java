/*
 * A Bid carries a priority, a list of Tag id/name/value triples and an AdResponse.Counter slot.
 */
package app.model;

import java.util.List;

public class BidResponse {
  public static class Tag {
    @s0.d("")
    public String id;
    
    @s0.d("")
    public String name;
    
    @s0.d("")
    public String value;
  }
  
  public static class Bid {
    @s0.d("")
    public AdResponse.Counter slot;
    
    @s0.d("")
    public List<BidResponse.Tag> tags;
    
    @s0.d("")
    public int priority;
  }
}
