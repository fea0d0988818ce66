/*
 * Public-field data holders nested under AdResponse, each field carrying the same annotation.
 * Config ties most of the others together through lists, string-keyed maps and single references.
 * Campaign, Config, Counter, Entry, Item, Metric, Option, Rule, Slot and Weight are inner,
 * non-static classes, so creating one needs an enclosing AdResponse instance. The remaining nested
 * types are static.
 */
package app.model;

import java.util.List;
import java.util.Map;

public class AdResponse {
  /**
   * Groups a list of Items under an id, name and level.
   */
  public class Campaign {
    @s0.d("")
    public int id;
    
    @s0.d("")
    public String name;
    
    @s0.d("")
    public List<AdResponse.Item> items;
    
    @s0.d("")
    public int level;
  }
  
  /**
   * Aggregate that links the other nested types: string-keyed maps of Counter and of Entry, Rule
   * and Metric lists, a list of Campaigns, and single Range, Weight, Token, Pairs, Bundle2, Group
   * and Placements objects. Several map fields and token start as null explicitly, and the rest
   * start as null by default.
   */
  public class Config {
    @s0.d("")
    public Map<String, AdResponse.Counter> metrics;
    
    @s0.d("")
    public List<AdResponse.Campaign> campaigns = null;
    
    @s0.d("")
    public Map<String, Map<String, String>> variants = null;
    
    @s0.d("")
    public Map<String, Object> options = null;
    
    @s0.d("")
    public Map<String, List<AdResponse.Entry>> groups;
    
    @s0.d("")
    public String label;
    
    @s0.d("")
    public Map<String, List<AdResponse.Rule>> rules;
    
    @s0.d("")
    public Map<String, List<AdResponse.Metric>> entries;
    
    @s0.d("")
    public Map<String, Object> flags = null;
    
    @s0.d("")
    public AdResponse.Range range;
    
    @s0.d("")
    public Map<String, Object> map = null;
    
    @s0.d("")
    public AdResponse.Weight weight;
    
    @s0.d("")
    public AdResponse.Token token = null;
    
    @s0.d("")
    public AdResponse.Pairs pairs;
    
    @s0.d("")
    public AdResponse.Bundle2 bundle;
    
    @s0.d("")
    public Map<String, Object> settings = null;
    
    @s0.d("")
    public AdResponse.Group group;
    
    @s0.d("")
    public AdResponse.Placements placements;
    
    @s0.d("")
    public Map<String, Object> extras;
  }
  
  public static class Amount {
    @s0.d("")
    public double value;
    
    @s0.d("")
    public String unit;
    
    @s0.d("")
    public String code;
    
    /**
     * The parameters come in the order code, value, unit, unlike the field order. As the only
     * constructor, it leaves Amount with no no-argument constructor.
     */
    public Amount(String code, double value, String unit) {
      this.code = code;
      this.value = value;
      this.unit = unit;
    }
  }
  
  /**
   * Also used by BidResponse.Bid.slot, so building that field needs an AdResponse instance as
   * well.
   */
  public class Counter {
    @s0.d("")
    public long time;
    
    @s0.d("")
    public int count;
  }
  
  public class Entry {
    @s0.d("")
    public int count;
    
    @s0.d("")
    public int total;
    
    @s0.d("")
    public String key;
  }
  
  /**
   * Static, so it can be built without an AdResponse, yet its Option items are inner and still
   * need one.
   */
  public static class Group {
    @s0.d("")
    public List<AdResponse.Option> items;
    
    @s0.d("")
    public List<AdResponse.Amount> amounts;
  }
  
  public class Item {
    @s0.d("")
    public int priority;
    
    @s0.d("")
    public String name;
    
    @s0.d("")
    public String tag;
    
    @s0.d("")
    public int weight;
  }
  
  public class Metric {
    @s0.d("")
    public int x;
    
    @s0.d("")
    public int y;
    
    @s0.d("")
    public String label;
    
    @s0.d("")
    public int count;
  }
  
  public class Option {
    @s0.d("")
    public int low;
    
    @s0.d("")
    public int high;
    
    @s0.d("")
    public String label;
    
    @s0.d("")
    public int rank;
  }
  
  public static class Pair {
    @s0.d("")
    public String first;
    
    @s0.d("")
    public String second;
  }
  
  public static class Pairs {
    @s0.d("")
    public List<AdResponse.Pair> left;
    
    @s0.d("")
    public List<AdResponse.Pair> right;
  }
  
  /**
   * Placements and Bundle2 share the same shape of primary and secondary Entry lists plus Amounts;
   * Bundle2 adds Slots.
   */
  public static class Placements {
    @s0.d("")
    public List<AdResponse.Entry> primary;
    
    @s0.d("")
    public List<AdResponse.Entry> secondary;
    
    @s0.d("")
    public List<AdResponse.Amount> amounts;
  }
  
  public class Rule {
    @s0.d("")
    public int min;
    
    @s0.d("")
    public int max;
    
    @s0.d("")
    public String name;
  }
  
  public class Slot {
    @s0.d("")
    public String title;
    
    @s0.d("")
    public int width;
    
    @s0.d("")
    public int count;
    
    @s0.d("")
    public int height;
    
    @s0.d("")
    public String id;
    
    @s0.d("")
    public int type;
    
    @s0.d("")
    public double score;
    
    @s0.d("")
    public int rank;
  }
  
  public static class Token {
    @s0.d("")
    public String value;
  }
  
  public static class Bundle2 {
    @s0.d("")
    public List<AdResponse.Entry> primary;
    
    @s0.d("")
    public List<AdResponse.Slot> slots;
    
    @s0.d("")
    public List<AdResponse.Amount> amounts;
    
    @s0.d("")
    public List<AdResponse.Entry> secondary;
  }
  
  /**
   * Plain ints with no check that min is at most max or that step is positive.
   */
  public static class Range {
    @s0.d("")
    public int max;
    
    @s0.d("")
    public int min;
    
    @s0.d("")
    public int step;
    
    @s0.d("")
    public int mode;
  }
  
  public class Weight {
    /**
     * Starts at 0.0F when the holder is created.
     */
    @s0.d("")
    public float value = 0.0F;
  }
}
