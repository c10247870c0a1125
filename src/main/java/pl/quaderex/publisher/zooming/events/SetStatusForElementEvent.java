/*
 * Pairs an ElementStatus with a page number. PageFragment applies the status to its page's
 * elements only when that number matches its own.
 */
package pl.quaderex.publisher.zooming.events;

import pl.quaderex.publisher.util.ElementStatus;

public class SetStatusForElementEvent {
    /**
     * Compared with the receiving PageFragment's page number before the status is applied.
     */
    private int current;
    private ElementStatus status;

    public SetStatusForElementEvent(ElementStatus status, int currentItem) {
        setStatus(status);
        setCurrent(currentItem);
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public ElementStatus getStatus() {
        return status;
    }

    public void setStatus(ElementStatus status) {
        this.status = status;
    }

}
