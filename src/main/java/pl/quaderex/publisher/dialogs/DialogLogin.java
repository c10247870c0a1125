/*
 * Lets the user log in or out, picking the login or logout layout in onCreate from the current
 * login state. A login attempt validates the two fields, resolves the publisher name and hands
 * everything to LoginHelper. Its callbacks in mLoginManager toggle an in-dialog loading overlay
 * and report the result. On success the user id is stored and logged into the app, the
 * DialogLoginHelper is told the state changed, and the dialog closes; on failure a toast explains
 * why. The dialog also acts as a TextWatcher that clears field errors once input appears.
 */
package pl.quaderex.publisher.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.authorization.AuthorizationResult;
import pl.quaderex.publisher.authorization.LoginHelper;
import pl.quaderex.publisher.authorization.RegisterResult;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.customauth.CustomAuthResult;
import pl.quaderex.publisher.statistics.StatsManager;

public class DialogLogin extends Dialog implements View.OnClickListener, TextWatcher {
	private DialogLoginHelper mDialogLoginHelper = null;
	private EditText mLoginEditext = null;
	private EditText mPasswordEditext = null;

	/**
	 * Callback target passed to LoginHelper; registration and custom-auth results are ignored
	 * here, and only the plain login result is handled.
	 */
	private LoginHelper.LoginManager mLoginManager = new LoginHelper.LoginManager() {
		@Override
		public void showLoading() {
			showLoadingDialog();
		}

		@Override
		public void registerResult(RegisterResult result) {
		}

		@Override
		public void loginResult(AuthorizationResult authorizationResult) {
			Log.v("", "Login operation response");
			Resources res = getContext().getResources();
			// Any status of zero or above counts as success; for example, -1 falls through to the
			// failure toasts.
			if (authorizationResult.getStatus() > -1) {
				StatsManager
						.getInstance()
						.sendAction("login", "menu",
								String.valueOf(authorizationResult.getId()));
				SettingsManager.getInstance(getContext()).setLastLoggedUserId(
						String.valueOf(authorizationResult.getId()));
				QuadeRexApp.logUser(authorizationResult, null);
				if (mDialogLoginHelper != null) {
					mDialogLoginHelper.OnLoginStateChanged();
				}
				// Closes the dialog through the back-press path.
				onBackPressed();
			} else if (QuadeRexApp.isConnection()) {
				Toast.makeText(getContext(),
						res.getString(R.string.login_process_failed),
						Toast.LENGTH_SHORT).show();

			} else {
				Toast.makeText(getContext(),
						res.getString(R.string.no_connection),
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void dismissLoading() {
			hideLoadingDialog();
		}

		@Override
		public void customLoginResult(CustomAuthResult customAuthResult) {
		}

		@Override
		public void customUnlogResult(Boolean result) {
		}


	};

	protected void hideLoadingDialog() {
		manageVisibilityOfLoading(false);
	}

	protected void showLoadingDialog() {
		manageVisibilityOfLoading(true);
	}

	private void manageVisibilityOfLoading(boolean show) {
		FrameLayout loading = (FrameLayout) findViewById(R.id.fl_loading_login);
		if (loading != null) {
			if (show) {
				// While the overlay is visible it has a click listener, which makes it consume
				// taps so the form below cannot be used; onClick ignores its id.
				loading.setOnClickListener(this);
				loading.setVisibility(View.VISIBLE);
			} else {
				loading.setOnClickListener(null);
				loading.setVisibility(View.GONE);
			}
		}
	}

	public DialogLogin(Context context, DialogLoginHelper infomrationDialogHelper) {
		super(context, R.style.dialog_style);
		setIDialogLoginHelper(infomrationDialogHelper);
	}

	/**
	 * Releases the fields, the helper and the login callbacks when the dialog leaves its window.
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mLoginEditext != null) {
			mLoginEditext.addTextChangedListener(null);
			mLoginEditext = null;
		}
		if (mPasswordEditext != null) {
			mPasswordEditext.addTextChangedListener(null);
			mPasswordEditext = null;
		}
		mDialogLoginHelper = null;
		mLoginManager = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();
	}

	private void setContentView() {
		Button btn = null;
		// The layout is chosen once at creation; a logged-in user only gets the logout button.
		if (!QuadeRexApp.amIlogged()) {
			setContentView(R.layout.dialog_login);
			mLoginEditext = (EditText) findViewById(R.id.et_login);
			mPasswordEditext = (EditText) findViewById(R.id.et_pass);
			if (mLoginEditext != null) {
				mLoginEditext.addTextChangedListener(this);
			}
			if (mPasswordEditext != null) {
				mPasswordEditext.addTextChangedListener(this);
			}
			btn = (Button) findViewById(R.id.btn_login);
			TextView textView = (TextView) findViewById(R.id.tv_login_remember_pass);
			if (textView != null) {
				textView.setOnClickListener(this);
			}
		} else {
			setContentView(R.layout.dialog_logout);
			btn = (Button) findViewById(R.id.btn_logout);
		}
		if (btn != null) {
			btn.setOnClickListener(this);
		}
		LinearLayout mainLayoutView = (LinearLayout) findViewById(R.id.ll_main_dialog_login_content);
		if (mainLayoutView != null) {
			mainLayoutView.setOnClickListener(this);
		}
	}

	public DialogLoginHelper getIDialogLoginHelper() {
		return mDialogLoginHelper;
	}

	public void setIDialogLoginHelper(DialogLoginHelper mDialogLoginHelper) {
		this.mDialogLoginHelper = mDialogLoginHelper;
	}

	public interface DialogLoginHelper {
		public void onRemindClicked();

		public void OnLoginStateChanged();
	}

	protected void attemptToLogin() {
		final String login;
		final String password;
		final String publisher;
		Resources res = getContext().getResources();
		
		login = (mLoginEditext != null) ? mLoginEditext.getText().toString()
				: null;
		password = (mPasswordEditext != null) ? mPasswordEditext.getText()
				.toString() : null;

		// Login is checked before password, so with both empty only the login field shows an
		// error; the request starts only when both contain non-blank text.
		if (mLoginEditext.getText().toString().trim().equalsIgnoreCase("")) {
			mLoginEditext.setError(res.getString(R.string.error_validate_login));
		} else if (mPasswordEditext.getText().toString().trim()
				.equalsIgnoreCase("")) {
			mPasswordEditext.setError(res
					.getString(R.string.error_validate_password));
		} else {
				// A new LoginHelper is made for each attempt, sharing the same mLoginManager
				// callbacks.
				LoginHelper loginHelper = new LoginHelper(mLoginManager);

				// The publisher comes from the et_pub field when the configuration supports
				// choosing it, otherwise from the configured publisher name.
				if (QuadeRexApp.getApkVersion().hasSupportedPublisherLogin()) {
					publisher = ((EditText) findViewById(R.id.et_pub))
							.getText().toString();
				} else {
					publisher = QuadeRexApp
							.getApkVersion().getPublisherNameForLogin();
				}
				loginHelper.login(login, password, publisher);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_main_dialog_login: {
			dismiss();
			break;
		}
		case R.id.btn_login: {
			attemptToLogin();
			break;
		}
		// The remind link notifies the helper and then closes the dialog.
		case R.id.tv_login_remember_pass: {
			if (mDialogLoginHelper != null) {
				mDialogLoginHelper.onRemindClicked();
			}
			dismiss();
			break;
		}
		case R.id.btn_logout: {
			// Logout happens at once, without confirmation, before the helper is notified.
			QuadeRexApp.logOutUser();
			if (mDialogLoginHelper != null) {
				mDialogLoginHelper.OnLoginStateChanged();
			}
			dismiss();
			break;
		}

		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Errors are cleared only for fields that now contain non-blank text; a field that is
		// still blank keeps its error.
		if ((mLoginEditext != null)
				&& (!mLoginEditext.getText().toString().trim()
						.equalsIgnoreCase(""))) {
			mLoginEditext.setError(null);
		}
		if ((mPasswordEditext != null)
				&& (!mPasswordEditext.getText().toString().trim()
						.equalsIgnoreCase(""))) {
			mPasswordEditext.setError(null);
		}
	}
}
