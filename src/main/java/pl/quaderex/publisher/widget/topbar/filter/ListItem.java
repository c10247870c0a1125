/*
 * One checkbox row in the filter dialog: it inflates its layout, shows the option name in black,
 * draws a selected or unselected checkbox for the given state, and hides its separator when it is
 * the last row. A click hands the stored name and the row itself to the OnDialogFilterItemClicked
 * callback; in FilterDialog that callback saves the inverted setting and calls setIcon back with
 * it.
 */
package pl.quaderex.publisher.widget.topbar.filter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.veltetor.androidmagazine.R;

public class ListItem extends RelativeLayout {

    private ImageView mStateImage;
    private final String mItemName;
    private OnDialogFilterItemClicked mOnDialogFilterItemClicked;

    /**
     * Null is ignored, leaving any earlier callback in place.
     */
    public void setOnDialogFilterItemClicked(OnDialogFilterItemClicked l) {
        if (l != null) {
            mOnDialogFilterItemClicked = l;
        }
    }


    public ListItem(Context context, boolean currentState, String name, boolean end, OnDialogFilterItemClicked l) {
        super(context);
        this.setOnDialogFilterItemClicked(l);
        this.mItemName = name;
        this.init(context, currentState, name, end);
    }

    private void init(Context context, boolean currentState, final String name, boolean end) {
        LayoutInflater.from(context).inflate(R.layout.item_dialog_filter, this);
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mOnDialogFilterItemClicked.onItemClicked(mItemName, ListItem.this);
            }
        });
        mStateImage = (ImageView) this.findViewById(R.id.imv_item_dialog_filter);
        TextView tv = (TextView) this.findViewById(R.id.tv_item_dialog_filter);
        tv.setText(name);
        tv.setTextColor(Color.BLACK);
        setIcon(currentState);

        // end is true only for the final row, so no separator is drawn below the last option.
        if (end) {
            LinearLayout ll = (LinearLayout) this.findViewById(R.id.ll_item_dialog_filter_separator);
            ll.setVisibility(View.GONE);
        }
    }

    /**
     * Both checkbox drawables get the same tint; the call does nothing before init has found the
     * image view.
     */
    public void setIcon(boolean state) {
        if (mStateImage != null) {
            if (state) {
                mStateImage.setImageResource(R.drawable.ic_cb_selected);
            } else {
                mStateImage.setImageResource(R.drawable.ic_cb_unselected);
            }
            mStateImage.setColorFilter(getContext().getResources().getColor(R.color.dialog_filter_item_icon));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the listener on detach drops the anonymous handler and, through it, the
        // reference to the callback.
        this.setOnClickListener(null);
        super.onDetachedFromWindow();
    }

    public static interface OnDialogFilterItemClicked {
        public void onItemClicked(String name, ListItem item);
    }
}
