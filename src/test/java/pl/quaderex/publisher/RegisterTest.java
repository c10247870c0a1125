/*
 * Checks both ways to register. The register menu option opens a web view on the server's
 * registration page. LocalRegisterActivity posts the form itself and answers in an alert. The
 * register helper fills the form on whatever screen is on top, so LocalRegisterActivity must be
 * that screen when it is called. A reader registered through the form must then be able to log in.
 */
package pl.quaderex.publisher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.ui.LocalRegisterActivity;
import pl.quaderex.publisher.ui.LoginActivity;
import pl.quaderex.publisher.ui.RegisterActivity;
import pl.veltetor.androidmagazine.R;

/** Registering on the server's page (RegisterActivity) and through registeruser (LocalRegisterActivity). */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/**
	 * Fills the four fields of the top activity, with the mail built from the login, clicks
	 * register and returns the newest alert's message; String.valueOf turns a missing message into
	 * the text null.
	 */
	static String register(AppHost host, String login, String password, String again) throws Exception {
		Activity a = host.mTop.get();
		((EditText) a.findViewById(R.id.et_reg_username)).setText(login);
		((EditText) a.findViewById(R.id.et_reg_pass)).setText(password);
		((EditText) a.findViewById(R.id.et_reg_pass_again)).setText(again);
		((EditText) a.findViewById(R.id.et_reg_email)).setText(login + "@reader.example");
		a.findViewById(R.id.btn_local_register).performClick();
		host.runFor(2000);
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void registeredReaderLogsIn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AppHost host = new AppHost().start(LaunchTest.launcher()).runFor(8000);
		Ui.menu(host, R.string.am_option_register);
		assertEquals(RegisterActivity.class, host.mTop.get().getClass());
		assertEquals("https://api.publisher.example/pl/embed/registration/amag-phone",
				shadowOf((WebView) host.mTop.get().findViewById(R.id.wv_register)).getLastLoadedUrl());

		// nothing starts it in the app; it registers through LoginHelper's registeruser
		host.start(new Intent(app, LocalRegisterActivity.class)).runFor(500);
		// These run in order on one screen. Mismatched passwords are refused with the unmatching
		// message. The first full attempt succeeds. Repeating it returns the server's own text, so
		// the success must come before the duplicate.
		assertEquals(app.getString(R.string.register_valid_unmatching_passwords), register(host, "ewa", "tajne1", "tajne2"));
		assertEquals(app.getString(R.string.register_result_ok), register(host, "ewa", "tajne1", "tajne1"));
		assertEquals("Login already taken", register(host, "ewa", "tajne1", "tajne1"));

		host.start(new Intent(app, LoginActivity.class)).runFor(500);
		Ui.login(host, "ewa", "tajne1");
		assertEquals("ewa", QuadeRexApp.getUser_2().getUsername());
	}
}
