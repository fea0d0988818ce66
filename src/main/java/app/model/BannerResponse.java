/*
 * Holds one banner's url, alt text, width and height as public fields.
 */
package app.model;

public class BannerResponse {
  public static class Banner {
    @s0.d("")
    public String alt;
    
    @s0.d("")
    public int width;
    
    @s0.d("")
    public String url;
    
    @s0.d("")
    public int height;
  }
}
