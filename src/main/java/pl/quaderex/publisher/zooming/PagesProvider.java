/*
 * Forwards every PagesProviderDelegate call unchanged to a delegate and adds no logic of its own;
 * the caller's multi-page listener and fragment manager go only to the factory that builds that
 * delegate.
 */
package pl.quaderex.publisher.zooming;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Linker;
import pl.quaderex.publisher.ui.util.ImageReloader;
import pl.quaderex.publisher.util.ElementStatus;
import pl.quaderex.publisher.zooming.pages.IMultiPage;
import pl.quaderex.publisher.zooming.pages.IPage;
import pl.quaderex.publisher.zooming.providers.PagesProviderDelegate;

/**
 * Provider jako dostawca
 */
public class PagesProvider implements PagesProviderDelegate{

    /**
     * Chosen once in the constructor by QuadeRexApp.getApkVersion(). Every method forwards
     * unchanged to it, so behaviour, null handling and return values all come from the delegate.
     */
    private PagesProviderDelegate mDelegate;

    /**
     * The wrapper keeps no reference to the listener or fragment manager, and a null delegate
     * would throw on the first forwarded call.
     */
    public PagesProvider(IMultiPage onListOfPageChanged, FragmentManager fm){
        mDelegate = QuadeRexApp.getApkVersion().getPagesProviderDelegate(onListOfPageChanged, fm);
    }

    @Override
    public void setCurrentItem(int page, int raw) {
        mDelegate.setCurrentItem(page, raw);
    }

    @Override
    public int getCount() {
        return mDelegate.getCount();
    }

    @Override
    public IPage getPage(int position) {
        return mDelegate.getPage(position);
    }

    @Override
    public void destroy() {
        // mDelegate is not cleared here, so later calls still reach the destroyed delegate.
        mDelegate.destroy();
    }

    @Override
    public void reloadConfig() {
        mDelegate.reloadConfig();
    }

    @Override
    public void setImageForPack(IBitmapPack pack) {
        // The pack is passed through as is; this class never reads it.
        mDelegate.setImageForPack(pack);
    }

    @Override
    public void setCurrent(int nr) {
        mDelegate.setCurrent(nr);
    }

    @Override
    public int getCurrentPageRaw(int pageFromPager) {
        return mDelegate.getCurrentPageRaw(pageFromPager);
    }

    @Override
    public void scrollToRaw(Linker link) {
        mDelegate.scrollToRaw(link);
    }

    @Override
    public void setStatusForElements(ElementStatus status, int currentItem, Context context) {
        mDelegate.setStatusForElements(status, currentItem, context);
    }

    @Override
    public void reloadImage(ImageReloader imageReloader) {
        mDelegate.reloadImage(imageReloader);
    }

}
