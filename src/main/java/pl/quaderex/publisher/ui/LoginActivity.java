/*
 * Collects a login, a password and, when this build allows it, a publisher name, then passes them
 * to a LoginHelper whose callbacks return through the mLoginManager field. The button checks
 * connectivity before attemptToLogin runs. attemptToLogin asks for a session against a custom
 * authentication address when one is configured, and makes a plain login otherwise. On success the
 * result callbacks store user data and the remember-me state, then close the screen through
 * onBackPressed; on failure they show a toast or a dialog.
 */
package pl.quaderex.publisher.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.authorization.AuthorizationResult;
import pl.quaderex.publisher.authorization.LoginHelper;
import pl.quaderex.publisher.authorization.RegisterResult;
import pl.quaderex.publisher.dialogs.DialogHelper;
import pl.quaderex.publisher.main.BaseActivity;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.customauth.CustomAuthResult;
import pl.quaderex.publisher.objects.customauth.ErrorFromCustomAuth;
import pl.quaderex.publisher.statistics.StatsManager;

/**
 * Login screen. A successful login stores the user, sets autologin and then leaves through
 * onBackPressed.
 */
public class LoginActivity extends BaseActivity {

	private Button mBtnLogin = null;
	private CheckBox mCheckBox = null;
	/**
	 * Receives every LoginHelper callback. showLoading and dismissLoading map to the loading
	 * dialog of BaseActivity, and registerResult does nothing on this screen.
	 */
	private LoginHelper.LoginManager mLoginManager = new LoginHelper.LoginManager() {

		@Override
		public void showLoading() {
			showLoadingDialog();
		}

		@Override
		public void loginResult(AuthorizationResult authorizationResult) {
			Log.v("", "Login operation response");
			// Any status of 0 or above counts as success, while -1 takes the failure branch. The
			// returned id is sent as a stats action, saved as the last logged user id and passed
			// to QuadeRexApp.logUser.
			if (authorizationResult.getStatus() > -1) {
				StatsManager.getInstance().sendAction("login", "menu", String.valueOf(authorizationResult.getId()));
				SettingsManager.getInstance(LoginActivity.this).setLastLoggedUserId(String.valueOf(authorizationResult.getId()));
				QuadeRexApp.logUser(authorizationResult, null);

				// A successful login sets autologin from the remember-me checkbox.
				SettingsManager.getInstance(LoginActivity.this).setConditionValueForAutologUser(mCheckBox != null && mCheckBox.isChecked());
				onBackPressed();
			} else {
				// The failure message depends on connectivity at the moment the result arrives, so
				// a connection lost during the request shows the no-connection text instead of the
				// generic failure.
				if (QuadeRexApp.isConnection()) {
					Toast.makeText(LoginActivity.this,
							getString(R.string.login_process_failed), 1200)
							.show();
				} else {
					Toast.makeText(LoginActivity.this,
							getString(R.string.no_connection), 1200).show();
				}
			}

		}

		@Override
		public void dismissLoading() {
			hideLoadingDialog();
		}

		@Override
		public void registerResult(RegisterResult result) {
		}

		@Override
		public void customLoginResult(CustomAuthResult result) {
			// Stays null only on a success with no error list, so no dialog is shown in that case.
			String returnedText = null;

			if (result != null) {
				// A null error list means the custom login succeeded. This path stores no user id,
				// because attemptToLogin already saved the typed login before calling
				// createSession.
				if (result.getErrorFromCustomAuth() == null) {
					SettingsManager.getInstance(LoginActivity.this).setConditionValueForAutologUser(mCheckBox != null && mCheckBox.isChecked());
					onBackPressed();
				} else {
					returnedText = getString(R.string.login_process_failed);

					// an error meant for the user replaces the generic message
					if (result.getErrorFromCustomAuth() != null)
						for (ErrorFromCustomAuth errorFromCustomAuth : result.getErrorFromCustomAuth()) {
							if (errorFromCustomAuth != null) {
								// Each entry with destiny 2 overwrites the text, so with two such
								// entries the later description wins. With none, the generic
								// failure text stays.
								if (errorFromCustomAuth.getErrorDestiny() == 2) {
									returnedText = errorFromCustomAuth.getErrorDescription();
								}
							}

						}

				}

			} else
				returnedText = getString(R.string.login_process_failed);

			if (returnedText != null) {
				DialogHelper.showConfirmationDialog(
						LoginActivity.this, null, returnedText, null);
			}
		}

		@Override
		public void customUnlogResult(Boolean result) {
			// Only a false result shows a dialog, and its wording depends on whether a connection
			// is present.
			if (!result) {
				String returnedText = getString(R.string.logout_user_failed);
				if (!QuadeRexApp.isConnection()) {
					returnedText = getString(R.string.logout_user_failed_no_connection);
				}

				DialogHelper.showConfirmationDialog(LoginActivity.this, null, returnedText, null);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prepareTopBar();
		setContentView(R.layout.activity_login);

		// The publisher field is made visible only when publisher login is supported, the same
		// condition attemptToLogin uses to read it.
		if (QuadeRexApp.getApkVersion().hasSupportedPublisherLogin()) {
			((LinearLayout) findViewById(R.id.ll_publisher_data))
					.setVisibility(View.VISIBLE);
		}
		setButtonListener();
		manageCheckBox();

		// A customized top bar id of -1 disables the menu button. Any other id turns the menu
		// button into a back button.
		if(mTopBarView != null) {
    		if (QuadeRexApp.getApkVersion()
    				.getCustomizedTopBarViewId() == -1) {
    			mTopBarView.diseableMenuButton();
    		} else {
    			mTopBarView.changeMenuButtonToBackButton();
    		}
    	} 
	}

	/**
	 * CheckBox to remember user data.
	 */
	private void manageCheckBox() {
		mCheckBox = (CheckBox) findViewById(R.id.cb_remember_me);
		// The checkbox starts from the stored autologin flag. Every toggle is saved at once, so
		// the setting changes even if no login follows.
		boolean checkedDefault = SettingsManager.getInstance(this).shouldAutologUser();
		mCheckBox.setChecked(checkedDefault);

		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				SettingsManager.getInstance(LoginActivity.this)
						.setConditionValueForAutologUser(isChecked);
			}
		});
	}

	/**
	 * Set up listener for button click
	 */
	private void setButtonListener() {
		mBtnLogin = (Button) findViewById(R.id.btn_login);

		mBtnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Connectivity is checked before the fields are validated, so with no connection
				// even empty fields show the toast rather than the bad-values dialog.
				if (QuadeRexApp.isConnection()) {
					attemptToLogin();
				} else {
					Toast.makeText(LoginActivity.this,
							getString(R.string.no_connection), 1200).show();
				}
			}
		});
	}

	protected void attemptToLogin() {

		String log = ((EditText) findViewById(R.id.et_login)).getText().toString();
		String pas = ((EditText) findViewById(R.id.et_pass)).getText().toString();
		String pub;

		// Input made only of spaces counts as empty, so a password of three spaces is rejected.
		// Values that pass are sent untrimmed.
		if (log.trim().length() < 1 || pas.trim().length() < 1) {
			DialogHelper
					.showMessageDialog(this,
							getString(R.string.dialog_info_title),
							getString(R.string.dialog_in_login_bad_values),
							null);
		} else {
			LoginHelper loginHelper = new LoginHelper(mLoginManager);
			if (QuadeRexApp.getApkVersion().hasSupportedPublisherLogin()) {
				pub = ((EditText) findViewById(R.id.et_pub)).getText()
						.toString();
			} else {
				pub = QuadeRexApp.getApkVersion().getPublisherNameForLogin();
			}

			// A non-null custom authentication address selects createSession, which is given no
			// publisher value. The typed login is saved as the last user id before the request
			// starts.
			if (QuadeRexApp.getApkVersion().getAddressForCustomAuthentication() != null) {
				SettingsManager.getInstance(LoginActivity.this).setLastLoggedUserId(log);
				loginHelper.createSession(log, pas, null);
			} else
				loginHelper.login(log, pas, pub);

		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Adds a fixed entry before the superclass saves state, so the saved bundle always holds
		// at least one key.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
				"WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		// If the superclass back handling throws, the exception is logged and finish is tried
		// instead, so a login result still closes the screen.
		try {
			super.onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				finish();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Detaches both listeners and drops the view and callback references before the superclass
		// teardown.
		if (mBtnLogin != null) {
			mBtnLogin.setOnClickListener(null);
			mBtnLogin = null;
		}

		if (mCheckBox != null) {
			mCheckBox.setOnCheckedChangeListener(null);
			mCheckBox = null;
		}

		mLoginManager = null;

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		QuadeRexApp.reportResume();
		super.onResume();
	}
}
