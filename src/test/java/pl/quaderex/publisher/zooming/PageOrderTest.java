package pl.quaderex.publisher.zooming;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.quaderex.publisher.ContentManger;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.objects.Booklet;
import pl.quaderex.publisher.objects.Linker;
import pl.quaderex.publisher.objects.SubIssue;
import pl.quaderex.publisher.objects.readercomponets.GeneralBooklet;
import pl.quaderex.publisher.objects.readercomponets.PageItem;
import pl.quaderex.publisher.zooming.providers.JBPagesProvider;

/**
 * The page order of the reader: pdfs across with their pages down, or a single pdf's pages across;
 * a page link's place in it; a double page folded to the right asked for turned.
 */
@RunWith(RobolectricTestRunner.class)
public class PageOrderTest {

	static PageItem page(String id, String pdf, int no, boolean foldRight) {
		return new PageItem(id, String.valueOf(no), pdf, no, true, "", false, foldRight);
	}

	static Booklet booklet(SubIssue... pdfs) {
		Booklet booklet = new Booklet();
		booklet.setmBookletId("900");
		booklet.setIssueId("90");
		booklet.setRatio("0.75");
		booklet.setmSubIssuesList(new ArrayList<SubIssue>(Arrays.asList(pdfs)));
		GeneralBooklet.setBooklet(booklet, false);
		return booklet;
	}

	static String linker(String pageId, String pdf) {
		Linker link = Dao.getInstance(RuntimeEnvironment.getApplication()).getLinkerForPage(pageId, pdf);
		return link.getPageLink() + "/" + link.getRaw();
	}

	@Test
	public void pdfsAcrossPagesDownAndLinksLandOnTheirPage() {
		Context c = RuntimeEnvironment.getApplication();
		SubIssue a = new SubIssue("A", "A", "", "", "90", 0, 1240, 1654, "0", true, "");
		SubIssue b = new SubIssue("B", "B", "", "", "90", 1, 1240, 1654, "0", true, "");
		List<PageItem> pages = Arrays.asList(page("a1", "A", 1, false), page("a2", "A", 2, true), page("a3", "A", 3, false),
				page("b1", "B", 1, false), page("b2", "B", 2, false));
		Dao.getInstance(c).insertPackageOfPages(pages);

		// two pdfs: each one across, its pages down
		booklet(a, b);
		assertEquals(2, new JBPagesProvider(null, null).getCount());
		assertEquals("1/1", linker("b2", "B"));
		assertEquals("b2", GeneralBooklet.getPageId(1, 1));
		assertEquals("B", GeneralBooklet.getPdfId(1));

		// one pdf: its pages across
		booklet(a);
		assertEquals(3, new JBPagesProvider(null, null).getCount());
		assertEquals("2/2", linker("a3", "A"));
		assertEquals("a3", GeneralBooklet.getPageId(2, 0));
		assertEquals("A", GeneralBooklet.getPdfId(2));

		// a plain page is fetched at the screen's short side, a double page folded right turned
		assertEquals(320, ContentManger.countImageSize(pages.get(0), null));
		assertEquals(-2, ContentManger.countImageSize(pages.get(1), null));
	}
}
