/*
 * Wraps a table-of-contents frame: it inflates a layout holding a TocFrame, and loadData passes
 * the data and opener to that frame.
 */
package pl.quaderex.publisher.widget.style.rightmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.objects.IOpenObject;
import pl.quaderex.publisher.toc.TocFrame;
import pl.quaderex.publisher.toc.TocToLoad;

public class TableOfContentRightMenu extends FrameLayout {
	
	public TableOfContentRightMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public TableOfContentRightMenu(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public TableOfContentRightMenu(Context context) {
		super(context);

		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.table_of_content_menu, this);
	}

	public void loadData(TocToLoad tocToLoad, IOpenObject openObject) {
		TocFrame toc = (TocFrame) findViewById(R.id.toc_frame);
		
		// Nothing happens when the frame is missing or tocToLoad is null.
		if(toc != null && tocToLoad != null) toc.loadDataAndShow(tocToLoad, openObject);
	}
	
	/**
	 * This interface is separate from ArchiveMenu.IArchiveMenu despite the same signature, so an
	 * object of one type can't be passed where the other is expected.
	 */
	public interface IArchiveMenu {
		public void onItemSelected(int year, int month);
	}
}
