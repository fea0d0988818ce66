/*
 * Generic holder: the typed payload is the public data field, null until assigned.
 */
package api;

/** A server answer whose payload is its {@code data} field. */
public class BaseResponse<T> {
    public T data;
}
