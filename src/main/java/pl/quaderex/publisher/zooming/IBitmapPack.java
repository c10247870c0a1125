/*
 * Read access to a page bitmap, its page and raw numbers and its flags, with setBitmap as the only
 * mutator.
 */
package pl.quaderex.publisher.zooming;

import android.graphics.Bitmap;

public interface IBitmapPack {

    public int getPage();

    public int getRaw();

    public Bitmap getBitmap();

    public void setBitmap(Bitmap bitmap);

    public boolean isThumb();

    public boolean isDemo();

    public boolean isBigestNeeded();


}
