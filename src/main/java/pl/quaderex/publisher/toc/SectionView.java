/*
 * Inflates a one-line header view for a section in the table of contents and lets its name text be
 * set.
 */
package pl.quaderex.publisher.toc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import pl.veltetor.androidmagazine.R;

public class SectionView extends FrameLayout {

	public SectionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SectionView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		LayoutInflater.from(getContext()).inflate(R.layout.toc_section_view, this);
	}
	
	/**
	 * A null name, or a layout without the text view, leaves the current text unchanged.
	 */
	public void setName(String sectionName){
		if(sectionName != null){
			TextView name = (TextView) findViewById(R.id.tv_toc_section);
			if(name != null){
				name.setText(sectionName);
			}
		}
	}
	

}
