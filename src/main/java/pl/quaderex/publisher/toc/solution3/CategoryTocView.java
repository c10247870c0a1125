/*
 * Expandable category row that, when opened, lists its TocItems as TocItemView children. It takes
 * its name from setContent. Through setOpenContent it takes the booklet, issue and IOpenObject
 * from its parent, and it hands them on to each child.
 */
package pl.quaderex.publisher.toc.solution3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.objects.CategoryToc;
import pl.quaderex.publisher.objects.TocItem;
import pl.quaderex.publisher.toc.TocItemView;

public class CategoryTocView extends TocWithContentView {

	private CategoryToc mCategoryToc = null;

	public CategoryTocView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CategoryTocView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		init();
	}

	public CategoryTocView(Context context) {
		super(context);
		init();
	}

	/**
	 * Fills the fields the base class uses to toggle and hide; the base constructors don't call
	 * init, so each constructor here does.
	 */
	protected void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.category_toc_view,
				this);
		container = (LinearLayout) findViewById(R.id.toc_category_container);
		mText = (TextView) findViewById(R.id.tv_toc_category);
		mIndicatorImage = (ImageView) findViewById(R.id.iv_toc_category_indicator);
		mLitenerView = (LinearLayout) findViewById(R.id.ll_category_listner);

		if (mLitenerView != null) {
			mLitenerView.setOnClickListener(this);
		}
	}

	@Override
	protected void setItems() {
		super.setItems();
		if (container != null) {
			int i = 0;
			// Each child gets its item before setDataFromParents, because that call needs the item
			// to build the child's OpenContent.
			for (TocItem tocItem : mCategoryToc.getTocItems()) {
				TocItemView view = new TocItemView(getContext());
				view.setContent(tocItem);
				// mOpenContent here is the one the parent section passed in, so every child takes
				// the same booklet and issue ids.
				view.setDataFromParents(mOpenContent, mIOpenObject);
				container.addView(view);
				i++;
			}
		}
	}
	
	/**
	 * ustawiamy element do wyswietlenia
	 * 
	 * @param tocItem
	 */
	public void setContent(CategoryToc tocItem) {
		mCategoryToc = tocItem;
		if (mCategoryToc != null) {
			setName(mCategoryToc.getName());
		}
	}
	
}
