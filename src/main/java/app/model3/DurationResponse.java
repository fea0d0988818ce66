/*
 * A response whose payload wraps a single long value, which is zero when not set.
 */
package app.model3;

import api.BaseResponse;

public class DurationResponse extends BaseResponse<DurationResponse.DurationItem> {

    public class DurationItem {

        @s0.d("")
        public long value;

        public DurationItem() {
        }
    }
}
