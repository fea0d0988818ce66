package app.bridge;

import okhttp3.HttpUrl;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ConnectionPool;
import okhttp3.internal.connection.RealConnection;
import okhttp3.Address;
import okhttp3.OkHttpClient;
import okhttp3.ConnectionSpec;
import okhttp3.Call;

import java.net.MalformedURLException;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;

public abstract class Bridge {

    public static Bridge instance;

    // The instance is created only for the side effects of constructing it.
    public static void initialize() {
        new OkHttpClient();
    }

    public abstract Call  newCall(OkHttpClient owner, Request target);
    public abstract void addToPool(OkHttpClient.Builder dest, okhttp3.internal.cache.InternalCache owner);
    public abstract okhttp3.internal.connection.RouteDatabase routeOf(ConnectionPool pool);
    public abstract HttpUrl parseUrl(String text) throws MalformedURLException, UnknownHostException;
    public abstract int  priorityOf(Response.Builder dispatcher);

    public abstract okhttp3.internal.connection.StreamAllocation allocationOf(Call call);

    public abstract RealConnection findConnection(ConnectionPool pool, Address address,
            okhttp3.internal.connection.StreamAllocation allocation,
            okhttp3.Route route);

    public abstract Socket socketFor(ConnectionPool pool, Address address,
            okhttp3.internal.connection.StreamAllocation allocation);

    public abstract void applySpec(ConnectionSpec spec, SSLSocket socket, boolean fallback);

    public abstract void addLine(Headers.Builder builder, String line);

    public abstract void addEntry(Headers.Builder builder, String name, String value);

    public abstract boolean sameTarget(Address first, Address second);

    public abstract boolean releaseIdle(ConnectionPool pool, RealConnection connection);

    public abstract void putConnection(ConnectionPool pool, RealConnection connection);

}
