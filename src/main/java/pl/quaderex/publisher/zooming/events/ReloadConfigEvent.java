/*
 * Event with no payload; PageFragment passes it on as reloadConfig to its page.
 */
package pl.quaderex.publisher.zooming.events;

public class ReloadConfigEvent {
}
