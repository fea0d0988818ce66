/*
 * Model extending model.BaseModel that groups message, delivery and status fields, with two nested
 * types, Config and Contact, referenced by details and sender. Every field carries a
 * json.FieldName annotation. Fields without initialisers start at Java defaults: null references,
 * zero numbers and false.
 */
package app.model2;

import java.util.List;
import java.util.Map;

public class Session extends model.BaseModel {

    @json.FieldName("")
    public String contentType = codec.StringDecoder.decode(new byte[]{}, "");
    @json.FieldName("")
    public String encoding = codec.StringDecoder.decode(new byte[]{}, "");
    @json.FieldName("")
    public long createdAt;
    @json.FieldName("")
    public boolean active;
    @json.FieldName("")
    public String status;
    @json.FieldName("")
    public int retryCount;
    @json.FieldName("")
    public String errorMessage;
    /**
     * The explicit zero matches the int default, so it changes nothing.
     */
    @json.FieldName("")
    public int priority = 0;
    @json.FieldName("")
    public Config details;
    @json.FieldName("")
    public String title;
    @json.FieldName("")
    public String body;
    @json.FieldName("")
    public Contact sender;
    @json.FieldName("")
    public String subject;
    @json.FieldName("")
    public String channel;
    @json.FieldName("")
    public String topic;

    /**
     * Static nested type, so it can be created without a Session.
     */
    public static class Contact {
        @json.FieldName("")
        public String name;
        @json.FieldName("")
        public String email;
        @json.FieldName("")
        public String phone;
        @json.FieldName("")
        public String address;
    }

    /**
     * Static nested type. The tags and attributes fields start null, and attributes holds boxed
     * Integer values.
     */
    public static class Config {
        @json.FieldName("")
        public String protocol;
        @json.FieldName("")
        public String host;
        @json.FieldName("")
        public int port;
        @json.FieldName("")
        public String method;
        @json.FieldName("")
        public String path;
        @json.FieldName("")
        public String userAgent;
        @json.FieldName("")
        public String referer;
        @json.FieldName("")
        public String cookie;
        @json.FieldName("")
        public List<String> tags;
        @json.FieldName("")
        public int size;
        @json.FieldName("")
        public String mimeType;
        @json.FieldName("")
        public String charset;
        @json.FieldName("")
        public Map<String, Integer> attributes;
        @json.FieldName("")
        public int flags;
        @json.FieldName("")
        public int code;
    }

}
