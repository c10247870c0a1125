package pl.quaderex.publisher.toc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import pl.veltetor.androidmagazine.R;

/**
 * Shows a single category name of the table of contents inflated from toc_category_view; the
 * category-level sibling of SectionView.
 */
public class CategoryView extends FrameLayout {

	public CategoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CategoryView(Context context) {
		super(context);
		init();
	}

	private void init(){
		LayoutInflater.from(getContext()).inflate(R.layout.toc_category_view, this);
	}

	/**
	 * A null name, or a missing TextView, leaves the view unchanged.
	 */
	public void setName(String categoryName){
		if(categoryName != null){
			TextView name = (TextView) findViewById(R.id.tv_toc_category);
			if(name != null){
				name.setText(categoryName);
			}
		}
	}
}
