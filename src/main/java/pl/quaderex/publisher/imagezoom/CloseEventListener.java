/*
 * Callback run when a close is requested, carrying no data.
 */
package pl.quaderex.publisher.imagezoom;

import java.util.EventListener;

public interface CloseEventListener extends EventListener
{
    void onClose();
}
