package pl.quaderex.publisher.widget.style.leftmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.widget.SelectButtonGroup;
import pl.quaderex.publisher.widget.style.leftmenu.inside.LeftMenuButtonWithImage;
import pl.quaderex.publisher.widget.style.leftmenu.inside.LeftMenuItem;

/**
 * Turns group button selection and the payment switch into ILeftMenuFilter callbacks.
 */
public class LibraryMenu extends FrameLayout implements SelectButtonGroup.GroupButtonHandler, CompoundButton.OnCheckedChangeListener{
	
	public interface ILeftMenuFilter{
		
		/**
		 * Method called after current title type is changed
		 * @param item Current type which is pressed
		 */
		public void onTitleSelected(int item);
		
		/**
		 * Method called after filter is changed
		 * @param onlyBought Value of boolean (if true - only bought are shoved)
		 */
		public void onPaymentFilterChanged(boolean onlyBought);
	}

	private ILeftMenuFilter mILeftMenuFilter = null;
	private SelectButtonGroup mGroup = null;
	
	public LibraryMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public LibraryMenu(Context context) {
		super(context);
		init();
	}
	
	public LibraryMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	
	private void init(){
		LayoutInflater.from(getContext()).inflate(R.layout.menu_left_library, this);
		
		mGroup = (SelectButtonGroup) findViewById(R.id.sbg_selection_gorup);
		if(mGroup != null){
			mGroup.setGroupButtonHandler(this);
		}
		Switch swit = (Switch) findViewById(R.id.switch_for_payment_filter);
		if(swit != null){
			swit.setOnCheckedChangeListener(this);
		}
	}
	
	public void setVisibilityOfPaymentOptions(boolean state){
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_left_menu_library_payment_option);
		if(ll != null){
			if(state)
				ll.setVisibility(VISIBLE);
			else
				ll.setVisibility(GONE);
		}
	}
	
	/**
	 * Method that sets all buttons for left menu
	 * @param array Should be one of possible arrays from Constants file
	 * @param listner listner for that menus
	 */
	public void setViews(int[] array, LeftMenuItem.OnMenuItemChanged listner){
		// j counts items from 1 so the last one can be spotted. With 3 constants, only the third
		// hides its separator. An empty array adds nothing.
		int j = 1;
		// Not null-checked, so menu_left_library must contain this container. Items are appended,
		// and existing children are not removed here.
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll_left_menu_items_container);
		
		for(int i : array){
			
			LeftMenuButtonWithImage listItem = new LeftMenuButtonWithImage(getContext());
			listItem.setOnMenuItemChanged(listner);
			// Each constant becomes the item's view id.
			listItem.setId(i);
			ll.addView(listItem);
			if(j==array.length){
				listItem.hideSeparator();
			}
			j++;
		}
	}

	/**
	 * @return the mILeftMenuFilter
	 */
	public ILeftMenuFilter getILeftMenuFilter() {
		return mILeftMenuFilter;
	}

	/**
	 * @param iLeftMenuFilter the mILeftMenuFilter to set
	 */
	public void setILeftMenuFilter(ILeftMenuFilter iLeftMenuFilter) {
		mILeftMenuFilter = iLeftMenuFilter;
	}
	
	/**
	 * Dropped while no filter is set.
	 */
	@Override
	public void onButtonSelected(int which) {
		if(mILeftMenuFilter != null){
			mILeftMenuFilter.onTitleSelected(which);
		}
		
	}
	
	/**
	 * isChecked true means only bought titles. Dropped while no filter is set.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(mILeftMenuFilter != null){
			mILeftMenuFilter.onPaymentFilterChanged(isChecked);
		}
		
	}
}
