/*
 * A response whose payload type StatusItem has no fields, so all of its data sits in BaseResponse.
 */
package app.model3;

import api.BaseResponse;

public class StatusResponse extends BaseResponse<StatusResponse.StatusItem> {

    public class StatusItem {
        public StatusItem() {
        }
    }
}
