/*
 * The owner field starts null explicitly, and expiresAt stays zero until it is set.
 */
package app.model2;

public class Lease extends model.BaseModel {

    @json.FieldName("")
    public String owner = null;

    @json.FieldName("")
    public long expiresAt;

}
