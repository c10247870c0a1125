/*
 * Shows a dialog of on/off filter options. onCreate inflates the layout, tints the triangle, makes
 * a touch on the surrounding transparent area dismiss the dialog, and adds one ListItem per entry
 * of the filter_options string array. Each option's checked state is the boolean setting stored
 * under the option's own text, and a click inverts that setting and redraws the item's icon. show
 * and dismiss report the new visibility to an optional OnDialogShowStateChanged listener.
 */
package pl.quaderex.publisher.widget.topbar.filter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;

public class FilterDialog extends Dialog {

    private OnDialogShowStateChanged mOnDialogShowStateChanged;
    private LinearLayout mTransparentRest;

    /**
     * Shared by every ListItem; the inverted value returned by SettingsManager is both saved and
     * used directly for the new icon, so the checkbox and the stored setting stay in step.
     */
    private final ListItem.OnDialogFilterItemClicked mOnDialogFilterItemClicked = new ListItem.OnDialogFilterItemClicked() {

        @Override
        public void onItemClicked(String name, ListItem item) {
            if (name.equalsIgnoreCase(name)) {
                Log.v("dialogFilterItem", name);
                item.setIcon(SettingsManager.getInstance(getContext()).saveAndGetNewInverseBoolValueForKey(name));
            }
        }
    };

    /**
     * Null is ignored and leaves any earlier listener in place.
     */
    public void setOnDialogShowStateChanged(OnDialogShowStateChanged l) {
        if (l != null) {
            mOnDialogShowStateChanged = l;
        }
    }

    public FilterDialog(Context context) {
        super(context, R.style.dialog_style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_filter);

        ImageView iv = (ImageView) this.findViewById(R.id.img_triangle_dialog_filter);
        iv.setColorFilter(this.getContext().getResources().getColor(R.color.belt_tiny));

        this.mTransparentRest = (LinearLayout) this.findViewById(R.id.ll_filter_dialog);
        // Any touch event reaching the transparent area dismisses the dialog; returning false
        // leaves the event unconsumed.
        this.mTransparentRest.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                FilterDialog.this.dismiss();
                return false;
            }
        });
        addItems();
    }


    private void addItems() {
        LinearLayout ll = (LinearLayout) this.findViewById(R.id.ll_items_dialog_filter);
        if (ll != null) {
            String[] values = this.getContext().getResources().getStringArray(R.array.filter_options);
            boolean state;
            final SettingsManager setts = SettingsManager.getInstance(this.getContext());
            for (int i = 0; i < values.length; i++) {
                state = setts.getBoolSetting(values[i]);
                // Only the last option gets true, so only it hides its separator; with three
                // options only i == 2 is marked.
                boolean end = (i == values.length - 1) ? true : false;
                ll.addView(new ListItem(getContext(), state, values[i], end, mOnDialogFilterItemClicked));
            }
        }
    }


    @Override
    public void dismiss() {
        // The listener hears false before the dialog is torn down, whereas show reports true only
        // after super.show has displayed it.
        if (mOnDialogShowStateChanged != null) {
            mOnDialogShowStateChanged.onDialogShowStateChanged(false);
        }
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        if (mOnDialogShowStateChanged != null) {
            mOnDialogShowStateChanged.onDialogShowStateChanged(true);
        }
    }

    public static interface OnDialogShowStateChanged {
        public void onDialogShowStateChanged(boolean state);
    }

    @Override
    public void onDetachedFromWindow() {
        // mTransparentRest is assigned in onCreate, so this relies on the dialog having been
        // created first.
        mTransparentRest.removeAllViews();
        mTransparentRest.setOnTouchListener(null);
        super.onDetachedFromWindow();
    }
}
