/*
 * A response whose payload type ErrorItem has no fields, so all of its data sits in BaseResponse.
 */
package app.model3;

import api.BaseResponse;

public class ErrorResponse extends BaseResponse<ErrorResponse.ErrorItem> {

    public class ErrorItem {
        public ErrorItem() {
        }
    }
}
