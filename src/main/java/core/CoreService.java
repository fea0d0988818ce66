/*
 * One shared instance whose start() only sets the started flag; calling it again changes nothing
 * further.
 */
package core;

/**
 * The SDK's core service: started first when the SDK starts. Nothing in the program asks
 * anything of it, so starting it is all it does.
 */
public class CoreService {

    private static final CoreService INSTANCE = new CoreService();

    private boolean started;

    public static CoreService getInstance() {
        return INSTANCE;
    }

    public void start() {
        started = true;
    }
}
