/*
 * Model wrapping one nested Amount, which holds a double value plus note and unit strings.
 */
package app.model2;

public class Receipt extends model.BaseModel {

    @json.FieldName("")
    public Amount charge;

    public static class Amount {
        @json.FieldName("")
        public double value;
        @json.FieldName("")
        public String note;
        @json.FieldName("")
        public String unit;
    }
}
