/*
 * Provides one shared callback object whose load, empty and update handlers accept the data and do
 * nothing.
 */
package app.ads;

import codec.StringDecoder;

import org.json.JSONArray;

public class NoOpAdCallback {
   private final String tag = StringDecoder.decode(new byte[]{}, "");
   private static final NoOpAdCallback instance = new NoOpAdCallback();

   public static NoOpAdCallback getInstance() {
      return instance;
   }

   public void onLoaded(JSONArray allDatas) {
   }

   public void onEmpty() {
   }

   public void onUpdated(JSONArray allDatas) {
   }
}
