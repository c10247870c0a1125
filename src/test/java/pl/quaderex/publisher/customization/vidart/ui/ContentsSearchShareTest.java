package pl.quaderex.publisher.customization.vidart.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.quaderex.publisher.Reading.chosen;
import static pl.quaderex.publisher.Reading.idle;
import static pl.quaderex.publisher.Reading.started;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import pl.quaderex.publisher.AppHost;
import pl.quaderex.publisher.Reading;
import pl.quaderex.publisher.ui.ArticleActivity;
import pl.quaderex.publisher.util.StorageManger;
import pl.veltetor.androidmagazine.R;

/** From the reader's top bar: table of contents, search in the downloaded articles, a page shared as a picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentsSearchShareTest {

	AppHost mHost;

	/** Types the phrase in the search screen and presses its button. */
	void search(String phrase) throws Exception {
		Activity search = mHost.mTop.get();
		((EditText) search.findViewById(R.id.et_search)).setText(phrase);
		search.findViewById(R.id.btn_search).performClick();
		idle(1500);
	}

	@Test
	public void contentsSearchAndSharedPage() throws Exception {
		mHost = Reading.openFreeIssue();
		ActivityController<? extends Activity> reader = mHost.mTop;

		// share: the shown page, scaled to 40%, as a JPEG file
		Reading.tap(reader.get().findViewById(R.id.btn_topbar_share));
		idle(1000);
		Intent page = chosen();
		assertEquals("image/*", page.getType());
		File jpeg = new File(((Uri) page.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(StorageManger.getBasePath() + "temporary_file.jpg", jpeg.getPath());
		assertEquals(244, BitmapFactory.decodeFile(jpeg.getPath()).getWidth());

		// contents: "more", text mode, the issue's articles; one opens in the article reader
		Reading.tap(reader.get().findViewById(R.id.btn_topbar_more));
		idle(500);
		Reading.menu("Tryb tekstowy");
		mHost.start(started());
		idle(3000);
		ListView articles = (ListView) mHost.mTop.get().findViewById(R.id.lv_table_of_content_articles);
		assertEquals(2, articles.getCount());
		assertNotNull(Reading.text(articles, "Od redakcji"));
		articles.performItemClick(articles.getChildAt(1), 1, 1);
		Intent article = started();
		assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("5011", article.getStringExtra("-1"));
		Reading.back(mHost, reader);

		// search: too short a phrase is refused, a found one is kept and leads to its article
		Reading.tap(reader.get().findViewById(R.id.btn_topbar_search_start));
		idle(500);
		mHost.start(started());
		search("Te");
		assertEquals(mHost.mTop.get().getString(R.string.search_to_low), ShadowToast.getTextOfLatestToast());
		search("lekturę");
		search("lekturę");
		search("Telefony");
		ListView found = (ListView) mHost.mTop.get().findViewById(R.id.list_search);
		assertEquals(1, found.getCount());
		found.performItemClick(found.getChildAt(0), 0, 0);
		Intent hit = started();
		assertEquals("5001", hit.getStringExtra("-1"));
		assertEquals("Telefony", hit.getStringExtra("phrase"));
		assertEquals("lekturę<<>>Telefony", new StorageManger().readStringFromFile("phrases"));

		// the next search screen lists the phrases; "remove all" from its menu forgets them
		mHost.start(new Intent(reader.get(), SearchActivity.class));
		idle(500);
		assertEquals(2, ((ListView) mHost.mTop.get().findViewById(R.id.list_search)).getCount());
		assertTrue(shadowOf(mHost.mTop.get()).clickMenuItem(R.id.menu_remove_all_search));
		assertFalse(new File(StorageManger.getBasePath() + "phrases").exists());

		// a search that finds nothing lists the phrases again, not the article found before
		search("Telefony");
		search("Qwertyuiop");
		assertEquals(2, ((ListView) mHost.mTop.get().findViewById(R.id.list_search)).getCount());
	}
}
