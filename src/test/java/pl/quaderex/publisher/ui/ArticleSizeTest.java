/*
 * Puts in an AndroidMagazine whose article menu is off, opens an article, and taps the top bar's
 * size buttons. One tap up must raise SettingsManager's default web font size by 5 and set the
 * WebView's text zoom to the same value. Two taps down must then leave the size 5 below where it
 * started.
 */
package pl.quaderex.publisher.ui;

import static org.junit.Assert.assertEquals;
import static pl.quaderex.publisher.Reading.idle;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import pl.quaderex.publisher.Reading;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.versions.AndroidMagazine;
import pl.veltetor.androidmagazine.R;

/**
 * Text size: the article reader's top bar, which brands without the in-article menu show
 * (brand 27 has the menu with favourites, which hides the bar: the test sets such a brand in).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticleSizeTest {

	@Test
	public void topBarMakesTheTextBiggerAndSmaller() throws Exception {
		// The anonymous subclass changes only the menu answer, so every other part of brand 27
		// stays as it is.
		pl.quaderex.publisher.ViewFinder.useVersion(new AndroidMagazine() {
			@Override
			public boolean getMenuInArticlesAvalible() {
				return false;
			}
		});
		Activity article = ArticleTest.openArticle().mTop.get();
		SettingsManager settings = SettingsManager.getInstance(article);
		// Read before any tap, so the checks are relative: starting at 100, one tap up gives 105
		// and two down give 95.
		int size = settings.getDefaultFontSizeInWeb();

		Reading.tap(article.findViewById(R.id.btn_topbar_article_size_up));
		idle(500);
		assertEquals(size + 5, settings.getDefaultFontSizeInWeb());
		WebView text = Reading.find(article.findViewById(R.id.pager), WebView.class);
		assertEquals(size + 5, text.getSettings().getTextZoom());
		View smaller = article.findViewById(R.id.btn_topbar_article_size_down);
		// The two taps run back to back, and the single idle after them must settle both before
		// the size is read.
		Reading.tap(smaller);
		Reading.tap(smaller);
		idle(500);
		assertEquals(size - 5, settings.getDefaultFontSizeInWeb());
	}
}
