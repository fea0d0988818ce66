/*
 * A response whose payload is a CampaignBatch, which holds campaigns plus two lists of timestamped
 * Event entries. Each Campaign points to AdResponse and BidResponse types for its placement and
 * tags, and holds a list of Price entries that each pair a name with a score. No field in this
 * class uses Link or Metric.
 */
package app.model3;

import app.model.AdResponse;
import app.model.BidResponse;

import api.BaseResponse;

import java.util.List;

public class CampaignResponse extends BaseResponse<CampaignResponse.CampaignBatch> {

    /**
     * These are inner classes, not static ones, so each instance needs an enclosing
     * CampaignResponse; a reflective parser has to supply one.
     */
    public class CampaignBatch {

        @s0.d("")
        public List<Campaign> campaigns;

        /**
         * Uses the same Event type as events; only the field annotation tells the two lists apart.
         */
        @s0.d("")
        public List<Event> reports;

        @s0.d("")
        public List<Event> events;

        public CampaignBatch() {
        }
    }

    public class Campaign {

        @s0.d("")
        public int campaignCode;

        @s0.d("")
        public String campaignName;

        /**
         * Primitive fields such as rate, campaignCode and priority are zero when not set.
         */
        @s0.d("")
        public float rate;

        @s0.d("")
        public AdResponse.Counter placement;

        @s0.d("")
        public List<BidResponse.Tag> tags;

        @s0.d("")
        public List<Price> items;

        @s0.d("")
        public int priority;

        public Campaign() {
        }
    }

    public class Price {

        @s0.d("")
        public String name;

        @s0.d("")
        public float score;

        public Price() {
        }
    }

    /**
     * Not referenced by any field in this class.
     */
    public class Link {

        @s0.d("")
        public String title;

        @s0.d("")
        public String url;

        @s0.d("")
        public String summary;

        public Link() {
        }
    }

    public class Metric {

        @s0.d("")
        public int count;

        @s0.d("")
        public long size;

        public Metric() {
        }
    }

    public class Event {

        @s0.d("")
        public long timestamp;

        @s0.d("")
        public Label label;

        public Event() {
        }
    }

    public class Label {

        @s0.d("")
        public String text;

        public Label() {
        }
    }
}
