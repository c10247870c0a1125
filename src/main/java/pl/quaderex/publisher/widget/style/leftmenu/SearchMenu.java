/*
 * A side-panel view that searches notes and lists the matches. loadData clears the list, stores
 * the query and asks SourceManager to search, with this view as the callback. onSearchSourceLoaded
 * narrows the results by the NotesFilter layer type, then by query text, before filling the
 * adapter. Tapping a row turns the note's article, page, booklet and issue ids into an OpenContent
 * for IOpenObject. setFilter reloads at once with an empty query.
 */
package pl.quaderex.publisher.widget.style.leftmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.notes.Note;
import pl.quaderex.publisher.notes.NotesAdapter;
import pl.quaderex.publisher.objects.IOpenObject;
import pl.quaderex.publisher.objects.NotesFilter;
import pl.quaderex.publisher.objects.OpenContent;
import pl.quaderex.publisher.source.SourceManager;

public class SearchMenu extends FrameLayout implements SourceManager.ISearchSource , AdapterView.OnItemClickListener {

	private NotesFilter mFilter;
	
	private List<Note> mAllNotes = null;
	
	private IOpenObject mIOpenObject;
	
	/**
	 * Read by the text filter when results arrive, so it must be set before the search starts.
	 */
	String lastSearch;
	
	private NotesAdapter mAdapter;

	public SearchMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SearchMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SearchMenu(Context context) {
		super(context);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.menu_left_search,
				this);
		
		mAdapter = new NotesAdapter(getContext());
        ListView list = (ListView) findViewById(R.id.lv_search_result);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
	}

	public void loadData(String searchingText) {
		
		if(mAdapter != null) {
			// Empties the list first so earlier results do not stay visible while the search runs.
			mAdapter.setChilds(null);
		}
		
		lastSearch = searchingText;
		
		SourceManager manager = new SourceManager();
		
		manager.search(searchingText, this);
	}
	
	/**
	 * Case-insensitive substring test on a note's content or name, so a query of "sea" keeps a
	 * note named "Seaside". A null list is returned unchanged.
	 */
	private List<Note> filterIncomingListByText(List<Note> list){
		
		if(list != null){
			List<Note> filtered = new ArrayList<Note>();
			
			for (Note not : list) {
				if(not.getContent().toLowerCase().contains(lastSearch.toLowerCase()) || not.getName().toLowerCase().contains(lastSearch.toLowerCase())){
					filtered.add(not);
				}
			}
			return filtered;
		}
		
		return list;
	}

	/**
	 * Returns the list untouched when there is no filter. Otherwise the result starts empty, so a
	 * layer type outside 2 to 5, or type 2 or 3 with a null id list, yields no notes.
	 */
	private List<Note> filterIncomingList(List<Note> list) {
		
		List<Note> filtered = list;
		
		if(list != null && mFilter != null){
			
			filtered = new ArrayList<Note>();
			
        	switch (mFilter.getLayerType()) {
        	
			case 3:

				if (mFilter.getIdList() != null) {
					
					// Results follow the order of the id list, and an id listed twice adds its
					// notes twice. Ids are compared as strings.
					for (String idBooklet : mFilter.getIdList()) {
						for (Note note : list) {
							if (String.valueOf(note.getIdBooklet()).equals(idBooklet)) {
								filtered.add(note);
							}
						}
					}
				}
				
				break;
				
			case 4:
				
				for (Note note : list) {
					
					if (note.getIdBooklet() == mFilter.getBookletId()) {
						filtered.add(note);
					}
				}
				
				break;
				
			case 5:
				
				for (Note note : list) {
					
					if (note.getIdBooklet() == mFilter.getBookletId() ) {
						
						// Same booklet match as type 4, but it also drops notes whose article id
						// is zero or negative.
						if((note.getIdArticle() > 0)){
						
							filtered.add(note);
						}
					}
				}
				break;

			case 2:
				
				if (mFilter.getIdList() != null) {
					
					for (String idIssue : mFilter.getIdList()) {
						for (Note note : list) {
							if (String.valueOf(note.getIdIssue()).equals(idIssue)) {
								filtered.add(note);
							}
						}
					}
				}
				
				break;
				
			default:
				break;
			}
		}
		
		return filtered;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (mIOpenObject != null && mAdapter != null) {
			
			Note note = (Note) mAdapter.getItem(position);
			if (note != null) {
				
				OpenContent open = createOpenObjectFormNote(note);
				mIOpenObject.openObjectHasBeenSelected(open);
			}
		}
	}
	
	private OpenContent createOpenObjectFormNote(Note note){
		
		OpenContent open = new OpenContent();
		
		open.setAreticleId(note.getIdArticle());
		open.setPageid(note.getIdPage());
		open.setBookletId(note.getIdBooklet());
		open.setIssueId(String.valueOf(note.getIdIssue()));
		
		return open;
	}

	public void setIOpen(IOpenObject iOpen) {
		this.mIOpenObject = iOpen;
		
	}

	public void setFilter(NotesFilter mFilter) {
		
		this.mFilter = mFilter;
		
		// An empty query lets the filter alone decide which notes show.
		loadData("");
		
	}
	
	@Override
	public void onSearchSourceLoaded(List<Note> list, String searchtext) {
		
		mAllNotes = list;
		
		if (mFilter != null) {
        	
			list = filterIncomingList(list);
		}
		
		// A blank or whitespace-only query skips text filtering.
		if(lastSearch != null && lastSearch.trim().length() > 0){
			
			list = filterIncomingListByText(list);
		}
        
        // A null result leaves the adapter empty, as cleared by loadData.
        if(list != null && mAdapter != null){
        	mAdapter.setChilds(list);
        }
		
	}
}
