/*
 * Searches articles by a typed phrase and keeps a history of past phrases in a file. One list
 * switches between two modes tracked by isFirstUse: in phrase mode a tap fills the search box and
 * searches, and in results mode a tap opens ArticleActivity. A search runs as LoadTaskSearch: the
 * loading dialog shows, doInBackground calls searchInBase to save the phrase and fill
 * mFoundArticlesList, then onPostExecute swaps the adapter data and hides the dialog. Too-short
 * phrases and empty results are reported by toasts posted through mHandler.
 */
package pl.quaderex.publisher.customization.vidart.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.search.SearchItemPhrase;
import pl.quaderex.publisher.search.SearchManager;
import pl.quaderex.publisher.source.StorageSourceManager;
import pl.quaderex.publisher.ui.ArticleActivity;
import pl.quaderex.publisher.util.StorageManger;
import pl.quaderex.publisher.widget.simplelistcomponents.ISimpleListData;
import pl.quaderex.publisher.widget.simplelistcomponents.SimpleListAdapter;

@SuppressLint("HandlerLeak")
public class SearchActivity extends BaseActivity {

private SimpleListAdapter mAdapter;
	
	/**
	 * True while the list holds saved phrases, false while it holds search results. The item click
	 * handler and the clear-history menu branch on it.
	 */
	private boolean isFirstUse = true;
	
	private String mPhrase;
	private List<ISimpleListData> mPhrasesList;
	/**
	 * Name of the history file; saving, loading and deleting all refer to it by this name.
	 */
	private final String PHRASES_FILE = "phrases";
	/**
	 * Joins phrases in the file. String.split treats it as a regular expression, but these
	 * characters have no special meaning there, so it splits literally. A phrase containing it
	 * would come back as two phrases.
	 */
	private final String SEPARATOR = "<<>>";
	private List<ISimpleListData> mFoundArticlesList;
	
	private final int SHOW_MESSAGE_TO_LOW = 0;
	private final int SHOW_MESSAGE_NO_RESULTS = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v_activity_search);
		
		getTopBarView().setLogoVisible(true);
		getTopBarView().setListenerForButtonRight(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchActivity.this.finish();	
			}
		});
		
		//SEARCH BUTTON
		ImageButton btnSearch = (ImageButton)findViewById(R.id.btn_search);
        // With the colour as multiplier and 0 added, the filter tints the icon toward that colour.
        ColorFilter filter = new LightingColorFilter( getResources().getColor( R.color.belt_fat ) , 0 );

        Drawable myIcon = getResources().getDrawable(R.drawable.icn_search);
        myIcon.setColorFilter(filter);
        btnSearch.setBackgroundDrawable(myIcon);
		//SEARCH BUTTON
		
		mAdapter = new SimpleListAdapter(loadLastSearchPhrases(),this);
		ListView list = (ListView)findViewById(R.id.list_search);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				// In phrase mode the tapped phrase goes into the search box before execute,
				// because searchInBase reads the phrase from that box.
				if (isFirstUse){
					isFirstUse = false;
					EditText text = (EditText)findViewById(R.id.et_search);
					text.setText(mAdapter.getItemFromList(arg2).getTopValue());
					LoadTaskSearch loadTask = new LoadTaskSearch(SearchActivity.this);
					loadTask.execute(new Object());
				}
				else{
					Intent articleIntent = new Intent(arg1.getContext(), ArticleActivity.class);
		    		articleIntent.putExtra("phrase", mPhrase);
		    		
		    		// Elements use their own id instead of getObjectId. The id travels under the
		    		// "-1" extra key together with the phrase.
		    		String id = mFoundArticlesList.get(arg2).getObjectId();
		    		if (mFoundArticlesList.get(arg2) instanceof Element){
		        		id = ((Element)mFoundArticlesList.get(arg2)).getId();
		        	}

					articleIntent.putExtra("-1", id);
		    		startActivity(articleIntent);
				}
				
			}
		});		
	}
	
	protected void showToast(String message) {
        CharSequence text = message;
        int duration = Toast.LENGTH_SHORT;
        
        Toast toast = Toast.makeText(this, text, duration);
        toast.show();
	}
	
	
	
	@Override
	protected void onDestroy() {
		
		// Pending toasts are removed and the field is nulled, so searchInBase, which checks for
		// null, posts nothing after destruction.
		if (mHandler != null){
			mHandler.removeMessages(SHOW_MESSAGE_TO_LOW);
			mHandler.removeMessages(SHOW_MESSAGE_NO_RESULTS);
			mHandler = null;
		}
		
		super.onDestroy();
		
		// onPostExecute checks for a null adapter, so a search finishing after this leaves the
		// list alone.
		if (mAdapter != null) {
			mAdapter.destroy();
			mAdapter = null;
		}
	
		if (mPhrasesList != null){
			mPhrasesList.clear();
			mPhrasesList = null;
		}
		
		if (mFoundArticlesList != null){
			mFoundArticlesList.clear();
			mFoundArticlesList = null;
		}
		
	}

	
	/*
	 * Handle click events
	 */
	public void clickHandler(View view) {
		switch (view.getId()) {
		case R.id.btn_search:{			
			LoadTaskSearch loadTask = new LoadTaskSearch(SearchActivity.this);
			loadTask.execute(new Object());
			break;
		}

		default:
			break;
		}
	}

	
	
	private void rereshList(List<ISimpleListData> resultList) {
		mAdapter.setNewData(resultList);
		mAdapter.notifyDataSetChanged();
	}

	private void refreshList(List<ISimpleListData> currentList) {
		mAdapter.setNewData(currentList);
		mAdapter.notifyDataSetChanged();
	}
	
	private void addPhraseToList(String phrase)
	{
		// Duplicates are compared after trimming, so " cat " is not saved again when "cat" is
		// already listed.
		if (!phraseAlreadyExist(phrase)) 
		{
			savePhraseInFile(phrase);
		}
	}

	private void savePhraseInFile(String phrase) {
		SearchItemPhrase item = new SearchItemPhrase();
		item.setTopValue(phrase.trim());
		// The phrase joins mPhrasesList first, and then the whole list is rewritten to the file
		// rather than appended.
		mPhrasesList.add(item);

		StorageManger temp = new StorageManger();
		temp.saveStringDataToFile(getStringToSave(), PHRASES_FILE);
	}

	/**
	 * Puts SEPARATOR before every phrase and then strips the first one. For cat and dog,
	 * "<<>>cat<<>>dog" becomes "cat<<>>dog", a single "<<>>ab" becomes "ab", and an empty list
	 * yields an empty string.
	 */
	private String getStringToSave() {
		String resultToSave = "";

		for (ISimpleListData item : mPhrasesList) {
			resultToSave += SEPARATOR + item.getTopValue();
		}
		
		if (resultToSave.length() > SEPARATOR.length()){
			resultToSave = resultToSave.trim();
			resultToSave = resultToSave.substring(SEPARATOR.length());
		}
		
		return resultToSave;
	}

	private boolean phraseAlreadyExist(String phrase) {
		if (mPhrasesList != null && mPhrasesList.size() > 0) {

			for (ISimpleListData item : mPhrasesList) {
				if (item.getTopValue().trim().equals(phrase.trim())) {
					return true;
				}
			}
			return false;
		} else {
			return false;
		}
	}
	
	
	private List<ISimpleListData> loadLastSearchPhrases() {
		
		// A missing or empty file gives an empty history. The returned list is the same object
		// kept in mPhrasesList.
		mPhrasesList = new ArrayList<ISimpleListData>();
		
		StorageSourceManager manager = new StorageSourceManager();
		String source = manager.getSource(PHRASES_FILE);
		
		if (source != null && source.length() > 0){
			String[] separated = source.split(SEPARATOR);

			mPhrasesList = new ArrayList<ISimpleListData>();

			SearchItemPhrase item;
			for (int i = 0; i < separated.length; i++) {
				item = new SearchItemPhrase();
				item.setTopValue(separated[i]);
				mPhrasesList.add(item);
			}
		}
		return mPhrasesList;
	}
	
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_remove_search, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.menu_remove_all_search: {

			// The list is cleared only when the file existed. In phrase mode the adapter is
			// refreshed afterwards.
			File file = new File(StorageManger.getBasePath() + PHRASES_FILE);
			if (file.exists()) {
				file.delete();
				mPhrasesList.clear();
				if (isFirstUse){
					rereshList(mPhrasesList);
				}
			}	
			return true;
		}

		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Runs on the AsyncTask worker thread through doInBackground. Its results go into fields that
	 * onPostExecute reads on the UI thread.
	 */
	public void searchInBase() {
		isFirstUse = false;
		
		EditText text = (EditText)findViewById(R.id.et_search);
		mPhrase = text.getText().toString().trim();
		
		// At least three characters are needed after trimming. A phrase like "ab" only posts the
		// too-short toast and leaves mFoundArticlesList as it was; onPostExecute then shows that
		// list again if it holds results.
		if (mPhrase.length() > 2){
			addPhraseToList(mPhrase);	
			
			SearchManager sManager = new SearchManager();
			List<ISimpleListData> resultList = sManager.getResultsFromDatabaseForList(mPhrase);
		
			
			if (resultList.size() != 0){
				Log.v("searching", "founded result: "+resultList.size());
				
				// Results are kept only when non-empty; an empty search clears the previous
				// list.
				mFoundArticlesList = resultList;
			}
			else{
				// Clearing the results and returning to phrase mode makes onPostExecute show the
				// phrase history again.
				mFoundArticlesList = null;
				Handler handler = mHandler;
				if ( handler != null ){
					// Posted rather than shown directly, because this code runs on the worker
					// thread.
					handler.sendEmptyMessageDelayed(SHOW_MESSAGE_NO_RESULTS, 1);
				}
				isFirstUse = true;
			}
		}
		else{
			if ( mHandler != null ){
				mHandler.sendEmptyMessageDelayed(SHOW_MESSAGE_TO_LOW, 1);
			}			
		}
		
	}
	
	/**
	 * Created on the thread that constructs the activity, so handleMessage and its toasts run on
	 * the UI thread.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
			case SHOW_MESSAGE_TO_LOW:
				showToast(getString(R.string.search_to_low));
				break;
			case SHOW_MESSAGE_NO_RESULTS:
				showToast(getString(R.string.search_no_result));
				break;
			default:
				break;
			}
			
		
		}		
	};
	
	 public class LoadTaskSearch extends AsyncTask<Object, Object, Object> {

			/**
			 * Holds the activity weakly; onPostExecute stops if the activity has been collected or
			 * its adapter was nulled in onDestroy.
			 */
			private final WeakReference<SearchActivity> mLoadTask;

			public LoadTaskSearch(SearchActivity activity) {
				mLoadTask = new WeakReference<SearchActivity>(activity);
			}

			@Override
			protected void onPreExecute() {
				mLoadTask.get().showLoadingDialog();
			}

			@Override
			protected void onCancelled() {
				mLoadTask.get().hideLoadingDialog();
				super.onCancelled();
			}

			@Override
			protected void onPostExecute(Object result) {
				SearchActivity activity = mLoadTask.get();
				if (activity == null || mAdapter == null){
					return;
				}
				// Non-empty results switch the list to results mode. Otherwise the list shows the
				// phrase history, including any phrase just added, and returns to phrase mode.
				if (mFoundArticlesList != null && mFoundArticlesList.size() > 0){
					refreshList(mFoundArticlesList);
				}
				else{
					refreshList(mPhrasesList);
					isFirstUse = true;
				}		
				activity.hideLoadingDialog();
			}

			@Override
			protected Object doInBackground(Object... arg0) {	
				searchInBase();
				return null;
			}
		}


	 
	 
}
