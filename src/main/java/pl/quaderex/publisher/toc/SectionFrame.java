/*
 * Builds a collapsible table-of-contents block for one Section: a header row with the section name
 * and an arrow, and an expandable list whose groups are the section's categories, filled by
 * TocExpandableAdapter. Tapping the header calls showSection or hideSection, chosen by
 * isSectionExpand; showSection makes the list visible, turns the arrow up and rebuilds the adapter
 * from the current categories.
 */
package pl.quaderex.publisher.toc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.objects.Section;

public class SectionFrame extends FrameLayout implements ExpandableListView.OnGroupClickListener,
		ExpandableListView.OnChildClickListener, View.OnClickListener {

	private ExpandableListView mList = null;
	private ImageView mImageSectionIndicator = null;
	/**
	 * Set to true by showSection; onClick reads it to choose between hiding and showing.
	 */
	private boolean isSectionExpand = false;
	private Section mSection;
	private TocExpandableAdapter mAdapter = null;
	
	public SectionFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SectionFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SectionFrame(Context context) {
		super(context);
		init();
	}
	
	/**
	 * The section and handler are stored before init because init ends with loadSectionName, which
	 * fills the name and the adapter only when mSection is set; the other constructors leave it
	 * null, so they only inflate the layout.
	 */
	public SectionFrame(Context context, Section section, ITocViewHandler iTocViewHandler) {
		super(context);
		mSection = section;
		mITocViewHandler = iTocViewHandler;
		init();
	}
	
	private void init(){
		LayoutInflater.from(getContext()).inflate(R.layout.section_frame, this);
		mList = (ExpandableListView) findViewById(R.id.elv_toc_categories);
		if(mList != null){			
			mList.setOnChildClickListener(this);
		}
		mImageSectionIndicator = (ImageView) findViewById(R.id.iv_section_indicator);
		
		LinearLayout sectionName = (LinearLayout) findViewById(R.id.ll_section);
		if(sectionName != null){
			sectionName.setOnClickListener(this);
		}
		loadSectionName();
	}
	
	private void loadSectionName(){
		if(mSection != null){
			TextView tv = (TextView) findViewById(R.id.tv_section_name);
			if(tv != null){
				tv.setText(mSection.getName());
			}
			mAdapter = new TocExpandableAdapter(getContext(), mSection.getCategories());
			if(mList != null){
				mList.setAdapter(mAdapter);
			}
		}
	}
	
	public void showSection() {
	    if(mList != null) {
	    	mList.setVisibility(View.VISIBLE);
	    }
	    if(mImageSectionIndicator != null) {
	    	mImageSectionIndicator.setImageResource(R.drawable.arrow_up);
	    }
	    isSectionExpand = true;
		if(mSection != null) {
			// A fresh adapter is built on each show, so any change to the section's categories
			// since the last show is picked up.
			mAdapter = new TocExpandableAdapter(getContext(), mSection.getCategories());
		}
		if(mList != null) {
			mList.setAdapter(mAdapter);
		}
	}

	public void hideSection() {
	}

	/**
	 * Returning false lets the list apply its default handling of the child click.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,  int groupPosition, int childPosition, long id) {
		return false;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return false;
	}
	
	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.ll_section:
			if(isSectionExpand){
				hideSection();
			} else{
				showSection();
			}
			break;
		}
	}
	private ITocViewHandler mITocViewHandler;

	public interface ITocViewHandler {

		void onItemSelected();
	}
}
