/*
 * Mutable holder pairing a Bitmap with its page and raw numbers and with demo, thumb and
 * bigest-needed flags; IBitmapPack exposes it read-only apart from setBitmap.
 */
package pl.quaderex.publisher.zooming;

import android.graphics.Bitmap;

public class BitmapPack implements IBitmapPack {

    private int mPage;
    private int mRaw;
    private Bitmap mBitmap;
    /**
     * Set only by the constructors; unlike the other flags it has no setter.
     */
    private boolean isThumb = false;
    private boolean isDemo = false;
    private boolean isBigestNeeded = false;

    /**
     * Leaves isBigestNeeded false; use the six-argument form or setBigestNeeded to set it.
     */
    public BitmapPack(int page, int raw, Bitmap bitmap, boolean isDemo, boolean isThumb) {
        this.mPage = page;
        this.mRaw = raw;
        this.mBitmap = bitmap;
        this.isDemo = isDemo;
        this.isThumb = isThumb;
    }

    public BitmapPack(int page, int raw, Bitmap bitmap, boolean isDemo, boolean isThumb, boolean isbigest) {
        this.mPage = page;
        this.mRaw = raw;
        this.mBitmap = bitmap;
        this.isDemo = isDemo;
        this.isThumb = isThumb;
        this.isBigestNeeded = isbigest;
    }

    @Override
    public int getPage() {
        return mPage;
    }

    public void setPage(int page) {
        this.mPage = page;
    }

    @Override
    public int getRaw() {
        return mRaw;
    }

    public void setRaw(int raw) {
        this.mRaw = raw;
    }

    @Override
    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        // Only the reference is replaced; the previous bitmap is not recycled here.
        this.mBitmap = bitmap;
    }

    @Override
    public boolean isThumb() {
        return isThumb;
    }

    @Override
    public boolean isDemo() {
        return isDemo;
    }

    public void setDemoValue(boolean isDemo) {
        this.isDemo = isDemo;
    }

    public void setBigestNeeded(boolean isNeeded) {
        isBigestNeeded = isNeeded;
    }

    @Override
    public boolean isBigestNeeded() {
        return isBigestNeeded;
    }
}
