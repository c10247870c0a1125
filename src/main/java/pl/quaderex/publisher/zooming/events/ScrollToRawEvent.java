/*
 * Carries a Linker. The PageFragment whose pager page equals the link's page link scrolls its
 * pager to that link.
 */
package pl.quaderex.publisher.zooming.events;

import pl.quaderex.publisher.objects.Linker;

public class ScrollToRawEvent {
    private Linker mLink;

    public ScrollToRawEvent(Linker nr) {
        setLink(nr);
    }

    public Linker getLink() {
        return mLink;
    }

    public void setLink(Linker nr) {
        this.mLink = nr;
    }
}
