/*
 * A search screen that first lists earlier phrases, read from the "phrases" file and split on
 * SEPARATOR. The first tap on a list entry copies that phrase into the search field and runs
 * LoadTaskSearch. Every later tap opens ArticleActivity with the entry's article id and the
 * current phrase, then closes this screen. The search button also runs the task. The task shows
 * the loading dialog, runs search() on a worker thread and, unless the activity or adapter is
 * gone, shows mPhrasesList again and hides the dialog.
 */
package pl.quaderex.publisher.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.main.BaseReaderActivity;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.search.SearchItemPhrase;
import pl.quaderex.publisher.source.StorageSourceManager;
import pl.quaderex.publisher.util.StorageManger;
import pl.quaderex.publisher.widget.simplelistcomponents.ISimpleListData;
import pl.quaderex.publisher.widget.simplelistcomponents.SimpleListAdapter;

public class SearchActivity extends BaseReaderActivity {

    /**
     * Set to false only by noStartedValues. When false, the article intent also carries a
     * "transported_id".
     */
    private boolean isLocalSearch = true;
    private SimpleListAdapter mAdapter;
    /**
     * Never set back to true, so only the very first list tap fills the search field; all later
     * taps open articles.
     */
    private boolean isFirstUse = true;
    /**
     * Set by search() and passed to ArticleActivity as the "phrase" extra.
     */
    private String mPhrase;

    /**
     * Holds the stored phrases. It is rebuilt by loadLastSearchPhrases and emptied when the phrase
     * file is removed.
     */
    private List<ISimpleListData> mPhrasesList;

    private final String PHRASES_FILE = "phrases";
    private final String SEPARATOR = "<<>>";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // The adapter starts with the stored phrases, which must be loaded before the list is
        // attached.
        mAdapter = new SimpleListAdapter(loadLastSearchPhrases(), this);

        ListView list = (ListView) findViewById(R.id.list_search);
        tryToPrepareIssueId();
        list.setAdapter(mAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    final View view,
                                    int position,
                                    long id) {
                Log.v("seach", "find item clicked " + position);

                if (isFirstUse) {
                    isFirstUse = false;
                    EditText text = (EditText) findViewById(R.id.et_search);
                    text.setText(mAdapter.getItemFromList(position).getTopValue());
                    LoadTaskSearch loadTask = new LoadTaskSearch(SearchActivity.this);
                    loadTask.execute(new Object());
                } else {
                    Intent articleIntent = new Intent(view.getContext(), ArticleActivity.class);
                    if (!isLocalSearch) {
                        // Built as path + "/" + parent id, so an entry with path "a" and parent
                        // "7" sends "a/7".
                        articleIntent.putExtra("transported_id", mAdapter.getItemFromList(position).getPath() + "/" + mAdapter.getItemFromList(position).getIdParent());
                    }
                    articleIntent.putExtra("article_id", mAdapter.getItemFromList(position).getObjectId());
                    articleIntent.putExtra("phrase", mPhrase);
                    startActivity(articleIntent);
                    // Closing this screen means going back from the article does not return to the
                    // search list.
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        // Once mAdapter is null, a search task that finishes later returns early in onPostExecute.
        super.onDestroy();

        if (mAdapter != null) {
            mAdapter.destroy();
            mAdapter = null;
        }

        if (mPhrasesList != null) {
            mPhrasesList.clear();
            mPhrasesList = null;
        }
    }

    @Override
    public void noStartedValues() {
        isLocalSearch = false;
    }

    public void clickHandler(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                LoadTaskSearch loadTask = new LoadTaskSearch(this);
                loadTask.execute(new Object());
                break;
        }
    }

    /**
     * Shows the given list. refreshList below always shows mPhrasesList.
     */
    private void rereshList(List<ISimpleListData> resultList) {
        mAdapter.setNewData(resultList);
        mAdapter.notifyDataSetChanged();
    }

    private void refreshList() {
        mAdapter.setNewData(mPhrasesList);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Called from doInBackground, so it runs on a worker thread. The phrase is stored even when it
     * is too short.
     */
    private void search() {
        EditText text = (EditText) findViewById(R.id.et_search);
        mPhrase = text.getText().toString();

        // Phrases of zero to two characters only trigger the toast: "ab" is rejected, "abc"
        // passes.
        if (mPhrase.length() <= 2) {
            // called from a background thread, so the toast has to be shown on the UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(QuadeRexApp.getContext(), "za ma\u0142o znak\u00f3w", Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
        }
    }

    /**
     * Null or empty file content gives an empty list. Otherwise each part becomes one item:
     * "news<<>>sport" gives two. split takes a regex, but "<<>>" has no special characters, so it
     * splits on the literal text; trailing empty parts are dropped.
     */
    private List<ISimpleListData> loadLastSearchPhrases() {
        String source;
        mPhrasesList = new ArrayList<ISimpleListData>();
        source = new StorageSourceManager().getSource(PHRASES_FILE);

        if (source != null && source.length() > 0) {
            String[] separated = source.split(SEPARATOR);

            mPhrasesList = new ArrayList<ISimpleListData>();
            for (int i = 0; i < separated.length; i++) {
                SearchItemPhrase item = new SearchItemPhrase();
                item.setTopValue(separated[i]);
                mPhrasesList.add(item);
            }
        }
        return mPhrasesList;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_remove_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case R.id.menu_remove_all_search:
                // The name is appended to getBasePath() with no separator added.
                File file = new File(StorageManger.getBasePath() + PHRASES_FILE);
                // The list is cleared only when the file existed; if there was no file, the shown
                // list stays as it is.
                if (file.exists()) {
                    file.delete();
                    mPhrasesList.clear();
                    // The adapter shows mPhrasesList before and after the first pick, so it is
                    // always told of the clear.
                    rereshList(mPhrasesList);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Holds the activity weakly and reaches its dialog methods through that reference.
     */
    public class LoadTaskSearch extends AsyncTask<Object, Object, Object> {

        private final WeakReference<BaseReaderActivity> mLoadTask;

        public LoadTaskSearch(BaseReaderActivity mActivity) {
            this.mLoadTask = new WeakReference<BaseReaderActivity>(mActivity);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread right after execute(), while the activity is still alive.
            mLoadTask.get().showLoadingDialog();
        }

        @Override
        protected void onCancelled() {
            mLoadTask.get().hideLoadingDialog();
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Object result) {
            BaseReaderActivity activity = mLoadTask.get();
            // When the activity is gone or already destroyed, the method returns before hiding the
            // loading dialog.
            if (activity == null || mAdapter == null) {
                return;
            }
            refreshList();
            activity.hideLoadingDialog();
        }

        @Override
        protected Object doInBackground(Object... params) {
            Log.v("ePub", "start searching");
            // search() is called here, off the UI thread, which is why it posts its toast with
            // runOnUiThread.
            search();
            return null;
        }
    }
}
