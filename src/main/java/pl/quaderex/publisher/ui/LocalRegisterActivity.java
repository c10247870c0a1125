/*
 * Registration form: a button click validates the trimmed fields, and a valid form is sent through
 * LoginHelper.registerUser. mLoginManager receives the loading and result callbacks, and each
 * outcome is shown in a message dialog.
 */
package pl.quaderex.publisher.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.authorization.AuthorizationResult;
import pl.quaderex.publisher.authorization.LoginHelper;
import pl.quaderex.publisher.authorization.RegisterResult;
import pl.quaderex.publisher.dialogs.DialogHelper;
import pl.quaderex.publisher.main.BaseActivity;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.customauth.CustomAuthResult;
import pl.quaderex.publisher.source.Validator;

public class LocalRegisterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prepareTopBar();
		setContentView(R.layout.local_register_activity);
	}

	public void clickHandler(View view) {
		switch (view.getId()) {
			case R.id.btn_local_register: {
				verifyData();
			}
			break;
		}
	}

	/**
	 * Offline use shows the unavailable message. Otherwise the Validator returns 0 for valid data
	 * and any other code selects a matching error text.
	 */
	private void verifyData() {
		if (!QuadeRexApp.isConnection())
			showAlertDialog(0,getString(R.string.register_unvalible));
		else {
			String username = ((EditText) findViewById(R.id.et_reg_username)).getText().toString().trim();
		String password = ((EditText) findViewById(R.id.et_reg_pass)).getText().toString().trim();
			String passwordAgain = ((EditText) findViewById(R.id.et_reg_pass_again)).getText().toString().trim();
		String email = ((EditText) findViewById(R.id.et_reg_email)).getText().toString().trim();
		final Validator validator = new Validator();
			int validResult = validator.validRegisterData(username, password, passwordAgain, email);
			if (validResult == 0) {
				register(username, password, email);
			} else {
				showAlertDialog(validResult,null);
			}
		}
	}

	/**
	 * A given message takes priority; otherwise the code is mapped to text.
	 */
	private void showAlertDialog(int validResult,String message) {
		String string;
		if(message != null)
			string = message;
		else
		string = getMatchingString(validResult);
		DialogHelper.showMessageDialog(this, getString(R.string.dialog_info_title),string,null);
	}

	/**
	 * Code -1 is the success text used by registerResult; codes 1 to 4 are validation errors. Code
	 * 0 has no case, and every call here passes 0 together with a message.
	 */
	private String getMatchingString(int validResult) {
		String string = null;
		switch (validResult) {
			case -1:
				string = getResources().getString(R.string.register_result_ok);
				break;
			case 1:
				string = getResources().getString(R.string.register_valid_too_short_username);
				break;
			case 2:
				string = getResources().getString(R.string.register_valid_too_short_password);
				break;
			case 3:
				string = getResources().getString(R.string.register_valid_unmatching_passwords);
				break;
			case 4:
				string = getResources().getString(R.string.register_valid_wrong_email);
				break;
		}
		return string;
	}

	private void register(String username, String password, String email) {
		LoginHelper helper = new LoginHelper(mLoginManager);
		helper.registerUser(username, password, email);
	}

	LoginHelper.LoginManager mLoginManager = new LoginHelper.LoginManager() {
		@Override
		public void loginResult(AuthorizationResult authorizationResult) {

		}

		@Override
		public void registerResult(RegisterResult registerResult) {
			// Result 1 counts as success and shows the success text; any other result shows the
			// message returned with it.
			if (registerResult.getResult() == 1) {
				showAlertDialog(-1,null);
			} else {
				showAlertDialog(0,registerResult.getMessage());
			}
		}

		@Override
		public void showLoading() {
			showLoadingDialog();
		}

		@Override
		public void dismissLoading() {
			hideLoadingDialog();
		}

		@Override
		public void customLoginResult(CustomAuthResult customAuthResult) {
			//do nothing
		}

		@Override
		public void customUnlogResult(Boolean aBoolean) {
			//do nothing
		}
	};
}
