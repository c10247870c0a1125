package pl.quaderex.publisher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part, as Android would do it: starts the launcher activity of the manifest (the
 * Application from the manifest first), runs the main looper, starts each activity the app starts
 * and stops the one it leaves, then prints the activity the user sees with its visible texts and
 * saves a screenshot to target/screen.png. Run by the README's start command; tests use start().
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	/** The activity on top, with its controller. */
	public ActivityController<? extends Activity> mTop;
	/** The stopped activities below the top one, the last stopped first. */
	private final java.util.Deque<ActivityController<? extends Activity>> mBelow = new java.util.ArrayDeque<ActivityController<? extends Activity>>();

	@Test
	public void run() throws Exception {
		AppHost host = new AppHost();
		host.start(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
		host.runFor(20000);
		Activity seen = host.mTop.get();
		System.out.println("Activity seen: " + seen.getClass().getName());
		View root = seen.getWindow().getDecorView();
		System.out.print(texts(root));
		Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("target/screen.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("Screenshot: target/screen.png");
	}

	/** Starts the activity of the intent as the system does, stopping the one on top. */
	@SuppressWarnings("unchecked")
	public AppHost start(Intent intent) throws ClassNotFoundException {
		ActivityController<? extends Activity> previous = mTop;
		if (previous != null) {
			previous.pause();
		}
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		mTop = Robolectric.buildActivity(cls, intent).setup();
		if (previous != null) {
			previous.stop();
			if (previous.get().isFinishing()) {
				previous.destroy();
			} else {
				mBelow.push(previous);
			}
		}
		return this;
	}

	/**
	 * Lets the main looper and the app's own threads run for the given time (the clock moves on
	 * with it), starting each activity the app starts on the way; an intent for another app is
	 * only printed.
	 */
	public AppHost runFor(long millis) throws Exception {
		for (long t = 0; t < millis; t += 50) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
			Intent next;
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (next.getComponent() != null && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
					start(next);
				} else {
					System.out.println("Intent for another app: " + next);
				}
			}
			if (!mBelow.isEmpty() && mTop.get().isFinishing()) {
				// the one below comes back, as after Back
				ActivityController<? extends Activity> finished = mTop;
				finished.pause();
				mTop = mBelow.pop();
				mTop.restart().resume();
				finished.stop().destroy();
			}
		}
		return this;
	}

	/** The text of each shown TextView (buttons included) below the view, a line each. */
	public static String texts(View v) {
		StringBuilder b = new StringBuilder();
		if (!v.isShown()) {
			return "";
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			b.append("  ").append(v.getClass().getSimpleName()).append(": ").append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}
}
