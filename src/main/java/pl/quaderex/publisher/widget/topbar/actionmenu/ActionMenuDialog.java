/*
 * Shows a menu of ActionItem views in a dialog whose item row is pushed down by a given top
 * margin. onCreate inflates the layout, applies the margin, makes touches on the transparent area
 * close the dialog, and fills the row from ActionItemsManager using the resource id given at
 * construction. Item clicks are forwarded by id to the listener set with setOnActionDialogClicked,
 * and changeStateOfItem updates one item's view by its position in a freshly built list.
 */
package pl.quaderex.publisher.widget.topbar.actionmenu;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.main.QuadeRexApp;

public class ActionMenuDialog extends Dialog {

	private final ActionMenuItemView.OnActionMenuItemClicked mOnActionMenuItemClicked = new ActionMenuItemView.OnActionMenuItemClicked() {
		
		// The listener runs before the dismiss check, so it is called even for ids that close the
		// menu.
		@Override
		public void onItemClicked(String id) {
			if(mOnActionDialogClicked != null) {
				mOnActionDialogClicked.onActionDialogItemClicked(id);
			}
			
			// size up/down keep the menu open so the size can be changed repeatedly
			if(!id.equals(QuadeRexApp.getContext().getResources().getString(R.string.am_option_size_up)) && 
			   !id.equals(QuadeRexApp.getContext().getResources().getString(R.string.am_option_size_down))) {
			 	dismiss();
			}
		}
	};
	
	public interface OnActionDialogClicked {

		void onActionDialogItemClicked(String id);		
	}
	
	public void setOnActionDialogClicked(OnActionDialogClicked l) {
		// A null listener is ignored, so once set, the listener cannot be cleared through this
		// method.
		if(l != null) {
			mOnActionDialogClicked = l;
		}
	}
	
	private OnActionDialogClicked mOnActionDialogClicked;
	private final int mId;
	private final int mMarginTop;
	private LinearLayout mTransparentRest;	
	
	public ActionMenuDialog(Context context, int id, int marginTop) {
		super(context, R.style.dialog_style);
		mId = id;
		mMarginTop = marginTop;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_action_menu);
		HorizontalScrollView ll = (HorizontalScrollView) this.findViewById(R.id.hcv_action_menu);
		LinearLayout.LayoutParams params =  (LinearLayout.LayoutParams) ll.getLayoutParams();
		// Only the top margin is set; the left, right and bottom margins become 0, replacing any
		// values from the layout.
		params.setMargins(0, mMarginTop, 0, 0);
		ll.setLayoutParams(params);
		mTransparentRest = (LinearLayout) this.findViewById(R.id.ll_dialog_action_transparent);
		mTransparentRest.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ActionMenuDialog.this.dismiss();
				// Returning false dismisses without consuming the touch.
				return false;
			}
		});
		addItems(mId);
	}
	
	private void addItems(int id) {
		LinearLayout forItemsPlace =  (LinearLayout) this.findViewById(R.id.ll_main_action_menu);
		forItemsPlace.removeAllViews();
		if(forItemsPlace != null) {
			List<ActionItem> items = new ActionItemsManager().getActionItemsList(id);
			// Views are added in list order, and changeStateOfItem depends on that order.
			for(ActionItem item : items) {
				forItemsPlace.addView(new ActionMenuItemView(getContext(), item, mOnActionMenuItemClicked));
			}
		}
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
		mTransparentRest.removeAllViews();
		mTransparentRest.setOnTouchListener(null);
		super.onDetachedFromWindow();
	}
	
	
	/**
	 * Updates the state of the menu item with the given id.
	 * @param itemId id of the item to change
	 * @param value new state of the item
	 */
	public void changeStateOfItem(String itemId, boolean value) {
		LinearLayout forItemsPlace =  (LinearLayout) this.findViewById(R.id.ll_main_action_menu);
		int placeInView = 0;
		
		// Rebuilding the list from the same resource id gives the same order as the views added by
		// addItems, so an item's list index is its child index. indexOf matches by identity
		// because ActionItem does not override equals. Every item whose id matches is updated, and
		// an id with no match changes nothing.
		List<ActionItem> items = new ActionItemsManager().getActionItemsList(mId);
		for(ActionItem item : items) {
			if(item.getId().equals(itemId)) {
				placeInView  = items.indexOf(item);
				if(forItemsPlace != null) {
					ActionMenuItemView itemView = (ActionMenuItemView) forItemsPlace.getChildAt(placeInView);
					itemView.changeStateOfItem(items.get(placeInView), value);
				}
			}
		}
		
	}
}
