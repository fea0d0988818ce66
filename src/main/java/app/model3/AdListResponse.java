/*
 * A response whose payload is a list of AdItem entries; each entry is a flat record of
 * product-style fields, each mapped through its field annotation.
 */
package app.model3;

import api.BaseResponse;

import java.util.List;

public class AdListResponse extends BaseResponse<List<AdListResponse.AdItem>> {

    /**
     * Static nested, so an instance can be created without an enclosing AdListResponse.
     */
    public static class AdItem {

        @s0.d("")
        public String name;

        @s0.d("")
        public String description;

        @s0.d("")
        public String url;

        @s0.d("")
        public String imageUrl;

        @s0.d("")
        public String category;

        /**
         * A boxed Double, so unlike a primitive it can hold null.
         */
        @s0.d("")
        public Double price;

        @s0.d("")
        public String brand;

        @s0.d("")
        public String color;

        @s0.d("")
        public String size;

        @s0.d("")
        public String model;

        /**
         * Held as a String, not a number.
         */
        @s0.d("")
        public String stock;
    }
}
