/*
 * Model carrying one annotated long timestamp, which is zero until set.
 */
package app.model2;

public class Timestamped extends model.BaseModel {
    @json.FieldName("")
    public long timestamp;
}
