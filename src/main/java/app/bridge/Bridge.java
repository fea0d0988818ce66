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
import okhttp3.internal.Internal;

import java.net.MalformedURLException;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;

public abstract class Bridge {

    public static Bridge instance;

    // The client is created only for the side effects of constructing it: it fills okhttp's own
    // accessor, Internal.instance, to which this one hands each call.
    public static void initialize() {
        new OkHttpClient();
        instance = new Bridge() {
            @Override
            public Call newCall(OkHttpClient owner, Request target) {
                return Internal.instance.newWebSocketCall(owner, target);
            }

            @Override
            public void addToPool(OkHttpClient.Builder dest, okhttp3.internal.cache.InternalCache owner) {
                Internal.instance.setCache(dest, owner);
            }

            @Override
            public okhttp3.internal.connection.RouteDatabase routeOf(ConnectionPool pool) {
                return Internal.instance.routeDatabase(pool);
            }

            @Override
            public HttpUrl parseUrl(String text) throws MalformedURLException, UnknownHostException {
                return Internal.instance.getHttpUrlChecked(text);
            }

            @Override
            public int priorityOf(Response.Builder dispatcher) {
                return Internal.instance.code(dispatcher);
            }

            @Override
            public okhttp3.internal.connection.StreamAllocation allocationOf(Call call) {
                return Internal.instance.streamAllocation(call);
            }

            @Override
            public RealConnection findConnection(ConnectionPool pool, Address address,
                    okhttp3.internal.connection.StreamAllocation allocation, okhttp3.Route route) {
                return Internal.instance.get(pool, address, allocation, route);
            }

            @Override
            public Socket socketFor(ConnectionPool pool, Address address,
                    okhttp3.internal.connection.StreamAllocation allocation) {
                return Internal.instance.deduplicate(pool, address, allocation);
            }

            @Override
            public void applySpec(ConnectionSpec spec, SSLSocket socket, boolean fallback) {
                Internal.instance.apply(spec, socket, fallback);
            }

            @Override
            public void addLine(Headers.Builder builder, String line) {
                Internal.instance.addLenient(builder, line);
            }

            @Override
            public void addEntry(Headers.Builder builder, String name, String value) {
                Internal.instance.addLenient(builder, name, value);
            }

            @Override
            public boolean sameTarget(Address first, Address second) {
                return Internal.instance.equalsNonHost(first, second);
            }

            @Override
            public boolean releaseIdle(ConnectionPool pool, RealConnection connection) {
                return Internal.instance.connectionBecameIdle(pool, connection);
            }

            @Override
            public void putConnection(ConnectionPool pool, RealConnection connection) {
                Internal.instance.put(pool, connection);
            }
        };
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
