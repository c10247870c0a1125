/*
 * Callback for page turns; forward tells the direction of the turn.
 */
package pl.quaderex.publisher.imagezoom;

import java.util.EventListener;

public interface ChangePageEventListener extends EventListener
{
    void onPageChange(boolean forward);
}
