/*
 * Checks that ZoomScrollView maps a tap through its content's scale and scroll to the page point
 * under it. hotspot() builds frames whose ElementButton logs clicks into mTaps, and the page
 * listener logs taps that hit no hotspot there too, so one ordered list shows where each tap
 * landed.
 */
package pl.quaderex.publisher.zooming.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import pl.quaderex.publisher.objects.readercomponets.Element;
import pl.quaderex.publisher.widget.elements.ElementButton;

/** The hotspot hit test of a zoomed and scrolled page: a tap reaches the hotspot under the finger. */
@RunWith(RobolectricTestRunner.class)
public class ZoomScrollViewTest {

	/**
	 * Shared by both listeners, so the final assertion checks targets and their order together.
	 */
	final List<String> mTaps = new ArrayList<String>();

	/** A hotspot as the reader lays it out: a frame at page coordinates holding its start button. */
	FrameLayout hotspot(Context c, final int id, int left, int top) {
		FrameLayout frame = new FrameLayout(c);
		RelativeLayout content = new RelativeLayout(c);
		content.addView(new ElementButton(c, "text", new ElementButton.ElementBtnManager() {
			@Override
			public void onElementClicked(int itemNr) {
				mTaps.add("hotspot " + itemNr);
			}
		}, id));
		frame.addView(content);
		// 200 by 100 at the given margins, so hotspot 1 covers page x 100–300, y 200–300.
		FrameLayout.LayoutParams at = new FrameLayout.LayoutParams(200, 100);
		at.leftMargin = left;
		at.topMargin = top;
		frame.setLayoutParams(at);
		return frame;
	}

	void tap(ZoomScrollView page, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// onTap gets a single ACTION_UP event directly, with no preceding down event.
		page.onTap(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void tapOnZoomedScrolledPageHitsTheHotspotUnderIt() {
		Context c = RuntimeEnvironment.getApplication();
		ZoomScrollView page = new ZoomScrollView(c);
		FrameLayout content = new FrameLayout(c);
		content.addView(new View(c), new FrameLayout.LayoutParams(600, 800));
		content.addView(hotspot(c, 1, 100, 200));
		content.addView(hotspot(c, 2, 100, 320));
		page.addView(content);
		page.setOnZoomScrollManager(new ZoomScrollView.OnZoomScrollChanged() {
			public void onScale(boolean scaling) {}
			public void goLeft() {}
			public void goRight() {}
			public void goUp() {}
			public void goDown() {}
			public void onTapAtElement(Element element) {
				mTaps.add("page " + element);
			}
			public void onLongTouchedElement(Element element) {}
		});
		// Measured and laid out at 320 by 470 so the page has bounds before it is scrolled.
		page.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
		page.layout(0, 0, 320, 470);
		// the page drawn at half size and scrolled by (20, 40): page point (150, 250) is under (55, 85)
		content.setScaleX(0.5f);
		content.setScaleY(0.5f);
		page.scrollTo(20, 40);

		tap(page, 55, 85);
		tap(page, 55, 145);
		// As above, page = (screen + scroll) / 0.5: (55,145) gives (150,370), inside hotspot 2 (y
		// 320–420); (150,85) gives (340,250), right of both hotspots, so the page gets a null
		// element.
		tap(page, 150, 85);
		assertEquals("[hotspot 1, hotspot 2, page null]", mTaps.toString());
	}
}
