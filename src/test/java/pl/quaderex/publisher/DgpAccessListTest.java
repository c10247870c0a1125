package pl.quaderex.publisher;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pl.quaderex.publisher.dialogs.DialogCustomSubscription;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.ui.style.LibraryStyleActivity;
import pl.quaderex.publisher.versions.DGP;
import pl.veltetor.androidmagazine.R;

/** DGP's own subscription list: after a login, "Prenumerata" names the user's accesses and their sources. */
@RunWith(RobolectricTestRunner.class)
public class DgpAccessListTest {

	@Test
	public void subscriptionDialogListsTheUsersAccesses() throws Exception {
		ViewFinder.useVersion(new DGP());
		AppHost host = new AppHost().start(LaunchTest.launcher());
		assertTrue(DgpLibraryTest.waitFor(host, () -> host.mTop.get() instanceof LibraryStyleActivity));
		Activity lib = host.mTop.get();
		Ui.press(host, lib.findViewById(R.id.btn_topbar_account));
		Dialog login = ShadowDialog.getLatestDialog();
		((EditText) login.findViewById(R.id.et_login)).setText("ola");
		((EditText) login.findViewById(R.id.et_pass)).setText("redakcja2");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(DgpLibraryTest.waitFor(host, QuadeRexApp::amIlogged));

		DgpLibraryTest.find(lib.findViewById(R.id.content_frame), "Prenumerata").performClick();
		assertTrue(DgpLibraryTest.waitFor(host, () -> ShadowDialog.getLatestDialog() instanceof DialogCustomSubscription));
		String texts = Ui.texts(ShadowDialog.getLatestDialog());
		assertTrue(texts, texts.contains("Pakiet redakcyjny")
				&& texts.contains("Prenumerata sklep wydawcy ważna do 2099-12-31 23:59:59"));
	}
}
