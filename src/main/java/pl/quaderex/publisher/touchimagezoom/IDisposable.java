/*
 * Contract for objects exposing a single no-argument dispose operation.
 */
package pl.quaderex.publisher.touchimagezoom;

public interface IDisposable {
    void dispose();
}
