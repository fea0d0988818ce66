/*
 * Model holding a single annotated description string.
 */
package app.model2;

public class Label extends model.BaseModel {
    @json.FieldName("")
    public String description;
}
