package pl.quaderex.publisher.zooming.pages;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import pl.veltetor.androidmagazine.R;

public abstract class PagesFragmentActivity extends FragmentActivity {

    private PagerAdapter mPagerAdapter;
    protected PagerView mPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onContentChanged() {
        // The old pager and adapter are dropped before new ones are built from the new content
        // view.
        releaseContent();
        updateContent();
    }

    /**
     * Create PagerAdapter and assign it to the pager view.
     */
    protected void updateContent() {
        // Get pager from content view
        mPager = (PagerView) findViewById(R.id.pager_view);
        // A layout without pager_view is reported as a ClassCastException.
        if (mPager == null) {
            throw new ClassCastException();
        }

        // Create provider object which implement IPagesProvider interface
        mPagerAdapter = new PagerAdapter(getFragmentManager(), createPagesProvider());

        // Set adapter for pager which help cache pages and fill pages content.
        mPager.setAdapter(mPagerAdapter);
    }

    /**
     * Release content of this activity.
     */
    protected void releaseContent() {
        if (mPager != null) {
            // The listener is detached so the pager keeps no reference to it after release.
            mPager.setOnPageChangeListener(null);
            mPager = null;
        }

        if (mPagerAdapter != null) {
            mPagerAdapter = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // In order to prevent memory leaks we have to release resources, wearas Adapter's and
        // listener's objects.
        releaseContent();
    }

    /**
     * Called on every updateContent. PagerAdapter holds the result only weakly, so the subclass
     * must keep its own reference to it.
     */
    public abstract IPagesProvider createPagesProvider();

}
