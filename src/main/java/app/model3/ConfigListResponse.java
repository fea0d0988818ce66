/*
 * A response whose payload type ConfigItem has no fields, so all of its data sits in the
 * BaseResponse part.
 */
package app.model3;

import api.BaseResponse;

public class ConfigListResponse extends BaseResponse<ConfigListResponse.ConfigItem> {

    public class ConfigItem {
        public ConfigItem() {
        }
    }
}
