/*
 * Model whose single field holds a nested Fare with label, currency, symbol, a double amount and
 * venue.
 */
package app.model2;

public class Ticket extends model.BaseModel {

    @json.FieldName("")
    public Fare item;

    public static class Fare {
        @json.FieldName("")
        public String label;
        @json.FieldName("")
        public String currency;
        @json.FieldName("")
        public String symbol;
        @json.FieldName("")
        public double amount;
        @json.FieldName("")
        public String venue;
    }

}
