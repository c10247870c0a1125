/*
 * Contract for one pager page: create builds its view, init wires it, and release and getState
 * hand back state. destroy frees the page, and the other methods push images, statuses, settings
 * and the current item into it.
 */
package pl.quaderex.publisher.zooming.pages;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import pl.quaderex.publisher.ui.util.ImageReloader;
import pl.quaderex.publisher.util.ElementStatus;
import pl.quaderex.publisher.zooming.IBitmapPack;

public interface IPage {

    void setImageByPack(IBitmapPack imageFromPack);

    View create(Context context);

    void init(View root);

    Bundle release();

    void destroy();

    Bundle getState();

    void reloadConfig();

    void setCurrentItem(int nr);

    IPage getPage();

    void setStatusForElements(ElementStatus setStatusForElements);

    void refresh(ImageReloader imageReloader);

    void resume();

    void pause();
}
