/*
 * Shows the table of contents of an issue. loadDataAndShow keeps the IOpenObject and asks
 * SourceManager to load the sections, with this frame as the callback. onTocSourceLoaded then
 * hides the progress bar and, for a non-null list, adds one SectionTocView per section to the
 * container. A second builder flattens sections, categories and items into a single NLevelItem
 * list for NLevelAdapter.
 */
package pl.quaderex.publisher.toc;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.objects.CategoryToc;
import pl.quaderex.publisher.objects.IOpenObject;
import pl.quaderex.publisher.objects.Section;
import pl.quaderex.publisher.objects.TocItem;
import pl.quaderex.publisher.source.SourceManager;
import pl.quaderex.publisher.toc.solution2.NLevelAdapter;
import pl.quaderex.publisher.toc.solution2.NLevelItem;
import pl.quaderex.publisher.toc.solution2.NLevelView;
import pl.quaderex.publisher.toc.solution3.SectionTocView;

public class TocFrame extends FrameLayout implements SourceManager.ITocSource, SectionFrame.ITocViewHandler,
		View.OnClickListener {

	List<NLevelItem> mList;
	ListView listView;
	private LinearLayout mContainer = null;
	/**
	 * Handed to every SectionTocView built in loadSolution3, so loadDataAndShow must set it before
	 * the sections arrive.
	 */
	private IOpenObject mIOpenObjec = null;

	public TocFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TocFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TocFrame(Context context) {
		super(context);
		init();
	}

	private void init(){
		setOnClickListener(this);
		LayoutInflater.from(getContext()).inflate(R.layout.toc_frame, this);
		mContainer = (LinearLayout) findViewById(R.id.ll_toc_container);
	}
	
	public void loadDataAndShow(TocToLoad tocToLoad, IOpenObject iOpenObject){
		mIOpenObjec = iOpenObject;
		SourceManager manager = new SourceManager(); 
		manager.loadToc(tocToLoad, this);
	}

	/**
	 * Runs as the SourceManager callback; a null list only hides the progress bar.
	 */
	@Override
	public void onTocSourceLoaded(List<Section> list, String idIssue) {
		Log.v("", "toc's loaded ");
		ProgressBar pb = (ProgressBar) findViewById(R.id.loading_toc_progressbar);
		if(pb != null){
			pb.setVisibility(View.GONE);
		}
		if(list != null){
			loadSolution3(list, idIssue);
		}
	}

	@Override
	public void onItemSelected() {
		
	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Each section gets the issue id before setSection and is shown expanded through showChilds.
	 * Views are appended without clearing the container, so each load adds another set.
	 */
	private void loadSolution3(final List <Section> list, String idIssue) {
		
		for (Section sec : list) {
			SectionTocView sectionFrame = new SectionTocView(getContext());
			sectionFrame.setIOpenObject(mIOpenObjec);
			sec.setIssueId(idIssue);
			sectionFrame.setSection(sec);
			sectionFrame.showChilds();
			mContainer.addView(sectionFrame);
			
			
			
		}

	}
	/**
	 * Builds the list depth first: each section, then each of its categories followed by that
	 * category's items, with every entry linked to its parent and given a factory for its row
	 * view. For example, a section with categories of 3 and 1 items yields 7 entries: section,
	 * category, three items, category, item.
	 */
	private void loadSolutiion2(final List <Section> list) {


		for (Section sec : list) {
			final NLevelItem grandParent = new NLevelItem(sec, null, new NLevelView() {

				@Override
				public View getView(NLevelItem item) {
					SectionView sectionView = new SectionView(getContext());
					sectionView.setName(((Section) item.getWrappedObject()).getName());
					return sectionView;
				}
			});

			mList.add(grandParent);

			for (CategoryToc toc : sec.getCategories()) {

				final NLevelItem parent = new NLevelItem(toc, grandParent, new NLevelView() {

					@Override
					public View getView(NLevelItem item) {
						CategoryView categoryView = new CategoryView(getContext());
						categoryView.setName(((CategoryToc) item.getWrappedObject()).getName());
						return categoryView;
					}
				});
				mList.add(parent);

				for (TocItem tocItem : toc.getTocItems()) {

					NLevelItem child = new NLevelItem(tocItem, parent, new NLevelView() {

						@Override
						public View getView(NLevelItem item) {
							TocItemView itemView = new TocItemView(getContext());
							itemView.setName(((TocItem) item.getWrappedObject()).getName());
							return itemView;
						}
					});
					mList.add(child);
				}
			}

		}

		NLevelAdapter adapter = new NLevelAdapter(mList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// A tap toggles the entry at the tapped position in the adapter.
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				((NLevelAdapter) listView.getAdapter()).toggle(arg2);
				((NLevelAdapter) listView.getAdapter()).getFilter();
			}
		});
	}
}
