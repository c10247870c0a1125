/*
 * Hosts the view of a TwoFaceContent, obtained from a ContentFragmentManager, inside this
 * fragment's inflated FrameLayout, and keeps the category and position last shown. onCreateView
 * must run before setContentFragmentManager, because attaching the view casts and fills
 * mContentView. onActivityCreated treats the fragment as solo when no titles fragment is found; a
 * solo fragment shows Up navigation, handles the options menu, sets the action bar title and
 * restores the saved position. A long click opens a share action mode that forwards the share
 * command to the TwoFaceContent, and the system UI visibility is saved and restored across
 * recreation.
 */
package pl.quaderex.publisher.widget.readerpages.highapi;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.ui.highapi.elementsshow.ContentViewer;
import pl.quaderex.publisher.ui.highapi.elementsshow.TwoFaceContent;

/**
 * Content fragment class, right fragment next to the titles fragment
 */
public class ContentFragment extends Fragment {
    /**
     * Stays null until setContentFragmentManager is called, so every use below checks it first.
     */
    ContentFragmentManager mContentFragmentManager;

    private View mContentView;
    /**
     * Non-null only while the share action mode is open, which stops a second long click from
     * starting another one.
     */
    private ActionMode mCurrentActionMode;
    private int mCategory = 0;
    private int mCurPosition = 0;
    private boolean mSystemUiVisible = true;
    /**
     * Set in onActivityCreated, so it is still false for any setTitle call that happens earlier.
     */
    private boolean mSoloFragment = false;

    public ContentFragment() {
    }

    /**
     * Set the manager providing the TwoFaceContent, then show its view and title
     * @param cfm - manager providing the TwoFaceContent
     */
    public void setContentFragmentManager(ContentFragmentManager cfm) {
        // setView needs mContentView, so this must follow onCreateView; before that, the cast in
        // setView would see null.
        this.mContentFragmentManager = cfm;
        setView();
        setTitle();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onActivityCreated.
        outState.putInt("listPosition", mCurPosition);
        outState.putInt("category", this.mCategory);
        outState.putBoolean("systemUiVisible", mSystemUiVisible);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root is inflated without a parent and must be a FrameLayout, because setView casts
        // it to add the TwoFace view.
        mContentView = inflater.inflate(R.layout.tf_right_fragment, null);
        mContentView.setDrawingCacheEnabled(false);
        return mContentView;
    }

    private void setView(){
        // Each call adds the TwoFace view again, so that view must not already have a parent, as
        // addView throws in that case.
        if(mContentFragmentManager != null) {
            ((FrameLayout)mContentView).addView(mContentFragmentManager.getTwoFace().getView());
            mContentView.invalidate();
        }
    }

    private void setTitle(){
        if(mSoloFragment && mContentFragmentManager != null){
            String  title = mContentFragmentManager.getTwoFace().getTitle();
            ActionBar actionBar = getActivity().getActionBar();
            actionBar.setTitle(title);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Fragment leftFragment = getFragmentManager().findFragmentById(R.id.titles_frag);
        // Finding no titles fragment in the activity marks the single-pane layout.
        mSoloFragment = (leftFragment == null);
        if(mSoloFragment){
           ActionBar actionBar = getActivity().getActionBar();
           actionBar.setDisplayHomeAsUpEnabled(true);
           setHasOptionsMenu(true);
        }

        if (savedInstanceState != null) {
            // This runs after onCreateView, so getView inside setSystemUiVisible is non-null here.
            setSystemUiVisible(savedInstanceState.getBoolean("systemUiVisible"));
            // In the two-pane layout the saved category and position are dropped and stay 0 until
            // updateContent is called; the restored values are not passed to the TwoFaceContent
            // here.
            if(mSoloFragment){
                mCategory = savedInstanceState.getInt("category");
                mCurPosition = savedInstanceState.getInt("listPosition");
            }
        }

        mContentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean result = true;
                // Returning false when a mode is already open leaves the long press unconsumed.
                if (mCurrentActionMode != null) {
                    result = false;
                } else {
                    mCurrentActionMode = getActivity().startActionMode(mContentSelectionActionModeCallback);
                    v.setSelected(true);
                }
                return result;
            }
        });
    }

    private final ActionMode.Callback mContentSelectionActionModeCallback =
            new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    mode.setTitle(R.string.menu_tf_share);
                    getActivity().getMenuInflater().inflate(R.menu.tf_share_menu, menu);
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                    // False reports that the menu was not changed.
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                    boolean result = true;
                    switch (menuItem.getItemId()) {
                        case R.id.menu_share:
                            if(mContentFragmentManager != null){
                                mContentFragmentManager.getTwoFace().actionForSelectedItem(R.id.menu_share);
                            }
                            // Finishing the mode calls onDestroyActionMode, which clears the
                            // selection and mCurrentActionMode so a later long press can open a
                            // new mode.
                            actionMode.finish();
                            break;
                        default:
                            result = false;
                    }
                    return result;
                }

                @Override
                public void onDestroyActionMode(ActionMode actionMode) {
                    mContentView.setSelected(false);
                    mCurrentActionMode = null;
                }
            };



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(getActivity(), ContentViewer.class);
                // With CLEAR_TOP, if ContentViewer is already in the task, the activities above it
                // are finished instead of a new copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Hiding sets FLAG_FULLSCREEN for the status bar, asks the fragment's root view to hide the
     * navigation bar, and hides the action bar; showing clears all three, since setFlags(0, mask)
     * clears the masked bit.
     */
    private void setSystemUiVisible(boolean visible) {
        mSystemUiVisible = visible;
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        View decorView = getView();
        ActionBar actionBar = getActivity().getActionBar();

        if (visible) {
            window.setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decorView.setSystemUiVisibility(0);
            actionBar.show();
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            actionBar.hide();
        }

        window.setAttributes(params);
    }

    /**
     * The fields change only when a manager is present, so the saved state always matches the last
     * item passed to updateView.
     */
    public void updateContent(int category, int position){
        if(mContentFragmentManager != null) {
            mContentFragmentManager.getTwoFace().updateView(category, position);
            mCategory = category;
            mCurPosition = position;
        }
    }

    /**
     * Provider of the TwoFaceContent shown in this fragment
     */
    public interface ContentFragmentManager{
        public TwoFaceContent getTwoFace();
    }
}
