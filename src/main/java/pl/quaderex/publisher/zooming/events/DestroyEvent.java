/*
 * Event with no payload; each registered PageFragment destroys its wrapped page on receipt.
 */
package pl.quaderex.publisher.zooming.events;

public class DestroyEvent {
}
