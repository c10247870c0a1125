/*
 * Shows the user's notes in a pull-to-refresh list with a search box and an optional layer filter.
 * loadData clears the list and asks SourceManager to sync the notes; the result comes back through
 * onNotesLoaded. That method caches the unfiltered list, applies the layer filter and then the
 * text filter, fills the adapter and stamps the header with the last refresh time. Each change to
 * the search text replays onNotesLoaded on the cached list without a new sync. A long press
 * confirms and deletes a note; a tap turns it into an OpenContent for the IOpenObject listener.
 */
package pl.quaderex.publisher.widget.style.leftmenu;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.dialogs.DialogHelper;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.notes.Note;
import pl.quaderex.publisher.notes.NotesAdapter;
import pl.quaderex.publisher.objects.IOpenObject;
import pl.quaderex.publisher.objects.NotesFilter;
import pl.quaderex.publisher.objects.OpenContent;
import pl.quaderex.publisher.source.SourceManager;
import pl.quaderex.publisher.util.DateManager;

public class BookmarkMenu extends FrameLayout implements
		SwipeRefreshLayout.OnRefreshListener, SourceManager.INoteSource,
		AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener,
		NoteListHeaderView.IListHeaderHandler {

	private SwipeRefreshLayout mSwipeRefreshLayout = null;

	private NotesAdapter mAdapter = null;
	private NoteListHeaderView mHeader = null;

	/**
	 * Held from the long press until the confirmation dialog is answered.
	 */
	private Note mNoteToDelete = null;
	private EditText mSearchText = null;
	private String lastSearch = "";
	/**
	 * Null means no layer filtering; set through setFilter.
	 */
	private NotesFilter mFilter = null;

	public BookmarkMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BookmarkMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BookmarkMenu(Context context) {
		super(context);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.menu_left_bookmarks, this);

		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_container);
		mSwipeRefreshLayout.setOnRefreshListener(BookmarkMenu.this);
		// These are color resource ids, not color values.
		mSwipeRefreshLayout.setColorScheme(R.color.swipe_color_1,
				R.color.swipe_color_2, R.color.swipe_color_3,
				R.color.swipe_color_4);

		mAdapter = new NotesAdapter(getContext());
		mHeader = (NoteListHeaderView) findViewById(R.id.nlhv_header_notes);
		// The header is shown only to a logged-in user, and it is checked again on every
		// visibility change.
		showOrHideHeader();

		ListView list = (ListView) findViewById(R.id.lv_bookmarks);
		list.setAdapter(mAdapter);
		list.setFastScrollEnabled(true);
		list.setOnItemClickListener(this);
		list.setOnItemLongClickListener(this);

		mSearchText = (EditText) findViewById(R.id.et_search_bookmarks);

		// Each edit refilters the cached notes through mWatcher.
		mSearchText.addTextChangedListener(mWatcher);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		showOrHideHeader();
	}

	private void showOrHideHeader() {
		if (mHeader != null) {
			if (QuadeRexApp.amIlogged()) {
				// The refresh handler is attached only on the logged-in path; a hidden header
				// never gets it.
				mHeader.setIListHeaderHandler(this);
				mHeader.setVisibility(View.VISIBLE);
			} else {
				mHeader.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Empties the adapter and shows the spinner while the sync runs. This view is passed as the
	 * INoteSource callback, so the result arrives in onNotesLoaded.
	 */
	private void loadData(boolean ignoreCache) {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(true);
		}
		if (mAdapter != null) {
			mAdapter.setChilds(null);
		}
		SourceManager sm = new SourceManager();
		sm.syncNotes(this);
	}

	@Override
	public void onRefresh() {
		loadData(false);
	}

	@Override
	public void onNotesLoaded(List<Note> noteList) {
		if (mSearchText != null && mSearchText.getVisibility() == View.GONE) {
			mSearchText.setVisibility(View.VISIBLE);
		}
		mAllNotes = noteList;
		if (mFilter != null) {
			noteList = filterIncomingList(noteList);
		}
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(false);
		}
		// A whitespace-only search is not applied, but the filter itself uses the untrimmed text,
		// so searching "ink " matches only notes containing "ink" followed by a space.
		if (mSearchText != null
				&& mSearchText.getText().toString().trim().length() > 0) {
			noteList = filterIncomingListByText(noteList);
		}
		if (noteList != null && mAdapter != null) {
			mAdapter.setChilds(noteList);
		}
		if (mHeader != null) {
			mHeader.setLastRefreshTimestamp(new DateManager()
					.getFormattedDateFromLongWithHour(SettingsManager
							.getInstance(QuadeRexApp.getContext()).getLastBookmarkRefresh()));
		}

	}

	/**
	 * Keeps notes whose content or name contains the search text, ignoring case. For example,
	 * "Ink" matches a note named "pink".
	 */
	private List<Note> filterIncomingListByText(List<Note> noteList) {
		if (noteList != null) {
			lastSearch = mSearchText.getText().toString();

			List<Note> list = new ArrayList<Note>();
			for (Note note : noteList) {
				if (note.getContent().toLowerCase()
						.contains(lastSearch.toLowerCase())
						|| note.getName().toLowerCase()
								.contains(lastSearch.toLowerCase())) {
					list.add(note);
				}
			}
			noteList = list;
		}
		return noteList;

	}

	/**
	 * Picks notes by the filter's layer type. Type 3 matches booklet ids from the id list, type 2
	 * matches issue ids from it, type 4 matches the single booklet id, and type 5 matches that
	 * booklet but only notes with an article id above 0. Any other type returns an empty list. For
	 * types 2 and 3 the output follows the id list's order: ids ["7","3"] give booklet 7's notes
	 * first, then booklet 3's.
	 */
	private List<Note> filterIncomingList(List<Note> noteList) {
		if (noteList != null && mFilter != null) {
			List<Note> filteredList = null;
			filteredList = new ArrayList<Note>();

			switch (mFilter.getLayerType()) {
			case 3:
				if (mFilter.getIdList() != null) {
					for (String idBooklet : mFilter.getIdList()) {
						for (Note note : noteList) {
							// Ids are compared as strings, so a list entry of "07" does not match
							// booklet 7.
							if (String.valueOf(note.getIdBooklet()).equals(
									idBooklet)) {
								filteredList.add(note);
							}
						}
					}
				}
				break;
			case 2:
				if (mFilter.getIdList() != null) {
					for (String idIssue : mFilter.getIdList()) {
						for (Note note : noteList) {
							if (String.valueOf(note.getIdIssue()).equals(
									idIssue)) {
								filteredList.add(note);
							}
						}
					}
				}
				break;
			case 4:

				for (Note note : noteList) {
					if (note.getIdBooklet() == mFilter.getBookletId()) {
						filteredList.add(note);
					}
				}

				break;
			case 5:

				for (Note note : noteList) {
					if (note.getIdBooklet() == mFilter.getBookletId()
							&& note.getIdArticle() > 0) {
						filteredList.add(note);
					}
				}

				break;

			default:

				break;

			}
			return filteredList;
		} else {
			return noteList;
		}
	}

	public void prepareData() {
		loadData(false);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			int index, long l) {
		if (mAdapter != null) {
			mNoteToDelete = (Note) mAdapter.getItem(index);
		}
		if (mNoteToDelete != null) {
			showDialogIfShouldDelete();
		}
		// Consumed, so the item click does not also open the note.
		return true;
	}

	private void showDialogIfShouldDelete() {
		DialogHelper.showConfirmationDialog(getContext(), null, getResources()
				.getString(R.string.delete_note),
				new DialogHelper.OnConfirmationListener() {

					@Override
					public void onConfirmed() {
						// The list is emptied before removal; this view is passed as the note
						// source, which receives the outcome.
						if (mAdapter != null) {
							mAdapter.setChilds(null);
						}

						new SourceManager().removeNote(mNoteToDelete,
								BookmarkMenu.this);
					}

					@Override
					public void onCancelled() {
					}
				});
	}

	@Override
	public void onRefreshClicked() {
		// Skipped while a refresh is already running, so two syncs are not started at once.
		if (mSwipeRefreshLayout != null && !mSwipeRefreshLayout.isRefreshing()) {
			loadData(true);
		}
	}

	private IOpenObject mIOpenObject = null;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// Nothing happens until an IOpenObject has been set via setIOpen.
		if (mIOpenObject != null) {
			if (mAdapter != null) {
				Note note = (Note) mAdapter.getItem(index);
				if (note != null) {
					OpenContent openObject = createOpenObjectFormNote(note);
					mIOpenObject.openObjectHasBeenSelected(openObject);
				}
			}
		}
	}

	/**
	 * Copies the article, page and booklet ids as they are; the issue id is converted to a string.
	 */
	private OpenContent createOpenObjectFormNote(Note note) {
		OpenContent openContent = new OpenContent();
		openContent.setAreticleId(note.getIdArticle());
		openContent.setPageid(note.getIdPage());
		openContent.setBookletId(note.getIdBooklet());
		openContent.setIssueId(String.valueOf(note.getIdIssue()));
		return openContent;
	}

	public void setIOpen(IOpenObject iOpenObject) {
		mIOpenObject = iOpenObject;
	}

	/**
	 * The last unfiltered list from a sync; it stays null until the first load completes.
	 */
	private List<Note> mAllNotes = null;

	TextWatcher mWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// This reruns filtering on the cached notes with the new text, without syncing again.
			onNotesLoaded(mAllNotes);

		}
	};

	/**
	 * Setting a filter starts a fresh sync; a null filter turns layer filtering off.
	 */
	public void setFilter(NotesFilter notesFilter) {
		this.mFilter = notesFilter;
		loadData(false);
	}
}
