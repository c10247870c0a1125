/*
 * Callbacks through which ListOfPageView reports horizontal swipes, taps on elements and requests
 * for page bitmaps to its owner.
 */
package pl.quaderex.publisher.zooming.pages;

import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.zooming.IBitmapPack;

public interface IMultiPage {
    void onRightSwipe();

    void onLeftSwipe();

    void getBitmapForPage(IBitmapPack pack);

    void addNote(Element element, String str);

    void tapOnElement(Element element);
}
