/*
 * Builds one row of the top bar's action menu from an ActionItem. The constructor stores the click
 * listener and enabled flag, then init inflates the row layout, picks the first or second name and
 * icon, and applies them through setIcon. A click is forwarded with the item's id only while the
 * enabled flag is set. changeStateOfItem later swaps between the two name and icon pairs.
 */
package pl.quaderex.publisher.widget.topbar.actionmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;

public class ActionMenuItemView extends RelativeLayout {
    private boolean mIsEnable = false;
    private int state = 0;
    private ImageView mStateImage;
    private OnActionMenuItemClicked mOnActionMenuItemClicked;

    /**
     * A null argument is ignored, so any listener stored earlier stays in place.
     */
    public void setOnActionMenuItemClicked(OnActionMenuItemClicked onActionMenuItemClicked) {
        if (onActionMenuItemClicked != null) {
            mOnActionMenuItemClicked = onActionMenuItemClicked;
        }
    }

    public ActionMenuItemView(final Context context, final ActionItem action, OnActionMenuItemClicked onActionMenuItemClicked) {
        super(context);
        setOnActionMenuItemClicked(onActionMenuItemClicked);
        setIsEnable(action.isIsEnable());
        this.init(context, action);
    }

    private void init(final Context context, final ActionItem action) {
        LayoutInflater.from(context).inflate(R.layout.item_action_menu, this);
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is read at click time, so setIsEnable can turn clicks on or off after
                // construction.
                if (mIsEnable) {
                    mOnActionMenuItemClicked.onItemClicked(action.getId());
                }
            }
        });
        mStateImage = (ImageView) this.findViewById(R.id.imv_item_action_menu);
        TextView tv = (TextView) this.findViewById(R.id.tv_item_action_menu);
        tv.setText(action.getName()[0]);
        tv.setTextColor(this.getResources().getColor(R.color.action_dialog_item_text_color));
        int icon = action.getIcon()[0];
        tv.setText(action.getName()[0]);
        // The second name and icon are used only when the action has more than one icon and the
        // boolean setting stored under the action id is true; e.g. icons {a, b} with that setting
        // true shows b and name[1].
        if (action.getIcon().length > 1) {
            if (SettingsManager.getInstance(getContext()).getBoolSetting(action.getId())) {
                icon = action.getIcon()[1];
                tv.setText(action.getName()[1]);
            }
        }
        setIcon(action.isIsEnable(), icon);

    }

    /**
     * The enabled flag also decides visibility: enabled rows are shown and tinted, disabled rows
     * are set GONE. Nothing happens before init has found the image view.
     */
    public void setIcon(boolean isEnable, int id) {
        if (mStateImage != null) {
            mStateImage.setImageResource(id);
            if (isEnable) {
                this.setVisibility(VISIBLE);
                mStateImage.setColorFilter(getContext().getResources().getColor(R.color.dialog_filter_item_icon));
            } else {
                this.setVisibility(GONE);
                mStateImage.setColorFilter(getContext().getResources().getColor(R.color.green));
            }
        }
    }

    /**
     * true selects the first name and icon and false the second, so a false call needs at least
     * two of each or the index 1 lookup throws.
     */
    public void changeStateOfItem(ActionItem action, boolean state) {
        TextView tv = (TextView) this.findViewById(R.id.tv_item_action_menu);
        if (state) {
            setIcon(action.isIsEnable(), action.getIcon()[0]);
            tv.setText(action.getName()[0]);
        } else {
            setIcon(action.isIsEnable(), action.getIcon()[1]);
            tv.setText(action.getName()[1]);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the listener on detach drops the anonymous handler, which captures the action.
        this.setOnClickListener(null);
        super.onDetachedFromWindow();
    }

    public void setIsEnable(boolean isEnable) {
        this.mIsEnable = isEnable;
    }


    public interface OnActionMenuItemClicked {
        public void onItemClicked(String id);
    }
}
