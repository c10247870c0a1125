package pl.quaderex.publisher.objects.readercomponets;

import java.util.List;

/**
 * A category name with its articles, one group of the articles list.
 */
public class Category {

	private String mCategory;
	private List<Article> mArticles;

	public String getCategory() {
		return mCategory;
	}

	public void setCategory(String category) {
		mCategory = category;
	}

	public List<Article> getArticles() {
		return mArticles;
	}

	public void setArticles(List<Article> articles) {
		mArticles = articles;
	}
}
