/*
 * A response whose payload is a list of Item entries. Each Item nests a Campaign from
 * CampaignResponse and an ItemTag. Two static string constants are computed once, when the class
 * initializes.
 */
package app.model3;

import api.BaseResponse;

import java.util.List;

import codec.StringDecoder;

public class ItemListResponse extends BaseResponse<List<ItemListResponse.Item>> {
    /**
     * Computed when the class initializes, so the first use of ItemListResponse runs
     * StringDecoder.decode for both constants.
     */
    public static final String appKey = StringDecoder.decode(new byte[]{}, "");
    public static final String userKey = StringDecoder.decode(new byte[]{}, "");

    public class Item {

        @s0.d("")
        public int index;

        @s0.d("")
        public int size;

        @s0.d("")
        public String title;

        @s0.d("")
        public float rating;

        /**
         * Campaign is an inner class of CampaignResponse, so building one needs a CampaignResponse
         * instance.
         */
        @s0.d("")
        public CampaignResponse.Campaign campaign;

        @s0.d("")
        public ItemTag tag;

        public Item() {
        }
    }

    public class ItemTag {

        @s0.d("")
        public String tag;

        public ItemTag() {
        }
    }
}
