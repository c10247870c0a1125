package pl.quaderex.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.Predicate;

import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.versions.AppVersion;

/** Finds the views a user would tap on a screen; for the tests of the screens other brands reach. */
public final class ViewFinder {

	private ViewFinder() {
	}

	/** Makes the app hold the brand as QuadeRexApp holds it; the app's own type stays 27. */
	public static void useVersion(AppVersion version) throws Exception {
		Field f = QuadeRexApp.class.getDeclaredField("sAppVerion");
		f.setAccessible(true);
		f.set(null, version);
	}

	/**
	 * A build of the brand that useVersion set: the app's own type (ContentManger.applicationType)
	 * is the brand's, as QuadeRexApp builds that brand only for it. For @Config(shadows = ...).
	 */
	@Implements(ContentManger.class)
	public static class BrandBuild {
		@Implementation
		protected static int applicationType() {
			AppVersion brand = org.robolectric.util.ReflectionHelpers.getStaticField(QuadeRexApp.class, "sAppVerion");
			return brand == null ? ContentManger.ANDROID_MAGAZINE : brand.getApplicationType();
		}
	}

	static Intent intent(Class<?> cls, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return i;
	}

	/** Starts the screen with its caller's extras and checks that it stays open. */
	static Activity open(AppHost host, Class<?> cls, String... extras) throws Exception {
		host.start(intent(cls, extras)).runFor(1000);
		assertEquals(cls, host.mTop.get().getClass());
		assertFalse(host.mTop.get().isFinishing());
		return host.mTop.get();
	}

	static String texts(Activity a) {
		return AppHost.texts(a.getWindow().getDecorView());
	}

	static String dialogTexts() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? "" : AppHost.texts(d.getWindow().getDecorView());
	}

	/** The first view of the class (by simple name) at or below v, or null. */
	static View byClass(View v, String name) {
		return find(v, x -> x.getClass().getSimpleName().equals(name));
	}

	private static View find(View v, Predicate<View> test) {
		return Reading.find(v, test);
	}
}
