/*
 * Shows a searchable table of contents for the current booklet in a list. onCreate loads page
 * items from Dao into a full list and a filtered copy. It then wires a search field, a
 * TableOfContentAdapter over the filtered copy, and click handlers; each keystroke refilters the
 * copy and refreshes the adapter. Tapping a row maps its position back to an index in the full
 * list and passes a Linker to the caller's TableOfContentHelper before closing. Row thumbnails are
 * requested from the same helper and can also be pushed in later through setImage.
 */
package pl.quaderex.publisher.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Linker;
import pl.quaderex.publisher.objects.SubIssue;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.objects.readercomponets.PageItem;
import pl.quaderex.publisher.statistics.StatsManager;
import pl.quaderex.publisher.ui.util.IPageLoaderItem;
import pl.quaderex.publisher.ui.util.TableOfContentAdapter;
import pl.quaderex.publisher.zooming.IBitmapPack;

public class DialogTableOfContentWithSearch extends Dialog {
    
    /**
     * Implemented by the caller, which draws row thumbnails and performs the jump to the chosen
     * page.
     */
    public interface TableOfContentHelper {
        public Bitmap getBitmapForMe(IPageLoaderItem item);
        public void changePageToLink(Linker link);
        
    }
    
    /**
     * Every item loaded for the booklet, in load order; getLinkerForItem returns indexes into this
     * list.
     */
    private List<IPageLoaderItem> mPages;
    /**
     * The rows currently shown. The adapter is built on this same list object, and updateList
     * refills it in place.
     */
    private List<IPageLoaderItem> mSearchList;
    private TableOfContentHelper mTableOfContentHelper = null;
    private ListView mList = null;
    private EditText mSerachEditText = null;
    private TableOfContentAdapter mTableOfContentAdapter = null;
    
    /**
     * Despite the parameter name, matching is a case-insensitive substring test on each page name,
     * not a regular expression, and an empty string restores every page. Example: names "Intro",
     * "Sport", "News" and input "SPO" leave only "Sport". Every item must be a PageItem, since
     * each is cast to read its name.
     */
    protected void updateList(String regex) {
        
        // These null checks let the method run even if it is called before loadPages.
        if (mPages == null) {
            
            mPages = new ArrayList<IPageLoaderItem>();
        }
        
        if (mSearchList == null) {
            
            mSearchList = new ArrayList<IPageLoaderItem>();
        }
        
        mSearchList.clear();
        
        if (regex.length() == 0) {
            
            for (IPageLoaderItem item : mPages) {
                
                mSearchList.add(item);
            }
            
        }
        else {
            
            for (IPageLoaderItem item : mPages) {
                
                String name = ((PageItem) item).getName();
                
                name = name.toLowerCase();
                
                if (name.contains(regex.toLowerCase())) {
                    
                    mSearchList.add(item);
                }
            }
        }
        
        // The adapter is created in setValues; until then only the list is refilled.
        if (mTableOfContentAdapter != null) {
            
            mTableOfContentAdapter.setList(mSearchList);
            mTableOfContentAdapter.notifyDataSetInvalidated();
            mTableOfContentAdapter.notifyDataSetChanged();
        }
        
    }
    
    TextWatcher mWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            
            Log.v("", "text entered " + s);
            updateList(s.toString());

            // Search terms are reported only once they reach three characters, so the first
            // keystrokes of a search are not sent.
            if (s != null && s.toString().length() > 2) {
            	StatsManager.getInstance().sendAction("search", "menu", s.toString());
            }
            
            
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            
        }
    };
    
    /**
     * Forwards thumbnail requests from the adapter to the caller's helper. It returns null once
     * the helper has been cleared on detach.
     */
    TableOfContentAdapter.TableOfContentHelper mAdatperHelper = new TableOfContentAdapter.TableOfContentHelper() {
        
        @Override
        public Bitmap getBitmapForMe(IPageLoaderItem item) {
            if (mTableOfContentHelper != null) {
                
                return mTableOfContentHelper.getBitmapForMe(item);
            }
            else {
                return null;
            }
        }
    };
	private Context mContext;
    
    public DialogTableOfContentWithSearch(Context context, TableOfContentHelper tableOfContentHelper) {
        
        super(context, R.style.dialog_style);
        // A color value of 0 is fully transparent, so the window draws no background of its own
        // around the layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mContext = context;
        mTableOfContentHelper = tableOfContentHelper;
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_table_of_content_with_search);

        // Pages must be loaded before setValues, because the adapter is constructed on
        // mSearchList.
        loadPages();
        setValues();
        StatsManager.getInstance().sendAction("open", "toc", "");

    }
    
    private void loadPages() {
        
        if (mPages == null) {
            mPages = new ArrayList<IPageLoaderItem>();
        }
        
        if (mSearchList == null) {
            mSearchList = new ArrayList<IPageLoaderItem>();
        }
        
        // With a single sub-issue, every page of it is listed. With several, only the first page
        // of each sub-issue is listed, and sub-issues returning null or no pages are skipped. Demo
        // mode reads the demo page list instead of the full one.
        if (GeneralBooklet.getBooket().getmSubIssuesList().size() == 1) {
            
            if (GeneralBooklet.getIsDemo()) {
                
                mPages = Dao.getInstance(QuadeRexApp.getContext()).getDemoPageList(GeneralBooklet.getBooket().getmSubIssuesList().get(0));
            }
            else {
                
                mPages = Dao.getInstance(QuadeRexApp.getContext()).getPageList(GeneralBooklet.getBooket().getmSubIssuesList().get(0));
            }
        }
        else {
            
            List<SubIssue> listPdfs = GeneralBooklet.getBooket().getmSubIssuesList();
            
            for (SubIssue pdf : listPdfs) {
                
                List<IPageLoaderItem> listOfItems = null;
                
                if (GeneralBooklet.getIsDemo()) {
                    
                    listOfItems = Dao.getInstance(QuadeRexApp.getContext()).getDemoPageList(pdf);
                }
                else {
                    
                    listOfItems = Dao.getInstance(QuadeRexApp.getContext()).getPageList(pdf);
                }
                
                if (listOfItems != null && listOfItems.size() > 0) {
                    
                    mPages.add(listOfItems.get(0));
                }
                
            }
        }
        
        // The filtered list starts as a copy of all loaded pages, so the list is complete before
        // any search.
        for (IPageLoaderItem item : mPages) {
            
            mSearchList.add(item);
        }
        
    }
    
    private void setValues() {
        
        mSerachEditText = (EditText) findViewById(R.id.et_search_in_table_of_conetent);
        mSerachEditText.addTextChangedListener(mWatcher);
        
        mTableOfContentAdapter = new TableOfContentAdapter(getContext(), mSearchList, mAdatperHelper);
        
        mList = (ListView) findViewById(R.id.lv_table_of_content);
        mList.setAdapter(mTableOfContentAdapter);
        
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                if (mTableOfContentHelper != null) {
                    
                    Linker link = getLinkerForItem(position);
                    
                    if (link != null) {
                        
                        mTableOfContentHelper.changePageToLink(link);
                    }
                }
                
                // The dialog closes on any row tap, even when no link is found or the helper is
                // gone.
                DialogTableOfContentWithSearch.this.dismiss();
                
            }
        });
        
        // Taps on the empty area around the list also close the dialog.
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_free_space);
        
        ll.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                DialogTableOfContentWithSearch.this.dismiss();
                
            }
        });
        
    }
    
    /**
     * Looks up the tapped row's page id in the full list and returns a Linker built from that
     * page's index there and 0. It returns null when the position is out of range or no id
     * matches. Example: full list ids A, B, C filtered to C; position 0 yields Linker(2, 0).
     */
    protected Linker getLinkerForItem(int position) {
        
        if (mSearchList != null && mSearchList.size() > position && mPages.size() > position) {
            
            String itemId = ((PageItem) mSearchList.get(position)).getPageId();
            String currentId;
            
            for (IPageLoaderItem listItem : mPages) {
                
                currentId = ((PageItem) listItem).getPageId();
                
                if (currentId.equals(itemId)) {
                	StatsManager.getInstance().sendAction("choose", "toc", currentId);
                    
                    return new Linker(mPages.indexOf(listItem), 0);
                }
            }
        }
        
        return null;
    }
    
    @Override
    public void onDetachedFromWindow() {
        
        // Clearing the helper stops later thumbnail requests and row taps from reaching the caller
        // after the dialog leaves the window.
        mTableOfContentHelper = null;
        mContext = null;
        super.onDetachedFromWindow();
        
    }

	/**
	 * Passes an image to the adapter; it does nothing before onCreate has created the adapter.
	 */
	public void setImage(IBitmapPack bitMapToSet) {
		if (mTableOfContentAdapter != null) {
			mTableOfContentAdapter.setImage(bitMapToSet);
		}
	}

	@Override
	public void dismiss() {
		// The soft keyboard opened by the search field is hidden first, using the field's window
		// token. The null check covers dismissal before the field has been looked up.
		if (mSerachEditText != null) {
			InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
				      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mSerachEditText.getWindowToken(), 0);
		}
		super.dismiss();
	}
    
}
