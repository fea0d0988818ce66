/*
 * Holds the names of app startup and login milestones as string constants, each produced by
 * StringDecoder. The values are computed once when the class loads, and callers compare or log
 * them by reference to these fields.
 */
package app.sdk;

import codec.StringDecoder;

public class LauncherEvents {
    /**
     * Decoded in static initialization, so the first access to any field pays for decoding all of
     * them.
     */
    public final static String APP_START = StringDecoder.decode(new byte[]{}, "");
    public final static String ACTIVITY_CREATE = StringDecoder.decode(new byte[]{}, "");
    public final static String ACTIVITY_CREATE_END = StringDecoder.decode(new byte[]{}, "");
    public final static String ACTIVITY_RESUME = StringDecoder.decode(new byte[]{}, "");
    public final static String FRAME_SOCKET_START = StringDecoder.decode(new byte[]{}, "");
    public final static String FRAME_LOGIN_START = StringDecoder.decode(new byte[]{}, "");
    public final static String FRAME_SOCKET_CONNECTED = StringDecoder.decode(new byte[]{}, "");
    public final static String FRAME_LOGIN_SUCCEED = StringDecoder.decode(new byte[]{}, "");
    public final static String ENGINE_INITIALIZED = StringDecoder.decode(new byte[]{}, "");
    public final static String PLACEHOLDER = StringDecoder.decode(new byte[]{}, "");
    public final static String STEP = StringDecoder.decode(new byte[]{}, "");
}
