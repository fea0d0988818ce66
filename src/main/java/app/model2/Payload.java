/*
 * Model with a reason string, an untyped data object and an int kind.
 */
package app.model2;

public class Payload extends model.BaseModel {
    @json.FieldName("")
    public String reason;
    @json.FieldName("")
    public Object data;
    @json.FieldName("")
    public int kind;
}
