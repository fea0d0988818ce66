/*
 * Defines an abstract facade over okhttp's internal hooks, plus one default implementation that
 * forwards every method to okhttp3.internal.Internal.instance. Callers must run initialize()
 * before using instance, which is null until then. The delegate reads Internal.instance afresh on
 * each call, so it uses whatever object okhttp has installed at that moment. Return values, nulls
 * and exceptions pass through unchanged.
 */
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

    /**
     * Null until initialize() runs. It is public and non-final, so any code can replace it, and
     * each call to initialize() installs a fresh forwarding object.
     */
    public static Bridge instance;

    // The client is created only for the side effects of constructing it: it fills okhttp's own
    // accessor, Internal.instance, to which this one hands each call.
    public static void initialize() {
        // Only the construction matters here: the client is discarded at once, and none of the
        // forwarding methods below uses it.
        new OkHttpClient();
        // Anonymous subclass in which each override is a one-line pass-through with the same
        // arguments in the same order, so all behaviour comes from okhttp's implementation.
        instance = new Bridge() {
            @Override
            public Call newWebSocketCall(OkHttpClient client, Request request) {
                return Internal.instance.newWebSocketCall(client, request);
            }

            @Override
            public void setCache(OkHttpClient.Builder builder, okhttp3.internal.cache.InternalCache internalCache) {
                Internal.instance.setCache(builder, internalCache);
            }

            @Override
            public okhttp3.internal.connection.RouteDatabase routeDatabase(ConnectionPool pool) {
                return Internal.instance.routeDatabase(pool);
            }

            @Override
            public HttpUrl getHttpUrlChecked(String text) throws MalformedURLException, UnknownHostException {
                return Internal.instance.getHttpUrlChecked(text);
            }

            @Override
            public int code(Response.Builder responseBuilder) {
                return Internal.instance.code(responseBuilder);
            }

            @Override
            public okhttp3.internal.connection.StreamAllocation streamAllocation(Call call) {
                return Internal.instance.streamAllocation(call);
            }

            @Override
            public RealConnection get(ConnectionPool pool, Address address,
                    okhttp3.internal.connection.StreamAllocation allocation, okhttp3.Route route) {
                return Internal.instance.get(pool, address, allocation, route);
            }

            @Override
            public Socket deduplicate(ConnectionPool pool, Address address,
                    okhttp3.internal.connection.StreamAllocation allocation) {
                return Internal.instance.deduplicate(pool, address, allocation);
            }

            @Override
            public void apply(ConnectionSpec spec, SSLSocket socket, boolean fallback) {
                Internal.instance.apply(spec, socket, fallback);
            }

            // There are two overloads: this one takes a whole header line, and the next takes a
            // separate name and value. Each forwards to the Internal overload with the same
            // parameters.
            @Override
            public void addLenient(Headers.Builder builder, String line) {
                Internal.instance.addLenient(builder, line);
            }

            @Override
            public void addLenient(Headers.Builder builder, String name, String value) {
                Internal.instance.addLenient(builder, name, value);
            }

            @Override
            public boolean equalsNonHost(Address first, Address second) {
                return Internal.instance.equalsNonHost(first, second);
            }

            // Returns the boolean that okhttp's pool reports for the connection, with no added
            // logic.
            @Override
            public boolean connectionBecameIdle(ConnectionPool pool, RealConnection connection) {
                return Internal.instance.connectionBecameIdle(pool, connection);
            }

            @Override
            public void put(ConnectionPool pool, RealConnection connection) {
                Internal.instance.put(pool, connection);
            }
        };
    }

    /**
     * Each abstract method repeats the parameters and return type of one Internal method, so an
     * implementation can forward without any conversion.
     */
    public abstract Call  newWebSocketCall(OkHttpClient client, Request request);
    public abstract void setCache(OkHttpClient.Builder builder, okhttp3.internal.cache.InternalCache internalCache);
    public abstract okhttp3.internal.connection.RouteDatabase routeDatabase(ConnectionPool pool);
    public abstract HttpUrl getHttpUrlChecked(String text) throws MalformedURLException, UnknownHostException;
    public abstract int  code(Response.Builder responseBuilder);

    public abstract okhttp3.internal.connection.StreamAllocation streamAllocation(Call call);

    public abstract RealConnection get(ConnectionPool pool, Address address,
            okhttp3.internal.connection.StreamAllocation allocation,
            okhttp3.Route route);

    public abstract Socket deduplicate(ConnectionPool pool, Address address,
            okhttp3.internal.connection.StreamAllocation allocation);

    public abstract void apply(ConnectionSpec spec, SSLSocket socket, boolean fallback);

    public abstract void addLenient(Headers.Builder builder, String line);

    public abstract void addLenient(Headers.Builder builder, String name, String value);

    public abstract boolean equalsNonHost(Address first, Address second);

    public abstract boolean connectionBecameIdle(ConnectionPool pool, RealConnection connection);

    public abstract void put(ConnectionPool pool, RealConnection connection);

}
