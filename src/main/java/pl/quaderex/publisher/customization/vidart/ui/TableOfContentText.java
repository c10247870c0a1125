/*
 * Shows the text articles of the current booklet as a list. The articles are loaded off the main
 * thread, and the rows then appear one at a time. onCreate shows a loading dialog, attaches an
 * empty adapter and starts manageList. Its background step collects every text element of each
 * sub-issue through Dao, and its main-thread step adds the first row and dismisses the dialog.
 * Each addElementToList posts a delayed ADD_NEXT_ITEM message, and the handler answers it by
 * adding the next row until mArticles runs out. A tap opens ArticleActivity for that element, and
 * onDestroy stops the message chain before it releases the list data.
 */
package pl.quaderex.publisher.customization.vidart.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
 * Activity for text table of contents
 * 
 */
public class TableOfContentText extends Activity {
	
	/** Loading dialog */
	private Dialog mLoadingDialog;
	/** It is the list with articles */
	private ListView mListOfArticles = null;
	/** Articles to show */
	private List<ISimpleListData> mArticles = null;
	/** For iterate all elements in {@link #mArticles} */
	private int mIterator = 0;
	/** For convert list of articles to view */
	private SimpleArticlesAdapter mSimpleArticlesAdapter = null;
	/** This element is at top of screen, beside the back button */
	private TextView mTitleText = null;
	/** Message id for adding the next item, also used as the delay in ms */
	private final int ADD_NEXT_ITEM = 0x241;
	/** Context of this activity */
	private Activity mContext = null;
	/** mHandler for switch, what is happen */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only the delayed step message is acted on; other messages are ignored.
			case ADD_NEXT_ITEM:
				addElementToList();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.card_table_of_content);
		
		QuadeRexApp.getApkVersion().setLogoFor((ImageView)findViewById(R.id.topbar_logo));
		
		
		// The loading dialog shows until the first row is added in onPostExecute, or until
		// onDestroy.
		mLoadingDialog = DialogHelper.showLoadingDialog(this);
		mTitleText = (TextView) findViewById(R.id.tv_title_of_table_content);
		mTitleText.setText(getResources().getString(R.string.table_of_content));
		mListOfArticles = (ListView) findViewById(R.id.lv_table_of_content_articles);
		// Starts empty; rows are added one by one later from mArticles.
		mSimpleArticlesAdapter = new SimpleArticlesAdapter(new ArrayList<ISimpleListData>(), this);
		mListOfArticles.setAdapter(mSimpleArticlesAdapter);

		setButtons();
		manageList();
	}
	
	/** Set the back button */
	private void setButtons() {
		ImageButton imageBack = (ImageButton) findViewById(R.id.ibtn_table_of_content_back);
		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	/**
	 * For load articles from database
	 */
	private void manageList() {
		new AsyncTask<Void, Void , Boolean >() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Boolean doInBackground(Void... voids) {
				// Runs on a worker thread; mArticles is read only after this completes, in
				// onPostExecute on the main thread.
				mArticles = getArticleList();
				// The returned value is ignored by onPostExecute.
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// onDestroy nulls these fields, so a load that finishes after the activity is
				// destroyed is dropped here.
				if (mSimpleArticlesAdapter == null || mListOfArticles == null || mArticles == null) {
					return;
				}
				setListeners();
				// Adds the first row directly; each later row comes from the handler chain this
				// call starts.
				addElementToList();
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
			}
		}.execute();
	}
	
	/** 
	 * For detect click on element of {@link #mListOfArticles}
	 */
	protected void setListeners() {
		mListOfArticles.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent elementActivity = new Intent(TableOfContentText.this,
						ArticleActivity.class);
				// The position indexes mArticles, because rows are added to the adapter in that
				// same order. The cast holds because getArticleList adds only Element objects. The
				// extra key is the literal "-1".
				elementActivity.putExtra("-1", ((Element) mArticles.get(position)).getId());
				elementActivity.putExtra("type_of_content", "text");
				TableOfContentText.this.startActivity(elementActivity);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}

		});

	}
	
	/** Add the next element to {@link #mSimpleArticlesAdapter}  */
	private void addElementToList() {
		// An empty list adds nothing and schedules no message, so the chain ends once mIterator
		// reaches the size.
		if (mIterator < mArticles.size()) {
			mSimpleArticlesAdapter.addElement(mArticles.get(mIterator));
			mIterator++;
			// mHandler is null after onDestroy, which ends the chain.
			if (mHandler != null) {
				// The message id doubles as the delay: 0x241 is 577 ms, so with 10 articles the
				// last row appears about 9 × 577 = 5193 ms after the first.
				mHandler.sendEmptyMessageDelayed(ADD_NEXT_ITEM, ADD_NEXT_ITEM);
			}
		}
	}
	
	
	private List<ISimpleListData> getArticleList() {
		List<ISimpleListData> articles = new ArrayList<ISimpleListData>();
		List<Element> elements;
		// The booklet comes from static state and must already be loaded before this activity
		// starts.
		Booklet booklet = GeneralBooklet.getBooket();

		for (SubIssue subIssue : booklet.getmSubIssuesList()) {
			// One query per sub-issue, filtered to the "text" type, so the articles keep the
			// booklet's sub-issue order.
			elements = Dao.getInstance(QuadeRexApp.getContext()).getElementList(subIssue, "text");
			for (Element element : elements) {
				articles.add(element);
			}
		}
		return articles;	
	}

	/** {@inheritDoc} */
	@Override
	protected void onDestroy() {

		if (mHandler != null) {
			// Removes any pending step before mArticles is nulled below; otherwise a late message
			// would run addElementToList on a null list.
			mHandler.removeMessages(ADD_NEXT_ITEM);
			mHandler = null;
		}


		super.onDestroy();

		// The dialog may still be showing if the activity is destroyed before loading finishes.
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
			// Detaches the listener and adapter so neither is used after the adapter is destroyed.
			mListOfArticles.removeAllViewsInLayout();
			mListOfArticles.setOnItemClickListener(null);
			mListOfArticles.setAdapter(null);
			mListOfArticles = null;
		}

		mContext = null;
	}
}
