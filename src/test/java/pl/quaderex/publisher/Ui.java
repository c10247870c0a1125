package pl.quaderex.publisher;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import pl.quaderex.publisher.ui.multicover.MulticoverCellView;
import pl.quaderex.publisher.ui.multicover.MulticoverNetView;
import pl.veltetor.androidmagazine.R;

/** What a user's finger does in the tests: finds views by text or id and taps them. */
final class Ui {

	/** The first view below root that is of the type and passes the test, or null. */
	static <T extends View> T find(View root, Class<T> type, java.util.function.Predicate<T> test) {
		return type.cast(Reading.find(root, v -> type.isInstance(v) && test.test(type.cast(v))));
	}

	/** The first TextView (or button) below root with exactly this text, or null. */
	static TextView text(View root, String text) {
		return find(root, TextView.class, t -> t.getText().toString().equals(text));
	}

	/** Taps the text (its nearest clickable parent). */
	static void tap(View root, String text) {
		View v = text(root, text);
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** Opens the top bar's "more" menu and taps the item. */
	static void menu(AppHost host, int item) throws Exception {
		Activity a = host.mTop.get();
		// top-bar buttons answer touches, not clicks
		Reading.tap(a.findViewById(R.id.btn_topbar_more));
		host.runFor(300);
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(item));
		host.runFor(1000);
	}

	/** Runs the app until the condition holds, for at most max ms of real time. */
	static boolean waitFor(AppHost host, BooleanSupplier condition, long max) throws Exception {
		for (long end = System.currentTimeMillis() + max; System.currentTimeMillis() < end && !condition.getAsBoolean();) {
			host.runFor(250);
		}
		return condition.getAsBoolean();
	}

	/** The library cell of the item in the view shown, scrolling the list to it as a user does. */
	static MulticoverCellView cell(AppHost host, String id) throws Exception {
		View root = host.mTop.get().getWindow().getDecorView();
		MulticoverNetView list = find(root, MulticoverNetView.class, View::isShown);
		for (int row = 0; ; row++) {
			MulticoverCellView shown = find(root, MulticoverCellView.class, c -> c.isShown()
					&& c.getCellContent() != null && c.getCellContent().getObject() != null
					&& id.equals(c.getCellContent().getObject().getObjectId()));
			if (shown != null || list == null || row >= list.getCount()) {
				return shown;
			}
			// the row bound anew asks for its item's status
			list.setSelection(row);
			host.runFor(500);
		}
	}

	/** The cell once the library shows it with its status (up to 20 s). */
	static MulticoverCellView await(AppHost host, String id) throws Exception {
		MulticoverCellView c = cell(host, id);
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
				&& (c == null || c.getStatus() == MulticoverCellView.STATUS_LOADING); c = cell(host, id)) {
			host.runFor(250);
		}
		if (c == null) {
			throw new AssertionError("no cell " + id + " in " + AppHost.texts(host.mTop.get().getWindow().getDecorView()));
		}
		return c;
	}

	/** Opens the level below the cell's item once the cell offers it (status 5). */
	static void open(AppHost host, String id) throws Exception {
		for (int t = 0; t < 20000 && await(host, id).getStatus() != 5; t += 250) {
			host.runFor(250);
		}
		cell(host, id).onLeftButtonClicked();
	}

	/** Types the login and password into LoginActivity and taps its button. */
	static void login(AppHost host, String login, String password) throws Exception {
		Activity a = host.mTop.get();
		((EditText) a.findViewById(R.id.et_login)).setText(login);
		((EditText) a.findViewById(R.id.et_pass)).setText(password);
		a.findViewById(R.id.btn_login).performClick();
		// the login, then the library's reload for the user
		host.runFor(5000);
	}

	static String texts(android.app.Dialog d) {
		return AppHost.texts(d.getWindow().getDecorView());
	}
}
