/*
 * Shows a card listing every text element of the current booklet and opens a tapped one in
 * ArticleActivity. onCreateView inflates the layout, applies the background and logo from
 * QuadeRexApp.getApkVersion() and shows a loading dialog. loadData needs that view: it sets the
 * title, an empty adapter and the back button, then manageList reads the elements on a background
 * thread. Back on the UI thread the click listener is set, the dialog is dismissed and articles
 * are fed to the adapter one at a time through handler messages; unLoadData stops that chain and
 * drops every view, adapter and activity reference.
 */
package pl.quaderex.publisher.ui.highapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.articles.SimpleArticlesAdapter;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.dialogs.DialogHelper;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.SubIssue;
import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.ui.ArticleActivity;
import pl.quaderex.publisher.widget.simplelistcomponents.ISimpleListData;

/**
 * karta odpowiedzialna za wyświetlanie spisu treści całego czasopisma
 */
@SuppressLint("HandlerLeak")
public class CardTableOfContent extends CardBack {

	private View mRootView = null;
	private ListView mListOfArticles = null;
	private List<ISimpleListData> mArticles = null;
	/**
	 * Index of the next entry of mArticles to hand to the adapter; each addElementToList call
	 * advances it by one.
	 */
	private int mIterator = 0;
	private SimpleArticlesAdapter mSimpleArticlesAdapter = null;
	private TextView mTitleText = null;
	private Dialog mLoadingDialog;
	/**
	 * Message code for mHandler; addElementToList also uses the same number as the delay in
	 * milliseconds between two items.
	 */
	private final int ADD_NEXT_ITEM = 577;
	private Activity mContext = null;
	/**
	 * Each ADD_NEXT_ITEM message adds one more article; unLoadData clears the queue and nulls the
	 * handler so no further item is scheduled.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADD_NEXT_ITEM:
				addElementToList();
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.card_table_of_content, container,
				false);
		mRootView.setBackgroundResource(QuadeRexApp.getApkVersion()
				.getBackgroundId());
		QuadeRexApp.getApkVersion().setLogoFor(
				(ImageView) mRootView.findViewById(R.id.topbar_logo));
		// The dialog stays up until onPostExecute has added the first article, or until
		// unLoadData.
		mLoadingDialog = DialogHelper.showLoadingDialog(getActivity());
		return mRootView;
	}

	@Override
	public void loadData(String currentElelementId, Activity context) {

		this.mContext = context;
		mTitleText = (TextView) mRootView
				.findViewById(R.id.tv_title_of_table_content);
		mTitleText.setText(getResources().getString(R.string.table_of_content));

		mListOfArticles = (ListView) mRootView
				.findViewById(R.id.lv_table_of_content_articles);

		mSimpleArticlesAdapter = new SimpleArticlesAdapter(
				new ArrayList<ISimpleListData>(), context);
		mListOfArticles.setAdapter(mSimpleArticlesAdapter);
		setButtons();
		manageList();
	}

	private void setButtons() {
		ImageButton imageBack = (ImageButton) mRootView
				.findViewById(R.id.ibtn_table_of_content_back);
		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((pl.quaderex.publisher.customization.vidart.ui.ImageMultiDirectionReader) mContext)
						.startLibrary();
				mContext.finish();
			}
		});
	}

	private void manageList() {

		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected Boolean doInBackground(Void... params) {
				mArticles = getArticleList();
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// These are null when unLoadData ran while the query was running, and then nothing
				// is shown.
				if (mListOfArticles == null || mSimpleArticlesAdapter == null)
					return;
				setListeners();
				addElementToList();
				if (mLoadingDialog != null)
					mLoadingDialog.dismiss();
			}
		}.execute();
	}

	protected void setListeners() {
		mListOfArticles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent elementActivity = new Intent(mRootView.getContext(),
						ArticleActivity.class);
				// The position indexes mArticles directly, which matches the adapter rows because
				// items are appended in list order; the cast holds because getArticleList only
				// adds Element objects.
				elementActivity.putExtra("-1",
						((Element) mArticles.get(position)).getId());
				elementActivity
						.putExtra("type_of_content", "text");
				startActivity(elementActivity);
				mContext.overridePendingTransition(R.anim.right_in,
						R.anim.left_out);
			}
		});
	}

	private void addElementToList() {
		// Example with three articles: the first is added at once, the second about 577 ms later,
		// the third after about 1154 ms; then mIterator equals the size and no message is sent. An
		// empty list adds nothing and starts no chain.
		if (mIterator < mArticles.size()) {
			mSimpleArticlesAdapter.addElement(mArticles.get(mIterator));
			mIterator++;
			if (mHandler != null)
				mHandler.sendEmptyMessageDelayed(ADD_NEXT_ITEM, 577);
		}
	}

	private List<ISimpleListData> getArticleList() {
		List<ISimpleListData> articles = new ArrayList<ISimpleListData>();
		// This is the booklet stored through GeneralBooklet.setBooklet, as startReading in
		// DemoActivity does before opening the reader.
		Booklet booklet = GeneralBooklet.getBooket();
		for (SubIssue subIssue : booklet.getmSubIssuesList()) {
			// Only elements of type "text" are taken, appended sub-issue by sub-issue in the order
			// getmSubIssuesList returns them.
			List<Element> elements = Dao.getInstance(QuadeRexApp.getContext())
					.getElementList(subIssue, "text");
			for (Element element : elements) {
				articles.add(element);
			}
		}
		return articles;
	}

	@Override
	public void unLoadData() {

		// Removing queued messages stops the item chain before the handler reference is dropped.
		if (mHandler != null) {
			mHandler.removeMessages(ADD_NEXT_ITEM);
			mHandler = null;
		}

		if (mLoadingDialog != null) {
			if (mLoadingDialog.isShowing())
				mLoadingDialog.dismiss();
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
		if (mRootView != null)
			mRootView = null;

		mContext = null;
	}

}
