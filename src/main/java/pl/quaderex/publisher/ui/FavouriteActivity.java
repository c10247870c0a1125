/*
 * Lists the user's favourite articles read from Dao, loading them in the background and then
 * adding them to the adapter one at a time through mHandler. Tapping an article opens
 * ArticleActivity and sets wasOpen, so the next onResume empties the adapter and reloads, since
 * the favourites may have changed. An empty result shows a message dialog whose close goes back.
 */
package pl.quaderex.publisher.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.articles.SimpleArticlesAdapter;
import pl.quaderex.publisher.customization.vidart.ui.BaseActivity;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.dialogs.DialogHelper;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.readercomponets.Article;
import pl.quaderex.publisher.widget.simplelistcomponents.ISimpleListData;

/**
 * Obsługuje wyświetlanie listy ulubionych artykułów.
 * 
 */
@SuppressLint("HandlerLeak")
public class FavouriteActivity extends BaseActivity {

	private Dialog mLoadingDialog;

	private ListView mListOfArticles = null;
	private List<ISimpleListData> mArticles = null;
	/**
	 * Index of the next article in mArticles to add to the adapter; reset to 0 on each reload.
	 */
	private int mIterator = 0;
	private SimpleArticlesAdapter mSimpleArticlesAdapter = null;

	private TextView mTitleText = null;

	/**
	 * Used both as the message code and as the delay in milliseconds between items.
	 */
	private final int ADD_NEXT_ITEM = 577;

	/**
	 * Set by an item tap; onResume reloads only when it is true, and manageList resets it.
	 */
	private boolean wasOpen = false;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favourities);
		loadData();

		getTopBarView().setLogoVisible(true);
		getTopBarView().setListenerForButtonRight(new View.OnClickListener() {
			@Override
			public void onClick(final View arg0) {
				onBackPressed();
			}
		});

	}

	@Override
	protected void onDestroy() {

		// Removing pending messages and nulling the handler stops addElementToList from scheduling
		// more items.
		if (mHandler != null) {
			mHandler.removeMessages(ADD_NEXT_ITEM);
			mHandler = null;
		}

		if (mLoadingDialog != null) {
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			mLoadingDialog = null;
		}

		if (mArticles != null) {
			mArticles.clear();
			mArticles = null;
		}

		if (mSimpleArticlesAdapter != null) {
			mSimpleArticlesAdapter.destroy();
			mSimpleArticlesAdapter = null;
		}

		if (mListOfArticles != null) {
			mListOfArticles.removeAllViewsInLayout();
			mListOfArticles.setOnItemClickListener(null);
			mListOfArticles.setAdapter(null);
			mListOfArticles = null;
		}

		super.onDestroy();
	}

	public void loadData() {

		mTitleText = (TextView) findViewById(R.id.tv_title_of_table_content);
		mTitleText.setText(getResources().getString(R.string.table_of_favourities));

		mListOfArticles = (ListView) findViewById(R.id.lv_table_of_content_articles);

		// The adapter starts empty; items arrive one by one from addElementToList.
		mSimpleArticlesAdapter = new SimpleArticlesAdapter(
				new ArrayList<ISimpleListData>(), this);

		mListOfArticles.setAdapter(mSimpleArticlesAdapter);

		manageList();
	}

	@Override
	protected void onResume() {
		// On the first resume after onCreate wasOpen is false, so the list loaded by loadData is
		// not loaded twice.
		if (wasOpen) {
			mSimpleArticlesAdapter.clearList();
			mSimpleArticlesAdapter.notifyDataSetChanged();
			mIterator = 0;
			manageList();
		}
		super.onResume();
	}

	private void manageList() {

		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected void onPreExecute() {
				if (wasOpen) {
					if (mLoadingDialog != null) {
						mLoadingDialog.show();
					}
				}
			}

			@Override
			protected Boolean doInBackground(final Void... params) {
				// The list field is replaced before the click listener is attached, so taps index
				// into the new list.
				mArticles = getArticleList();
				setListeners();
				return false;
			}

			@Override
			protected void onPostExecute(final Boolean result) {
				// A null or empty list shows the dialog instead of starting the item sequence.
				if (mArticles != null && mArticles.size() > 0) {
					addElementToList();
				} else {
					DialogHelper.showMessageDialog(
							FavouriteActivity.this, getString(R.string.information_title), getString(R.string.dialog_no_fav),
							new DialogHelper.OnMessageListener() {
						
						@Override
						public void onClose() {
							onBackPressed();
							
						}
					} );
				}
				
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
			}
		}.execute();
		// Reset right after execute, without waiting for the background load.
		wasOpen = false;

	}

	protected void setListeners() {
		if (mListOfArticles != null) {

			mListOfArticles.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(final AdapterView<?> parent,
						final View view, final int position, final long id) {
					wasOpen = true;

					final Intent elementActivity = new Intent(
							FavouriteActivity.this, ArticleActivity.class); 
					// The article id travels under the key "-1".
					elementActivity.putExtra("-1", ((Article) mArticles.get(position))
							.getArticleId());

					elementActivity.putExtra("type_of_content",

					"text");
					{
						elementActivity.putExtra("TYPE_READING_ARTICLE",
								"TYPE_READING_FAVOURITE");

					}
					startActivity(elementActivity);
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				}
			});
		}
	}

	private void addElementToList() {
		// Stops once every article is added or the adapter is destroyed; e.g. with 3 articles
		// items go in at about 0, 577 and 1154 ms, and the fourth call adds nothing and sends no
		// message.
		if (mIterator < mArticles.size() && mSimpleArticlesAdapter != null) {
			mSimpleArticlesAdapter.addElement(mArticles.get(mIterator));

			mIterator++;
			if (mHandler != null) {
				mHandler.sendEmptyMessageDelayed(ADD_NEXT_ITEM, ADD_NEXT_ITEM);
			}
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case ADD_NEXT_ITEM:
				addElementToList();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Wczytanie danych.
	 */
	private List<ISimpleListData> getArticleList() {
		// Copies Dao's article list into a list typed for the adapter.
		final List<ISimpleListData> articles = new ArrayList<ISimpleListData>();
		final List<Article> baseArticleList = Dao.getInstance(
				QuadeRexApp.getContext()).getFavouritesArticles();
		
		
		for (final Article baseArticle : baseArticleList) {
			
			final Article article = baseArticle;
			articles.add(article);
		}
		return articles;
	}
}
