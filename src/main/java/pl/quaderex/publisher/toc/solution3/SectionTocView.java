/*
 * Expandable section row whose children are CategoryTocView rows, one per category of the Section.
 * setSection must run before the row is opened, because setItems reads the section's id, issue id
 * and categories. Opening builds one OpenContent and gives it, with the IOpenObject, to every
 * category, and each category passes both on to its own TocItemView rows.
 */
package pl.quaderex.publisher.toc.solution3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.objects.CategoryToc;
import pl.quaderex.publisher.objects.OpenContent;
import pl.quaderex.publisher.objects.Section;

public class SectionTocView extends TocWithContentView implements
		View.OnClickListener {

	private Section mSection = null;

	public SectionTocView(Context context) {
		super(context);
		init();
	}

	public SectionTocView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SectionTocView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		init();
	}

	protected void init() {
		super.init();
		LayoutInflater.from(getContext()).inflate(R.layout.section_toc_view,
				this);
		container = (LinearLayout) findViewById(R.id.toc_section_container);
		mText = (TextView) findViewById(R.id.tv_toc_section);
		mIndicatorImage = (ImageView) findViewById(R.id.iv_toc_section_indicator);
		mLitenerView = (LinearLayout) findViewById(R.id.ll_section_listner);

		if (mLitenerView != null) {
			mLitenerView.setOnClickListener(this);
		}
	}

	@Override
	protected void setItems() {
		super.setItems();
		if (container != null) {
			// A fresh OpenContent is built on each opening and shared by all categories added in
			// that pass.
			OpenContent oc = new OpenContent();
			oc.setBookletId(mSection.getId());
			oc.setIssueId(mSection.getIssueId());
			
			for (CategoryToc categoryToc : mSection.getCategories()) {
				CategoryTocView view = new CategoryTocView(getContext());
				view.setContent(categoryToc);
				view.setOpenContent(oc, mIOpenObject);
				container.addView(view);
			}
		}
	}

	public Section getSection() {
		return mSection;
	}

	public void setSection(Section section) {
		this.mSection = section;
		// Only the name is shown now; the children are built when the row is opened.
		setName(section.getName());
	}
    
	/**
	 * shows child items - hidden by default
	 */
	public void showChilds() {
		// Toggles rather than only showing, so if the children are already visible this hides
		// them.
		manageVisibilityOfItems();
	}

}
