package pl.quaderex.publisher;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import pl.quaderex.publisher.ui.multicover.MulticoverCellView;
import pl.quaderex.publisher.ui.multicover.MulticoverNetView;
import pl.quaderex.publisher.widget.topbar.TopBarButton;
import pl.veltetor.androidmagazine.R;

/** What a user's finger does in the tests: finds views by text or id and taps them. */
final class Ui {

	/** The first view below root that is of the type and passes the test, or null. */
	static <T extends View> T find(View root, Class<T> type, java.util.function.Predicate<T> test) {
		return type.cast(Reading.find(root, v -> type.isInstance(v) && test.test(type.cast(v))));
	}

	/** Taps the text (its nearest clickable parent). */
	static void tap(View root, String text) {
		View v = find(root, TextView.class, t -> t.getText().toString().equals(text));
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** Opens the library's "more" menu and taps the item. */
	static void menu(AppHost host, int item) throws Exception {
		Activity a = host.mTop.get();
		press(host, find(a.getWindow().getDecorView(), TopBarButton.class, b -> b.getButtonKind() == R.drawable.btn_menu_more));
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), a.getString(item));
		host.runFor(500);
	}

	/** Touches a top-bar button (they act on a touch, not on a click). */
	static void press(AppHost host, View button) throws Exception {
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		host.runFor(300);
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

	/** The cell once the library shows it (up to 20 s). */
	static MulticoverCellView await(AppHost host, String id) throws Exception {
		for (int t = 0; t < 20000 && cell(host, id) == null; t += 250) {
			host.runFor(250);
		}
		return cell(host, id);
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
