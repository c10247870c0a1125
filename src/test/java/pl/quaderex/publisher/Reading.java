package pl.quaderex.publisher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import pl.quaderex.publisher.versions.AppVersion;
import pl.quaderex.publisher.widget.elements.ElementFrameView;
import pl.quaderex.publisher.zooming.ZoomingActivity;
import pl.veltetor.androidmagazine.R;

/**
 * What the reading tests do as a user: from the launcher, download the free issue 101 in the
 * library, open it in the reader, tap on its pages and go back from the screens it opens.
 */
public class Reading {

	/** Launcher, library, "Pobierz" of the free issue, then "Czytaj": the reader is on top. */
	public static AppHost openFreeIssue() throws Exception {
		return downloadAndRead(new AppHost().start(LaunchTest.launcher()).runFor(8000));
	}

	/** The same in a brand that starts at the publisher list: publisher 5, its title 11, the free issue. */
	public static AppHost openFreeIssue(AppVersion brand) throws Exception {
		ViewFinder.useVersion(brand);
		AppHost host = new AppHost().start(LaunchTest.launcher()).runFor(4000);
		Ui.open(host, "5");
		Ui.open(host, "11");
		return downloadAndRead(host);
	}

	/** "Pobierz" of the free issue in the issue list shown, then "Czytaj". */
	private static AppHost downloadAndRead(AppHost host) throws Exception {
		showFreeIssue(host);
		text(root(host), "Pobierz").performClick();
		readButton(host);
		return read(host);
	}

	/** Scrolls the library's issue list down to the free issue, the oldest one. */
	public static void showFreeIssue(AppHost host) throws Exception {
		for (int i = 0; i < 20 && (i == 0 || text(root(host), "Android Magazine 1/2015") == null); i++) {
			toListEnd(host);
			host.runFor(500);
		}
	}

	/** The free issue's "Czytaj" once its download ends (up to 30 s); covers coming in above it push it down, so the list is kept at its end. */
	public static TextView readButton(AppHost host) throws Exception {
		Ui.waitFor(host, () -> {
			toListEnd(host);
			return text(root(host), "Czytaj") != null;
		}, 30000);
		return text(root(host), "Czytaj");
	}

	private static void toListEnd(AppHost host) {
		AbsListView list = find(root(host), AbsListView.class);
		if (list != null) {
			list.setSelection(list.getCount() - 1);
		}
	}

	/** "Czytaj" of the downloaded issue in the library. */
	public static AppHost read(AppHost host) throws Exception {
		text(root(host), "Czytaj").performClick();
		host.runFor(4000);
		if (!(host.mTop.get() instanceof ZoomingActivity)) {
			throw new AssertionError("reader not opened: " + host.mTop.get());
		}
		return host;
	}

	public static View root(AppHost host) {
		return host.mTop.get().getWindow().getDecorView();
	}

	/** The first view below v (v included) that passes the test, depth first. */
	public static View find(View v, java.util.function.Predicate<View> test) {
		if (test.test(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first shown view of the class below v. */
	public static <T extends View> T find(View v, Class<T> cls) {
		return cls.cast(find(v, x -> cls.isInstance(x) && x.isShown()));
	}

	/** The shown TextView (or button) with exactly this text, or null. */
	public static TextView text(View v, String text) {
		return (TextView) find(v, x -> x instanceof TextView && x.isShown() && ((TextView) x).getText().toString().equals(text));
	}

	/** Whether the view's left edge lies on the screen. */
	public static boolean onScreen(View v) {
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		return at[0] >= 0 && at[0] < v.getRootView().getWidth();
	}

	/** The frame of the page's hotspot for this element, if it lies on the screen. */
	public static ElementFrameView hotspot(View v, String elementId) {
		return (ElementFrameView) find(v, x -> x instanceof ElementFrameView && ((ElementFrameView) x).getElement() != null
				&& elementId.equals(((ElementFrameView) x).getElement().getId()) && onScreen(x));
	}

	/**
	 * A tap on the shown article's text. It goes to the WebView itself, which on a device takes the
	 * whole touch (Robolectric's WebView lets the finger down pass on to the pager).
	 */
	public static void tapText(Activity article) throws Exception {
		ViewPager pager = (ViewPager) article.findViewById(R.id.pager);
		WebView text = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				text = find(pager.getChildAt(i), WebView.class);
			}
		}
		long t = SystemClock.uptimeMillis();
		text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		text.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 100, 0));
		idle(1000);
	}

	/** Picks the item with this label in the action menu shown last. */
	public static void menu(String label) throws Exception {
		View item = text(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
		while (!(item instanceof pl.quaderex.publisher.widget.topbar.actionmenu.ActionMenuItemView)) {
			item = (View) item.getParent();
		}
		item.performClick();
		idle(1000);
	}

	/** A finger down and up at a point of the activity's window. */
	public static void tap(Activity a, float x, float y) {
		long t = SystemClock.uptimeMillis();
		a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A tap on the middle of the view as drawn (a zoomed page's scale included). */
	public static void tap(View v) {
		android.graphics.Rect r = new android.graphics.Rect();
		v.getGlobalVisibleRect(r);
		tap((Activity) v.getContext(), r.exactCenterX(), r.exactCenterY());
	}

	/** A finger drawn from one point to another in steps. */
	public static void drag(Activity a, float x0, float y0, float x1, float y1) {
		View decor = a.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			decor.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 15, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 160, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** Two fingers drawn apart: one rests at the point, the other moves up and left by dist pixels. */
	public static void pinchOut(Activity a, float x, float y, float dist) {
		View decor = a.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] p = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		p[0].toolType = p[1].toolType = MotionEvent.TOOL_TYPE_FINGER;
		p[1].id = 1;
		for (int i = -1; i <= 11; i++) {
			MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
			c[0].x = x;
			c[0].y = y;
			c[1].x = x - 20 - dist * Math.min(i, 10) / 10;
			c[1].y = y - 20 - dist * Math.min(i, 10) / 10;
			int action = i < 0 ? MotionEvent.ACTION_DOWN : i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
					: i == 11 ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
			decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * (i + 1), action, i < 0 ? 1 : 2, p, c, 0, 0, 1, 1, 0, 0,
					android.view.InputDevice.SOURCE_TOUCHSCREEN, 0));
		}
		decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 260, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Runs the main looper and the app's threads without starting what the app asks for. */
	public static void idle(long millis) throws Exception {
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}

	/** Draws the window frame by frame, as the screen does, so scrolls and animations run to their end. */
	public static void frames(Activity a, int n) throws Exception {
		View decor = a.getWindow().getDecorView();
		android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
		for (int i = 0; i < n; i++) {
			decor.draw(canvas);
			idle(50);
		}
	}

	/** The next activity the app asked for, or null. */
	public static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The chooser's inner intent of the next activity the app asked for. */
	public static Intent chosen() {
		return started().getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** Closes the screen on top and brings the reader (or other screen under it) back. */
	public static void back(AppHost host, ActivityController<? extends Activity> under) throws Exception {
		host.mTop.get().finish();
		host.mTop.pause().stop().destroy();
		under.restart().resume();
		host.mTop = under;
		idle(500);
	}
}
