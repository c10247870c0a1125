/*
 * Carries an ImageReloader over the event bus. A PageFragment refreshes its page only when the
 * reloader's page number equals its own pager's page number.
 */
package pl.quaderex.publisher.zooming.events;

import pl.quaderex.publisher.ui.util.ImageReloader;

public class ReloadImageEvent {

    private ImageReloader imageReloader;

    public ReloadImageEvent(ImageReloader imageReloader) {
        setImageReloader(imageReloader);
    }

    public ImageReloader getImageReloader() {
        return imageReloader;
    }

    public void setImageReloader(ImageReloader imageReloader) {
        this.imageReloader = imageReloader;
    }
}
