package app.model2;

import java.util.List;

public class Binding extends model.BaseModel {
    public static final String exchangeName = util.StringDecoder.decode(new byte[]{}, "");
    public static final String defaultValue = util.StringDecoder.decode(new byte[]{}, "");
    public static final String subscribeName = util.StringDecoder.decode(new byte[]{}, "");
    @json.FieldName("")
    public List<String> items;
}
