/*
 * Carries an IBitmapPack. The PageFragment whose page number equals the pack's page passes the
 * pack to its wrapped page.
 */
package pl.quaderex.publisher.zooming.events;

import pl.quaderex.publisher.zooming.IBitmapPack;

public class SetImageForPackEvent {
    private IBitmapPack pack;

    public SetImageForPackEvent(IBitmapPack pack) {
        setPack(pack);
    }

    public IBitmapPack getPack() {
        return pack;
    }

    public void setPack(IBitmapPack pack) {
        this.pack = pack;
    }

}
