/*
 * Model holding a single annotated token string, which is null until set.
 */
package app.model2;

public class Token extends model.BaseModel {
    @json.FieldName("")
    public String token;
}
