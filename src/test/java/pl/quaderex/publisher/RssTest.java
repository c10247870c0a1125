/*
 * Covers the RSS feed from the library button to an item's page, and RssXmlHandler on its own.
 * openRss taps the button and returns the dialog's list. The first test opens an item online, then
 * cuts the network and reopens the feed, relying on the item read before. The parsing tests feed
 * XML strings through XmlParser and compare fields of the parsed RssItems.
 */
package pl.quaderex.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import pl.quaderex.publisher.rss.RssDialog;
import pl.quaderex.publisher.rss.RssItem;
import pl.quaderex.publisher.rss.RssXmlHandler;
import pl.quaderex.publisher.ui.WebActivity;
import pl.quaderex.publisher.xml.XmlParser;
import pl.veltetor.androidmagazine.R;

/** The library's RSS button, the feed from the server, an item in the web view; RSS and Atom parsing. */
@RunWith(RobolectricTestRunner.class)
public class RssTest {

	/**
	 * Taps at the button's drawn centre instead of calling performClick, so the button must be
	 * laid out and visible; it fails unless the newest dialog is an RssDialog.
	 */
	static ListView openRss(AppHost host, Activity library) throws Exception {
		Reading.tap(library.findViewById(R.id.btn_topbar_rss));
		host.runFor(2000);
		assertTrue(ShadowDialog.getLatestDialog() instanceof RssDialog);
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_rss);
	}

	@Test
	public void libraryButtonOpensFeedAndItem() throws Exception {
		AppHost host = new AppHost().start(LaunchTest.launcher()).runFor(8000);
		Activity library = host.mTop.get();
		ListView list = openRss(host, library);
		// The server feed must give three items, with the newest issue's title first.
		assertEquals(3, list.getCount());
		assertEquals("Android Magazine 3/2015", ((RssItem) list.getItemAtPosition(0)).getTitle());

		// The row view is built from the adapter because performItemClick needs one; the click
		// must bring WebActivity on top.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		host.runFor(1000);
		assertEquals(WebActivity.class, host.mTop.get().getClass());
		String page = shadowOf((WebView) host.mTop.get().findViewById(R.id.wv_activity_web)).getLastLoadDataWithBaseURL().data;
		// The item page is loaded as HTML data rather than by URL, so the shadow's last data is
		// checked for the colour and the list markup.
		assertTrue(page, page.contains("#1565c0") && page.contains("<li>"));

		// offline the feed comes from the cache, and the read item is marked from the rss_items table
		shadowOf((ConnectivityManager) library.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Offline, the same three items must appear, and the first row's title colour must be the
		// one given to an item already read.
		list = openRss(host, library);
		assertEquals(3, list.getCount());
		TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_rss_1);
		assertEquals(0xff0000ff, title.getCurrentTextColor());
	}

	@Test
	public void parsesRssAndAtomItems() {
		RssXmlHandler rss = new RssXmlHandler();
		// One RSS item with every field set, including content:encoded inside CDATA and an
		// enclosure whose url must become the image path.
		XmlParser.readXmlFromString("<rss xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel>"
				+ "<title>Feed</title><item><title>A</title><link>http://x/a</link><author>Jan</author><guid>7</guid>"
				+ "<pubDate>Sat, 14 Mar 2015 10:00:00 +0000</pubDate><content:encoded><![CDATA[<p>tekst</p>]]></content:encoded>"
				+ "<enclosure url=\"http://x/a.jpg\"/></item></channel></rss>", rss);
		List<RssItem> items = rss.getParsedList();
		assertEquals(1, items.size());
		RssItem a = items.get(0);
		// The six fields are joined with | and compared at once, so a failure shows which one
		// differs.
		assertEquals("A|http://x/a|Jan|7|<p>tekst</p>|http://x/a.jpg", a.getTitle() + "|" + a.getLink() + "|"
				+ a.getAuthor() + "|" + a.getGuid() + "|" + a.getContent() + "|" + a.getImagePath());
		// The epoch milliseconds of the pubDate, read with its +0000 offset.
		assertEquals(1426327200000L, a.getTimestamp());

		RssXmlHandler atom = new RssXmlHandler();
		XmlParser.readXmlFromString("<feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Feed</title><link href=\"http://x/\"/>"
				+ "<entry><title>B</title><link href=\"http://x/b\"/><updated>2015-03-14T10:00:00Z</updated></entry></feed>", atom);
		RssItem b = atom.getParsedList().get(0);
		assertEquals(1, atom.getParsedList().size());
		// The Atom entry takes its link from the href attribute, and with no content element its
		// content stays null, which the join prints as null.
		assertEquals("B|http://x/b|null", b.getTitle() + "|" + b.getLink() + "|" + b.getContent());
		// an Atom date is not RFC 822: no timestamp, the list shows the text
		assertEquals(0, b.getTimestamp());
		// The updated text must be shown with the T and the trailing Z turned into spaces.
		assertEquals("2015-03-14 10:00:00 ", b.getTime());
	}

	@Test
	public void parsesDateOfATuesday() {
		RssXmlHandler rss = new RssXmlHandler();
		XmlParser.readXmlFromString("<rss><channel><item><title>A</title>"
				+ "<pubDate>Tue, 10 Mar 2015 10:00:00 +0000</pubDate></item></channel></rss>", rss);
		RssItem a = rss.getParsedList().get(0);
		// A pubDate on a Tuesday must parse too: the time text is kept exactly as given and the
		// timestamp is its epoch milliseconds.
		assertEquals("Tue, 10 Mar 2015 10:00:00 +0000", a.getTime());
		assertEquals(1425981600000L, a.getTimestamp());
	}
}
