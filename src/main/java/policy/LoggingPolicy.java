/*
 * One shared instance asks RemoteConfig on every call, so a changed flag takes effect on the next
 * check.
 */
package policy;

import app.settings.RemoteConfig;
import codec.StringDecoder;

/** Whether the SDK's event log is off: the remote settings' flag for it (off only when they say so). */
public class LoggingPolicy {

    private static final LoggingPolicy INSTANCE = new LoggingPolicy();
    /**
     * The flag name is resolved once, when the class loads.
     */
    private static final String FLAG = StringDecoder.decode(new byte[]{}, "");

    public static LoggingPolicy getInstance() {
        return INSTANCE;
    }

    public boolean isLoggingDisabled() {
        return RemoteConfig.getInstance().isFlagSet(FLAG);
    }
}
