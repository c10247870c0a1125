/*
 * Draws a row of bullet images for a pager, one IndicatorDot per page, with at most one
 * highlighted. setDots removes the child views but only appends to mDotList, so callers clear it
 * first. setActiveDot resets every dot and then selects the given index if that index exists.
 */
package pl.quaderex.publisher.pages;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import pl.veltetor.androidmagazine.R;

public class PagesViewIndicator extends LinearLayout {

	private ArrayList<IndicatorDot> mDotList = new ArrayList<IndicatorDot>();
	public static int FIRST_DOT = 0;

	public PagesViewIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public PagesViewIndicator(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public void setDots(int number) {
		removeAllViews();
		for (int i = 0; i < number; i++) {
			mDotList.add(new IndicatorDot(getContext()));
		}
		addDots();
	}

	private void addDots() {
		for(IndicatorDot dot : mDotList){
			addView(dot);
		}
	}

	public void setActiveDot(int number) {
		for(IndicatorDot dot : mDotList){
			dot.setStatus(false);
		}
		// An index past the end, such as 5 with three dots, leaves all dots unselected instead of
		// throwing.
		if(mDotList.size() > number) {
			mDotList.get(number).setStatus(true);
		}
	}

	public void clearDots() {
		removeAllViews();
		mDotList.clear();
	}

	public void destroy(){
		removeAllViews();
		if(mDotList != null){
			mDotList.clear();
			mDotList = null;
		}
	}

	private class IndicatorDot extends ImageView {

		public IndicatorDot(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			init();
		}

		public IndicatorDot(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();
		}

		public IndicatorDot(Context context) {
			super(context);
			init();
		}

		public void init(){
			setStatus(false);
			// Padding is in pixels, two on each side, which spaces adjacent dots apart.
			setPadding(2, 0, 2, 0);
		}

		/**
		 * The drawable and its color filter change together, so the tint from the color resource
		 * is applied on top of the matching bullet image.
		 */
		public void setStatus(boolean status){
			if(status){
				setImageResource(R.drawable.ic_bullet_selected);
				setColorFilter(getContext().getResources().getColor(R.color.bullet_full));
			}else{
				setImageResource(R.drawable.ic_bullet);
				setColorFilter(getContext().getResources().getColor(R.color.bullet_empty));
			}
		}
	}
}
