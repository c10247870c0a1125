package pl.quaderex.publisher.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pl.quaderex.publisher.Reading.chosen;
import static pl.quaderex.publisher.Reading.hotspot;
import static pl.quaderex.publisher.Reading.idle;
import static pl.quaderex.publisher.Reading.menu;
import static pl.quaderex.publisher.Reading.root;
import static pl.quaderex.publisher.Reading.started;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import pl.quaderex.publisher.AppHost;
import pl.quaderex.publisher.Reading;
import pl.quaderex.publisher.customization.vidart.ui.SearchActivity;
import pl.veltetor.androidmagazine.R;

/** The article text reader opened from an article's hotspot: swipe, its menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticleTest {

	/** The free issue in the reader, then its first article's hotspot: the article reader is on top. */
	static AppHost openArticle() throws Exception {
		AppHost host = Reading.openFreeIssue();
		Reading.tap(host.mTop.get(), 160, 440);
		idle(1000);
		Reading.tap(hotspot(root(host), "5001"));
		idle(1500);
		host.start(started());
		idle(1500);
		return host;
	}

	@Test
	public void swipesBetweenArticlesAndUsesItsMenu() throws Exception {
		Activity article = openArticle().mTop.get();
		ViewPager pager = (ViewPager) article.findViewById(R.id.pager);
		// the issue's two articles, opened at the tapped one
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		Reading.drag(article, 280, 300, 30, 300);
		Reading.frames(article, 20);
		assertEquals(1, pager.getCurrentItem());

		// a tap on the text opens the menu: e-mail and share send the shown article
		Reading.tapText(article);
		menu("E-mail");
		Intent mail = chosen();
		assertEquals("plain/text", mail.getType());
		assertTrue(String.valueOf(mail.getCharSequenceExtra(Intent.EXTRA_TEXT)).contains("Dziękujemy za lekturę."));
		Reading.tapText(article);
		menu("Udostępnij");
		assertEquals("Dziękujemy za lekturę.", String.valueOf(chosen().getStringExtra(Intent.EXTRA_TEXT)).trim());

		// search opens the search screen (favourites: VidartTest)
		Reading.tapText(article);
		menu("Szukaj");
		assertEquals(SearchActivity.class.getName(), started().getComponent().getClassName());
	}
}
