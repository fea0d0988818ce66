/*
 * Model with one annotated list of strings. Its three string constants are computed once, at class
 * initialisation, through codec.StringDecoder.
 */
package app.model2;

import java.util.List;

public class Binding extends model.BaseModel {
    public static final String exchangeName = codec.StringDecoder.decode(new byte[]{}, "");
    public static final String defaultValue = codec.StringDecoder.decode(new byte[]{}, "");
    public static final String subscribeName = codec.StringDecoder.decode(new byte[]{}, "");
    @json.FieldName("")
    public List<String> items;
}
