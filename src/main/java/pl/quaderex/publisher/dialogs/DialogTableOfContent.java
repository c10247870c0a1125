/*
 * Presents a table of contents as a spinner whose popup opens as soon as the dialog is created.
 * Rows are drawn by SimpleListAdapterImageText, which asks this dialog for thumbnails; the dialog
 * forwards those requests to the caller's OnTableOfContentDialogClicked. The selected row is
 * reported back through the same interface. It is reported only when it differs from the page
 * index the dialog was built with or last reported.
 */
package pl.quaderex.publisher.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.widget.simplelistcomponents.SimpleListAdapterImageText;

public class DialogTableOfContent extends Dialog {
    
    private LinearLayout mTransparentRest = null;
    private Spinner mSpinner = null;
    private OnTableOfContentDialogClicked mOnTableOfContentDialogClicked = null;
    Context mContext = null;
    /**
     * Position of the current page in the spinner; it is preselected on creation and updated on
     * each reported pick.
     */
    private int mPageIndex;

    /**
     * Implemented by the caller, which supplies row images and receives the chosen position.
     */
    public interface OnTableOfContentDialogClicked {
        public Bitmap getBitmap(int id, boolean minelevel);

        public void onItemClicked(int idx);
    }

    public DialogTableOfContent(Context context, OnTableOfContentDialogClicked listener, int idx) {
        
        super(context, R.style.dialog_style);
        mContext = context;
        this.mPageIndex = idx;
        this.mOnTableOfContentDialogClicked = listener;

        
    }
    /**
     * A null argument is ignored, so the listener passed to the constructor stays in place.
     */
    public void setOnTableOfContentDialogClicked(OnTableOfContentDialogClicked l) {

        if (l != null) {
            this.mOnTableOfContentDialogClicked = l;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.dialog_table_of_content);

        mSpinner = (Spinner) findViewById(R.id.s_dialog_table_of_content);
        setSpinner();
        // Opening the popup right away shows the user the list at once instead of a closed
        // spinner.
        mSpinner.performClick();
    }
    /**
     * Bridges the adapter's image requests to the caller, always asking with the second flag set
     * to true. It returns null when no listener is set.
     */
    SimpleListAdapterImageText.SimpleListAdapterImageManger mSimpleListAdapterImageManger = new SimpleListAdapterImageText.SimpleListAdapterImageManger() {

        @Override
        public Bitmap getBitmapForMe(int id) {

            if (mOnTableOfContentDialogClicked != null) {
                return mOnTableOfContentDialogClicked.getBitmap(id, true);
            }
            else {
                return null;
            }

        }

    };

    private void setSpinner() {
        SimpleListAdapterImageText mSpinadppter = new SimpleListAdapterImageText(mContext, R.layout.item_white_text);
        mSpinadppter.init(mContext, this.mSimpleListAdapterImageManger);
        mSpinner.setAdapter(mSpinadppter);
        mSpinner.setDrawingCacheQuality(50);
        mSpinner.setBackgroundColor(Color.TRANSPARENT);
        // setPopupBackgroundResource does not exist on older platform versions, where the call
        // throws NoSuchMethodError. The error is logged so the dialog still opens.
        try {
            mSpinner.setPopupBackgroundResource(R.drawable.action_bar_bg);

        } catch (NoSuchMethodError e) {
            Log.e("error", "mSpiner.setPopupBackgroundResource");
        }
        mSpinadppter.setDropDownViewResource(R.layout.item_white_text);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Spinner also reports the preselected position, so comparing with mPageIndex
                // keeps that position, and any reselection of the current page, from being sent as
                // a page change. Example: opened at 3, picking 5 reports 5 and stores it; picking
                // 5 again reports nothing.
                if (arg2 != mPageIndex) {
                    mPageIndex = arg2;
                    if (mOnTableOfContentDialogClicked != null) {
                        mOnTableOfContentDialogClicked.onItemClicked(mPageIndex);
                    }
                }
                
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                Log.v("spiner", "mSpiner.onNothingSelected");
            }
        });
        
        // The selection is set after the listener is attached; the guard in onItemSelected keeps
        // this initial selection from being reported.
        mSpinner.setSelection(mPageIndex);
        mSpinner.requestFocusFromTouch();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();

    }

    @Override
    public void onDetachedFromWindow() {

        super.onDetachedFromWindow();

    }

}
