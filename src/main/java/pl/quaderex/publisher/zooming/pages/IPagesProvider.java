package pl.quaderex.publisher.zooming.pages;

import pl.quaderex.publisher.zooming.IBitmapPack;

/**
 * PagerAdapter casts getPage results to PageFragment, so implementations must return PageFragment
 * instances.
 */
public interface IPagesProvider {

    /**
     * Return number of available pages.
     */
    int getCount();

    /**
     * Returns instance of page.
     */
    IPage getPage(int position);

    void setImageForPack(IBitmapPack pack);

}
