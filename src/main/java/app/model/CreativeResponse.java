/*
 * Holds an ad creative's display fields: title, description, image, call to action, two urls,
 * integer width and type, and float scale and ratio.
 */
package app.model;

public class CreativeResponse {
  public static class Creative {
    @s0.d("")
    public int width;
    
    @s0.d("")
    public String landingUrl;
    
    @s0.d("")
    public String image;
    
    @s0.d("")
    public float scale;
    
    @s0.d("")
    public float ratio;
    
    @s0.d("")
    public String callToAction;
    
    @s0.d("")
    public String description;
    
    @s0.d("")
    public int type;
    
    @s0.d("")
    public String title;
    
    @s0.d("")
    public String url;
  }
}
