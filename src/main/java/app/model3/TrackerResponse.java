/*
 * A response whose payload type TrackerItem has no fields, so all of its data sits in
 * BaseResponse.
 */
package app.model3;

import api.BaseResponse;

public class TrackerResponse extends BaseResponse<TrackerResponse.TrackerItem> {

    public class TrackerItem {
        public TrackerItem() {
        }
    }
}
