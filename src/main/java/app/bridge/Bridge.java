package app.bridge;

import com.britelix.inmobi.common.log.okhttp3.HttpUrl;
import com.britelix.inmobi.common.log.okhttp3.c0_2;
import com.britelix.inmobi.common.log.okhttp3.f_2;
import com.britelix.inmobi.common.log.okhttp3.g_2;
import com.britelix.inmobi.common.log.okhttp3.h0_2;
import com.britelix.inmobi.common.log.okhttp3.internal.connection.e_2;
import com.britelix.inmobi.common.log.okhttp3.o_2;
import com.britelix.inmobi.common.log.okhttp3.p_2;
import com.britelix.inmobi.common.log.okhttp3.t_2;
import com.britelix.inmobi.common.log.okhttp3.v_2;

import java.net.MalformedURLException;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;

public abstract class Bridge {

    public static Bridge instance;

    // The instance is created only for the side effects of constructing it.
    public static void initialize() {
        new p_2();
    }

    public abstract v_2  newCall(p_2 owner, f_2 target);
    public abstract void addToPool(p_2.b dest, support.ClientExtension owner);
    public abstract com.britelix.inmobi.common.log.okhttp3.internal.connection.c routeOf(h0_2 pool);
    public abstract HttpUrl parseUrl(String text) throws MalformedURLException, UnknownHostException;
    public abstract int  priorityOf(g_2.a_2 dispatcher);

    public abstract com.britelix.inmobi.common.log.okhttp3.internal.connection.a_2 allocationOf(v_2 call);

    public abstract e_2 findConnection(h0_2 pool, o_2 address,
            com.britelix.inmobi.common.log.okhttp3.internal.connection.a_2 allocation,
            com.britelix.inmobi.common.log.okhttp3.c route);

    public abstract Socket socketFor(h0_2 pool, o_2 address,
            com.britelix.inmobi.common.log.okhttp3.internal.connection.a_2 allocation);

    public abstract void applySpec(t_2 spec, SSLSocket socket, boolean fallback);

    public abstract void addLine(c0_2.a_2 builder, String line);

    public abstract void addEntry(c0_2.a_2 builder, String name, String value);

    public abstract boolean sameTarget(o_2 first, o_2 second);

    public abstract boolean releaseIdle(h0_2 pool, e_2 connection);

    public abstract void putConnection(h0_2 pool, e_2 connection);

}
