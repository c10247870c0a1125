/*
 * Wraps an IPage in a platform Fragment so a FragmentStatePagerAdapter can host it, passing
 * Fragment lifecycle and IPage calls through to the page. onCreateView builds the page's view with
 * create and then init; onPause and onResume reach the page's pause and resume. Between onStart
 * and onStop the fragment is registered on the default EventBus. The image, scroll, status and
 * current-item handlers act only when the event's page number equals the page number read by
 * casting the page to VerticalPager. DestroyEvent and ReloadConfigEvent reach every registered
 * fragment without that check.
 */
package pl.quaderex.publisher.zooming.pages;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

import pl.quaderex.publisher.ui.util.ImageReloader;
import pl.quaderex.publisher.util.ElementStatus;
import pl.quaderex.publisher.zooming.IBitmapPack;
import pl.quaderex.publisher.zooming.events.DestroyEvent;
import pl.quaderex.publisher.zooming.events.ReloadConfigEvent;
import pl.quaderex.publisher.zooming.events.ReloadImageEvent;
import pl.quaderex.publisher.zooming.events.ScrollToRawEvent;
import pl.quaderex.publisher.zooming.events.SetImageForPackEvent;
import pl.quaderex.publisher.zooming.events.SetStatusForElementEvent;
import pl.quaderex.publisher.zooming.events.SettCurrentItemEvent;
import pl.quaderex.publisher.zooming.pages.vertcial.VerticalPager;

public class PageFragment extends Fragment implements IPage {

    /**
     * Bundle given to the last onCreateView, or null; only returned by getState.
     */
    private Bundle mState;
    public static FragmentManager mFrag;
    /**
     * Wrapped page: set in the constructor and nulled by destroy.
     */
    private IPage mPage;

    public PageFragment(IPage page) {
        mPage = page;
    }

    @Override
    public void setImageByPack(IBitmapPack pack) {
        if (mPage != null) {
            mPage.setImageByPack(pack);
        }
    }

    @Override
    public View create(Context context) {
        // create, init and release dereference mPage without a check, so they must not run after
        // destroy.
        return mPage.create(context);
    }

    @Override
    public void init(View root) {
        mPage.init(root);
    }

    @Override
    public Bundle release() {
        return mPage.release();
    }

    @Override
    public void destroy() {
        // The page is destroyed and then dropped, so later null-checked calls do nothing.
        mPage.destroy();
        mPage = null;
    }

    /*
     * returns Bundle or null
     */
    @Override
    public Bundle getState() {
        return mState;
    }

    @Override
    public void onPause() {
        pause();
        super.onPause();
    }

    public Fragment getFragment() {
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Null when the fragment is created for the first time rather than restored.
        mState = savedInstanceState;
        // The view comes from the wrapped page, built with the inflater's context and then set up
        // by init.
        View root = mPage.create(inflater.getContext());
        mPage.init(root);
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Below JELLY_BEAN nothing from the page is saved; on later levels the page's release
        // Bundle is merged into outState.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (mPage != null) {
                Bundle bundle = mPage.release();
                outState.putAll(bundle);
            }
        }
    }

    @Override
    public void reloadConfig() {
        if (mPage != null) {
            mPage.reloadConfig();
        }
    }

    @Override
    public void setCurrentItem(int nr) {
        if (mPage != null) {
            mPage.setCurrentItem(nr);
        }
    }

    @Override
    public IPage getPage() {
        return mPage;
    }

    @Override
    public void setStatusForElements(ElementStatus setStatusForElements) {
        if (mPage != null) {
            mPage.setStatusForElements(setStatusForElements);
        }
    }

    @Override
    public void refresh(ImageReloader reloader) {
        if (mPage != null) {
            mPage.refresh(reloader);
        }
    }

    @Override
    public void onResume() {
        if (mPage != null) {
            mPage.resume();
        }
        super.onResume();
    }

    /**
     * Left empty because onResume calls mPage.resume directly.
     */
    @Override
    public void resume() {

    }

    @Override
    public void pause() {
        if (mPage != null) {
            mPage.pause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered checks keep a repeated onStart from registering twice and keep onStop
        // from unregistering a fragment that is not registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Has no page-number check, so every registered fragment destroys its page.
     */
    public void onEvent(DestroyEvent event) {
        destroy();
    }

    public void onEvent(ReloadConfigEvent event) {
        reloadConfig();
    }

    public void onEvent(ReloadImageEvent event) {
        // Only the fragment whose pager page number equals the reloader's page refreshes.
        if (event.getImageReloader().getPage() == getPageNum()) {
            refresh(event.getImageReloader());
        }
    }

    /**
     * If the cast or getPageNr throws, including on a null page after destroy, the exception is
     * printed and 0 is returned. Such a fragment then matches events meant for page 0.
     */
    private int getPageNum() {
        int result = 0;
        try {
            VerticalPager pager = (VerticalPager) getPage();
            result = pager.getPageNr();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void onEvent(ScrollToRawEvent event) {
        // Needs a non-null pager and a matching link page; any exception, including a failed cast,
        // is printed and the event is ignored.
        try {
            VerticalPager pager = (VerticalPager) getPage();
            if (pager != null && event.getLink().getPageLink() == getPageNum()) {
                pager.scrollRaw(event.getLink());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEvent(SetImageForPackEvent event) {
        // Example: a pack for page 3 is taken only by the fragment whose getPageNum returns 3.
        if (event.getPack().getPage() == getPageNum()) {
            setImageByPack(event.getPack());
        }
    }

    public void onEvent(SetStatusForElementEvent event) {
        if (getPageNum() == event.getCurrent()) {
            setStatusForElements(event.getStatus());
        }
    }

    public void onEvent(SettCurrentItemEvent event) {
        // The number is both the page match and the item passed on. Example: number 2 is handled
        // only by page 2, which then receives setCurrentItem(2).
        if (getPageNum() == event.getNumber()) {
            setCurrentItem(event.getNumber());
        }
    }


}
