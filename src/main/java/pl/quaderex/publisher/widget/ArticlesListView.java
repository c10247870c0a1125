package pl.quaderex.publisher.widget;

import android.content.Context;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.List;

import pl.quaderex.publisher.objects.readercomponets.ArticleList;
import pl.quaderex.publisher.objects.readercomponets.Category;

/**
 * Article list of a booklet in text mode: the categories as groups with their articles as
 * children, shown through an ArticleList adapter.
 */
public class ArticlesListView extends ExpandableListView {

	private ArticleList mArticleList;

	public ArticlesListView(Context context, List<Category> categories) {
		super(context);
		mArticleList = new ArticleList(context, categories);
		setAdapter(mArticleList);
	}

	/**
	 * 0 after destroy().
	 */
	public int getGroupCount() {
		return mArticleList == null ? 0 : mArticleList.getGroupCount();
	}

	/**
	 * Detaches the adapter and the listeners, so the list shows nothing afterwards.
	 */
	public void destroy() {
		setOnGroupClickListener(null);
		setOnChildClickListener(null);
		setAdapter((ExpandableListAdapter) null);
		mArticleList = null;
	}
}
