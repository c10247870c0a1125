package pl.quaderex.publisher.widget.style.leftmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.objects.IOpenObject;
import pl.quaderex.publisher.objects.NotesFilter;
import pl.quaderex.publisher.ui.style.Constants;
import pl.quaderex.publisher.widget.style.leftmenu.inside.LeftMenuItem;

/**
 * Object with a all menus which is able to change it self to correct one
 */
public class LeftDrawerMenu extends FrameLayout implements
									LeftMenuItem.OnMenuItemChanged,
									LibraryMenu.ILeftMenuFilter{

	
	/**
	 * Interface which returns the changed values in menu
	 */
	public interface ILeftMenuHandler{
		
		
		/**
		 * Called after click on settings
		 */
		public void showSettings();
		
		/**
		 * Called after click on about
		 */
		public void showAbout();
		
		/**
		 * Called after click on tutorial
		 */
		public void showTutorial();
		
		/**
		 * Called after click on add bookmark
		 */
		public void addBookmark();
		
		/**
		 * Called after click on refresh
		 */
		public void refresh();
		
		/**
		 * Called after click on share
		 */
		public void share();
		
		/**
		 * Called if the library style is changed
		 * @param value
		 */
		public void changeViewType(int value);
		
		
		public void onRssItemSelected(String item);
		
		public void changeContentType(int item);
		public void setFilterForBought(boolean value);
	}
	
	/**
	 * Current type of view shoved
	 */
	private int mCurrentLibraryStyle;
	
	/**
	 * Type of view currently shoved
	 */
	private int mCurrentView = 0;
	
	private ILeftMenuHandler mILeftMenuHandler = null;
	
	private LibraryMenu mLibraryMenu = null;
	private BookmarkMenu mBookmarkMenu = null;
	private RssMenu mRssMenu = null;
	private SearchMenu mSearchMenu = null;
	private SettingsMenu mSettingsMenu = null;
	
	private View mLastView = null;
	private LinearLayout mBackLayout = null;
	
	private  EditText mSearchText = null;
	TextWatcher mWatcher = new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit. The search view is entered or left only when the trimmed
				// text changes between empty and non-empty. Each non-empty edit reloads the
				// results with the trimmed query.
				Log.v("","text entered "+s.toString());
				
				// non-empty text switches to the search view (10), empty text back to the library (0)
				if(s.toString().trim().length()>0){
					// Stops changeView from crossfading the search view into itself on every
					// keystroke. Both alpha animations would run on the same view and leave it
					// faded out and GONE.
					if(mLastViewType!=10){
						changeView(10);	
					}
					if(mSearchMenu!=null){
						mSearchMenu.loadData(s.toString().trim());
					}
				}else{
					if(mLastViewType!=0){
						changeView(0);	
					}
				}
			}
			
		};
	
	
	
	
	/**
	 * Forwards the address picked in the RSS menu to the handler. The pick is dropped while no
	 * handler is set.
	 */
	private RssMenu.RssDialogManager mRssManager = new RssMenu.RssDialogManager(){

		@Override
		public void onItemCliked(String address) {
			if(mILeftMenuHandler!=null){
				mILeftMenuHandler.onRssItemSelected(address);
			}
		}
		
	};
	
	/**
	 * Click listener for the back button
	 */
    private final View.OnClickListener mListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Back always returns to the library panel (type 0), whichever panel is showing.
            switch (v.getId()) {
            case R.id.ll_left_menu_back:
            	changeView(0);
                break;
            default:
                break;
            }
        }
    };
	
	/**
	 * Last type of view chosen for left menu
	 */
	private int mLastViewType = 0;
	
	/**
	 * Variable with currently selected level in reader.
	 */
	private int mCurrentLayer = -1;
	
	public LeftDrawerMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public LeftDrawerMenu(Context context) {
		super(context);
		init();
	}
	
	public LeftDrawerMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	@Override
	public void onItemCliked(int id) {
		// Only 2, 7 and 10 switch panels inside this drawer. The rest go to the handler and are
		// dropped if none is set. Unknown ids are ignored. Id 6 goes to the handler, so the
		// settings panel shows only when changeView(6) is called directly.
		switch (id) {
		case 2: // bookmarks
		case 7: // rss
		case 10: // search
			changeView(id);
			
			break;
		case 6: // settings
			if(mILeftMenuHandler != null){
				mILeftMenuHandler.showSettings();
			}
			break;
		case 9: // about
			if(mILeftMenuHandler != null){
				mILeftMenuHandler.showAbout();
			}
			break;
		case 8: // tutorial
			if(mILeftMenuHandler != null){
				mILeftMenuHandler.showTutorial();
			}
			break;
		case 1: // add bookmark
			if(mILeftMenuHandler != null){
				mILeftMenuHandler.addBookmark();
			}
			break;
		case 4: // refresh
			if(mILeftMenuHandler != null){
				mILeftMenuHandler.refresh();
			}
			break;
		case 3: // share
			if(mILeftMenuHandler != null){
				mILeftMenuHandler.share();
			}
			break;
		case 5: // change library style
			changeViewType();
			break;

		}
	}
	
	/**
	 * Change view style, toggling between styles 1 and 2
	 */
	private void changeViewType(){
		// Style toggles between 2 and 1, and only when a handler is set. Any value other than 2
		// becomes 2, so 2→1, 1→2 and an unseeded 0→2.
		if(mILeftMenuHandler != null){
			if(mCurrentLibraryStyle == 2)
				mCurrentLibraryStyle = 1;
			else
				mCurrentLibraryStyle = 2;
			mILeftMenuHandler.changeViewType(mCurrentLibraryStyle);
		}
		
	}
	
	private void setSearchVisibility(boolean value){
		// Looked up lazily so this also works if called before init has stored the field.
		if(mSearchText==null)
			mSearchText = (EditText) findViewById(R.id.et_seaerch_all);
		if(mSearchText!=null){
			if(value){
				mSearchText.setVisibility(VISIBLE);
			}else{
				mSearchText.setVisibility(GONE);
			}
		}
	}
	
	private void init(){
		// Inflation must come before every findViewById below.
		LayoutInflater.from(getContext()).inflate(R.layout.left_menu, this);
		
		// Not null-checked, so left_menu must contain et_seaerch_all.
		mSearchText = (EditText) findViewById(R.id.et_seaerch_all);
		mSearchText.addTextChangedListener(mWatcher);
		// Stays hidden until setLayerType(2) shows it.
		setSearchVisibility(false);
		
		mBackLayout = (LinearLayout) findViewById(R.id.ll_left_menu_back);
		
		if(mBackLayout!=null){
			mBackLayout.setOnClickListener(mListener);
		}
		
		mLibraryMenu = (LibraryMenu) findViewById(R.id.menu_left_library);
		if(mLibraryMenu!=null){
			mLibraryMenu.setILeftMenuFilter(this);
		}
		
		mBookmarkMenu = (BookmarkMenu) findViewById(R.id.menu_left_bookmark);
		
		mRssMenu = (RssMenu) findViewById(R.id.menu_left_rss);
		if(mRssMenu!= null){
			mRssMenu.setRssDialogManager(mRssManager);
		}
		
		mSearchMenu = (SearchMenu) findViewById(R.id.menu_left_search);
		
		mSettingsMenu = (SettingsMenu) findViewById(R.id.menu_left_settingsf);
		
		// The library is the panel assumed visible at start. The first crossfade fades it out.
		mLastView = mLibraryMenu;
		
		showBackButton(false);
	}
	
	/**
	 * Hide and show back button 
	 * @param set
	 */
	private void showBackButton(boolean set){
		if(mBackLayout!=null){
			if(set){
				mBackLayout.setVisibility(VISIBLE);
			}else{
				mBackLayout.setVisibility(GONE);
			}
		}
	}
	
	/**
	 * Switches the menu to the view of the given type
	 */
	public void changeView(int view){
		
		// Recorded before the switch, so the text watcher sees the new type even when no panel
		// matches.
		mLastViewType = view;
		
		View current = null;
		boolean showBack = true;
		switch(view){
	
		case 0: // library
			current = mLibraryMenu;
			showBack = false;
			// The search field comes back only at layer 2, the one layer where setLayerType shows
			// it.
			if(mCurrentLayer == 2){
				setSearchVisibility(true);
			}
			break;
		case 2: // bookmarks
			current = mBookmarkMenu;
			if(mBookmarkMenu != null){
				// Data is prepared before the crossfade, so the panel appears already filled.
				mBookmarkMenu.prepareData();
			}
			setSearchVisibility(false);
			break;
		case 7: // rss
			if(mRssMenu != null){
				mRssMenu.prepareData();
			}
			
			current = mRssMenu;
			setSearchVisibility(false);
			break;
		// Search visibility is left as is, so the field stays visible while the user types.
		case 10: // search
			current = mSearchMenu;
			break;
		case 6: // settings
			current = mSettingsMenu;
			break;
		}
		
		// If the target panel is missing, there is no animation and mLastView keeps the old panel.
		if(current != null && mLastView != null){
			crossfadeViews(mLastView, current);
		}
		// The back button shows for every type except the library.
		showBackButton(showBack);
	}
	
	/**
	 * Crossfade from one view to another
	 * @param viewDisappear
	 * @param viewAppear
	 */
	private void crossfadeViews(final View viewDisappear,
			final View viewAppear) {
		// Set the content view to 0% opacity but visible, so that it is visible
		// (but fully transparent) during the animation.

		int mShortAnimationDuration = getResources().getInteger(
				android.R.integer.config_shortAnimTime);

		viewAppear.setAlpha(0f);
		viewAppear.setVisibility(VISIBLE);

		// Animate the content view to 100% opacity, and clear any animation
		// listener set on the view.
		viewAppear.animate().alpha(1f).setDuration(mShortAnimationDuration)
				.setListener(null);

		// Animate the loading view to 0% opacity. After the animation ends,
		// set its visibility to GONE as an optimization step (it won't
		// participate in layout passes, etc.)
		viewDisappear.animate().alpha(0f).setDuration(mShortAnimationDuration)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						viewDisappear.setVisibility(GONE);
					}
				});
		// Updated at once, not at animation end. A change started mid-fade fades out this new
		// view.
		mLastView = viewAppear;
	}

	/**
	 * @return the mILeftMenuHandler
	 */
	public ILeftMenuHandler getILeftMenuHandler() {
		return mILeftMenuHandler;
	}

	/**
	 * @param iLeftMenuHandler the mILeftMenuHandler to set
	 */
	public void setILeftMenuHandler(ILeftMenuHandler iLeftMenuHandler) {
		mILeftMenuHandler = iLeftMenuHandler;
	}

	/**
	 * Seeds the style that changeViewType toggles. Without it the first toggle gives 2.
	 */
	public void setStartValues(int typeOfView) {
		mCurrentLibraryStyle = typeOfView;
		
	}

	/**
	 * Method which sets the current layer level and determines the correct
	 * buttons that have to be visible.
	 * @param currentLayer
	 */
	public void setLayerType(int currentLayer){
		// Stored first so a later changeView(0) knows whether to show the search field.
		mCurrentLayer = currentLayer;
		
		// Only layers 2 to 5 change the menu. Other values just record the layer. mLibraryMenu
		// must exist here, as it is not null-checked.
		switch(currentLayer){
		case 2:
			
			setSearchVisibility(true);
			//just library
			mLibraryMenu.setVisibilityOfPaymentOptions(true);
			mLibraryMenu.setViews(Constants.LEFT_MENU_LIBRARY,this);
			break;
		case 3:
			//no search
			setSearchVisibility(false);
			mLibraryMenu.setVisibilityOfPaymentOptions(false);
			mLibraryMenu.setViews(Constants.LEFT_MENU_LIBRARY,this);
			break;
		case 4:
		case 5:
			//library and reader
			setSearchVisibility(false);
			mLibraryMenu.setVisibilityOfPaymentOptions(false);
			mLibraryMenu.setViews(Constants.LEFT_MENU_LIBRARY_READER,this);
			break;
		
		}
		
	}
	
	/**
	 * Callback from LibraryMenu after item in group clicked
	 */
	@Override
	public void onTitleSelected(int item) {
		if(mILeftMenuHandler != null){
			mILeftMenuHandler.changeContentType(item);
		}
	}
	
	/**
	 * Callback from LibraryMenu after change state in group clicked
	 */
	@Override
	public void onPaymentFilterChanged(boolean onlyBought) {
		if(mILeftMenuHandler != null){
			mILeftMenuHandler.setFilterForBought(onlyBought);
		}
		
	}
	
	/**
	 * Interface method which set the current toc data for menus
	 * @param iOpen current iOpenObject for bookmark retrevial and search
	 */
	public void setTocObject(IOpenObject iOpen){
		if(mBookmarkMenu!=null){
			mBookmarkMenu.setIOpen(iOpen);
		}
		if(mSearchMenu!=null){
			mSearchMenu.setIOpen(iOpen);
		}
	}
	
	/**
	 * Set current filtering Object for bookmarks and search
	 * @param notesFilter Filter Object which gives filtering info for notes
	 */
	public void setNotesFilter(NotesFilter notesFilter){
		if(mBookmarkMenu!=null){
			mBookmarkMenu.setFilter(notesFilter);
		}
		if(mSearchMenu!=null){
			mSearchMenu.setFilter(notesFilter);
		}
	}
	
}
