/*
 * Holds the right drawer, which inflates a layout containing an archive menu and a
 * table-of-contents menu and shows one of them at a time. setLayerType maps a layer code to one of
 * the two menu types, and setCurrentType toggles the visibility of the two children. setTocObject
 * passes table-of-contents data to its child, and setIArchiveMenu passes the selection listener on
 * to the archive child.
 */
package pl.quaderex.publisher.widget.style.rightmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.objects.IOpenObject;
import pl.quaderex.publisher.toc.TocToLoad;

public class RightDrawerMenu extends FrameLayout {

	/**
	 * These are the only values setCurrentType reacts to.
	 */
	public static final int MENU_ARCHIEVE = 1;
	public static final int MENU_TABLE_OF_CONTENT = 2;
	
	private ArchiveMenu.IArchiveMenu mIArchiveMenu = null;
	
	private TocToLoad mTocToLoad = null;
	
	public RightDrawerMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public RightDrawerMenu(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public RightDrawerMenu(Context context) {
		super(context);

		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.right_menu, this);
	}

	public ArchiveMenu.IArchiveMenu getIArchiveMenu() {
		return mIArchiveMenu;
	}

	public void setTocObject(TocToLoad toc, IOpenObject openObject) {
		mTocToLoad = toc;
		
		TableOfContentRightMenu tocMenu = (TableOfContentRightMenu) findViewById(R.id.table_of_content_menu);
		if(tocMenu != null) {
			tocMenu.loadData(mTocToLoad, openObject);
		}
	}

	public void setCurrentType(int type) {
		ArchiveMenu archieveMenu;
		TableOfContentRightMenu tocMenu;
		
		archieveMenu = (ArchiveMenu) findViewById(R.id.archieve_menu);
		tocMenu = (TableOfContentRightMenu) findViewById(R.id.table_of_content_menu);
		
		// Any other type leaves both children's visibility unchanged.
		switch(type) {
		case MENU_ARCHIEVE:
			if(archieveMenu != null) {
				archieveMenu.setVisibility(View.VISIBLE);
			}
			if(tocMenu != null) {
				tocMenu.setVisibility(View.GONE);
			}
			break;
		case MENU_TABLE_OF_CONTENT:
			if(archieveMenu != null) {
				archieveMenu.setVisibility(View.GONE);
			}
			if(tocMenu != null) {
				tocMenu.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	
	public void setIArchiveMenu(ArchiveMenu.IArchiveMenu mIArchiveMenu) {
		this.mIArchiveMenu = mIArchiveMenu;
		
		if(this.mIArchiveMenu != null) {
			ArchiveMenu archieveMenu;
			
			archieveMenu = (ArchiveMenu) findViewById(R.id.archieve_menu);
			// This cast is used without a null check, so the layout must contain archieve_menu
			// whenever a non-null listener is set.
			archieveMenu.setIArchiveMenu(this.mIArchiveMenu);
		}
	}

	/**
	 * Example: layer 2 shows the archive, layers 3, 4 and 5 show the contents, and any other value
	 * leaves currentType at -1, so nothing changes.
	 */
	public void setLayerType(int layerType) {
		int currentType = -1;
		
		// map the current layer to the menu type shown in the drawer
		switch(layerType) {
		case 2:
			currentType = MENU_ARCHIEVE;
			break;
		case 3:
		case 4:
		case 5:
			currentType = MENU_TABLE_OF_CONTENT;
			break;
		}
		
		if(currentType > 0) setCurrentType(currentType);
	}

}
