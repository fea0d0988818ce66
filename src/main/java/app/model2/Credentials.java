/*
 * Plain model carrying three annotated string fields: key, secret and region.
 */
package app.model2;

public class Credentials extends model.BaseModel {
    @json.FieldName("")
    public String key;
    @json.FieldName("")
    public String secret;
    @json.FieldName("")
    public String region;
}
