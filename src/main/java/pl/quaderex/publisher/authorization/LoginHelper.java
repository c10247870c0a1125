/*
 * Runs publisher account operations on AsyncTasks and reports each outcome on the UI thread
 * through a LoginManager or SessionHanlder callback. Login and registration encrypt the
 * credentials into a request sent with ApiCommunication, and Parser turns the reply into a result
 * object. The custom authentication flow sends HTTPS GET queries to query.php, naming the
 * operation in to_id02 and passing arguments as in_p1, in_p2 and so on. createSession checks the
 * current session, creates a new one if needed, and only then logs in with that session id.
 * Background steps store results in fields, Dao, SettingsManager and QuadeRexApp for later tasks
 * and offline use.
 */
package pl.quaderex.publisher.authorization;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import pl.veltetor.androidmagazine.R;
import pl.quaderex.publisher.SettingsManager;
import pl.quaderex.publisher.communication.ApiCommunication;
import pl.quaderex.publisher.dao.Dao;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.customauth.CustomAuthResult;
import pl.quaderex.publisher.objects.customauth.CustomLoginResult;
import pl.quaderex.publisher.objects.customauth.CustomSessionCreateResult;
import pl.quaderex.publisher.objects.customauth.CustomSessonCheckResult;
import pl.quaderex.publisher.objects.customauth.CustomUser;
import pl.quaderex.publisher.objects.customauth.ErrorFromCustomAuth;
import pl.quaderex.publisher.source.Parser;
import pl.quaderex.publisher.source.SourceManager;
import pl.quaderex.publisher.ui.multicover.MultiCoverActivity;
import pl.quaderex.publisher.util.DeviceUtils;

public class LoginHelper {
    static final String TAG = "Veltetor login";

    /**
     * Callbacks for checkIfSessionIsValid: showDialog before the check, then onInvalidSession or
     * onSessionChecked, then hideDialog.
     */
    public interface SessionHanlder {

        public void onSessionChecked(CustomAuthResult customAuthResult);

        public void onInvalidSession();

        public void showDialog();
        public void hideDialog();
    }

    /**
     * Callbacks for the login, register and createSession tasks; each task calls showLoading first
     * and dismissLoading when it ends or is cancelled.
     */
    public interface LoginManager
    {
        public void showLoading();
        public void loginResult(AuthorizationResult result);
        public void registerResult(RegisterResult result);
        public void dismissLoading();
        public void customLoginResult(CustomAuthResult result);
        public void customUnlogResult(Boolean result);

    }

    private LoginManager mLoginManager = null;

    /**
     * Written by login's background step and read by its onPostExecute, because doInBackground's
     * return value carries nothing.
     */
    private AuthorizationResult mAuthResult = null;
    private RegisterResult mRegisterResult = null;

    /**
     * Replaced on each checkIfSessionIsValid call; pending tasks read this field, not their
     * argument, so a later call redirects the callbacks of an earlier task.
     */
    private SessionHanlder mSessionHanlder = null;

    public LoginHelper(LoginHelper.LoginManager loginManager)
    {
        mLoginManager = loginManager;
    }

    /**
     * Logs in again as the last stored user. A login name fixed by the apk version takes
     * precedence; otherwise application type 0 uses the stored publisher. In any other case, or
     * with no stored user, nothing runs and no callback fires.
     */
    public synchronized void logUser()
    {
        AuthorizationResult authResult = Dao.getInstance(QuadeRexApp.getContext()).getUserWithId(
                SettingsManager.getInstance(QuadeRexApp.getContext()).getLastLoggedUserId());

        if(authResult != null && QuadeRexApp.getApkVersion().getPublisherNameForLogin() != null)
        {
            login(authResult.getUsername(), authResult.getPassword(), QuadeRexApp.getApkVersion().
                    getPublisherNameForLogin());
        }
        else if(authResult != null && QuadeRexApp.getApkVersion().getApplicationType() == 0)
        {
            login(authResult.getUsername(), authResult.getPassword(), authResult.getPublisher());
        }
    }

    public synchronized void login(final String loginString, final String password, final String publisher)
    {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute()
            {
                if(mLoginManager != null)
                    mLoginManager.showLoading();
            }

            @Override
            protected Boolean doInBackground(Void... params) {

                // Online the server decides; offline the result comes from locally stored
                // credentials.
                if(QuadeRexApp.isConnection())
                {
                    ApiCommunication api = new ApiCommunication();
                    Login login = new Login();
                    Encrytpion crp = new Encrytpion();
                    // Login name, password and publisher, in that order, are combined into one
                    // encrypted string that becomes the request payload.
                    String encrytped = crp.encryption(loginString, password, publisher);
                    login.setEncryption(encrytped);
                    login.getLink();
                    String result = api.sendAuthorization(login);
                    Parser parser = new Parser();
                    mAuthResult = parser.parseAuthorizationResult(result);
                    // The password and publisher are copied onto the parsed result so the record
                    // stored in Dao holds them; logUser and offline login read them back later.
                    mAuthResult.setPassword(password);
                    mAuthResult.setPublisher(publisher);

                    // Any status of 0 or more counts as success, so 0 is stored and -1 is not.
                    if(mAuthResult.getStatus() > -1)
                    {
                        // Marks the user as logged in, persists the record, then syncs purchases,
                        // all before the callback runs.
                        QuadeRexApp.logUser(mAuthResult, null);
                        Dao.getInstance(QuadeRexApp.getContext()).insertOrUpdate(mAuthResult);

                        SourceManager manager = new SourceManager();
                        manager.syncPurchases();


                    }
                }
                else
                {
                    // Offline login succeeds only if a stored record matches all three values.
                    mAuthResult = Dao.getInstance(QuadeRexApp.getContext()).getUserWithLoginAndPassword(loginString,
                            password,
                            publisher);
                }

                return false;
            }

            @Override
            protected void onCancelled()
            {
                // A cancelled task dismisses the loading view but never delivers a loginResult.
                super.onCancelled();

                if(mLoginManager != null)
                    mLoginManager.dismissLoading();
            }

            @Override
            protected void onPostExecute(Boolean bool)
            {

                if(mLoginManager != null) {
                    mLoginManager.dismissLoading();
                    mLoginManager.loginResult(mAuthResult);

                }
            }
        }.execute();
    }

    /**
     * Registers an account and passes the parsed reply to registerResult; the encryption arguments
     * go in email, password, login order, unlike login's order.
     */
    public synchronized void registerUser(final String login, final String password, final String email)
    {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute()
            {
                if(mLoginManager != null)
                    mLoginManager.showLoading();
            }

            @Override
            protected Boolean doInBackground(Void... params) {

                // Without a connection mRegisterResult is left as it was, so the callback gets the
                // previous call's result, or null if there was none.
                if(QuadeRexApp.isConnection())
                {
                    ApiCommunication api = new ApiCommunication();
                    Register reg = new Register();
                    Encrytpion crp = new Encrytpion();
                    String encrytped = crp.encryption(email, password, login);
                    reg.setEncryption(encrytped);
                    String result = api.sendAuthorization(reg);
                    Parser parser = new Parser();
                    mRegisterResult = parser.parseRegisterResult(result);

                }

                return false;
            }

            @Override
            protected void onPostExecute(Boolean bool)
            {
                if(mLoginManager != null) {
                    mLoginManager.registerResult(mRegisterResult);
                    mLoginManager.dismissLoading();
                }
            }
        }.execute();
    }


    /**
     * Brings up a valid custom-auth session and logs the user in with it, returning the login
     * result, a failed session-creation result, or null.
     */
    public synchronized void createSession(final String user, final String password, MultiCoverActivity.OnVfpInvalidSessionListener onVfpInvalidSessionListener)
    {
        new AsyncTask<Void, Void, CustomAuthResult>(){
            @Override
            protected void onPreExecute() {
                if(mLoginManager != null)
                    mLoginManager.showLoading();

            }

            @Override
            protected CustomAuthResult doInBackground(Void... params) {
                CustomAuthResult result = null;
                if(QuadeRexApp.isConnection()) {

                    CustomSessonCheckResult sessionCheckResult = getSessionValid();
                    CustomSessionCreateResult customResultSessionCreate = null;

                        // When the server asks for auto logout and a listener was given,
                        // cancelling makes onCancelled notify that listener instead of
                        // onPostExecute; without a listener the flow continues.
                        if(sessionCheckResult != null && sessionCheckResult.isShouldAutoLogout()) {
                            if(onVfpInvalidSessionListener != null){
                                cancel(true);
                                return null;
                            }
                        }

                        CustomUser customUser = QuadeRexApp.getCustomUser();

                        // A missing or invalid session has its stale id cleared before a new one
                        // is requested, so a failed creation never leaves the old id behind.
                        if(sessionCheckResult == null || !sessionCheckResult.isSessionValid()) {
                            if(customUser != null)
                                customUser.setSessionId(null);
                            customResultSessionCreate = createSession();

                            if (customResultSessionCreate != null) {

                                // A failed creation is returned as the result so the caller can
                                // show its errors, for example through getErrorMessage.
                                if (!customResultSessionCreate.isSuccess()) {
                                    if(customUser != null)
                                        customUser.setSessionId(null);
                                    result = customResultSessionCreate;

                                } else if (customResultSessionCreate.isSuccess()) {
                                    if(customUser != null) {
                                        customUser.setSessionId(customResultSessionCreate.getSessionid());
                                    }
                                }
                            }
                        }
                        // Login runs only with a session: either the check said valid, or the
                        // check said invalid and creation succeeded and stored the new id.
                        if ((sessionCheckResult != null && sessionCheckResult.isSessionValid())
                                || (customResultSessionCreate != null && customResultSessionCreate.isSuccess())) {

                            if(QuadeRexApp.getCustomUser() != null) {
                                // The session id is read back from QuadeRexApp's custom user, not
                                // taken from the creation result.
                                CustomLoginResult loginResult = customLoginUser(user, password, QuadeRexApp.getCustomUser().getSessionId());
                                result = loginResult;
                                if(loginResult != null) {
                                    // An empty error list means success: the credentials are
                                    // stored in Dao and on the custom user, which SettingsManager
                                    // then persists.
                                    if (loginResult.getErrorFromCustomAuth() == null) {

                                        AuthorizationResult authRsult = new AuthorizationResult();
                                        authRsult.setUsername(user);
                                        authRsult.setPassword(password);
                                        Dao.getInstance(QuadeRexApp.getContext()).insertOrUpdate(authRsult);

                                        if(customUser != null) {
                                            customUser.setLogin(user);
                                            customUser.setPassword(password);
                                            customUser.setLoginResult(loginResult);
                                            SettingsManager.getInstance(
                                                    QuadeRexApp.getContext()).saveCustomUser(customUser);
                                        }
                                    }
                                }
                            }
                        }


                }

                // Stays null when offline or when there is no custom user to log in with.
                return result;
            }

            // Runs instead of onPostExecute after cancel(true) in the auto-logout case.
            @Override
            protected void onCancelled()
            {
                if(mLoginManager != null)
                    mLoginManager.dismissLoading();
                if(onVfpInvalidSessionListener != null)
                    onVfpInvalidSessionListener.onInvalidVfpSession();
            }

            @Override
            protected void onPostExecute(CustomAuthResult bool)
            {
                if(mLoginManager != null)
                {
                    mLoginManager.dismissLoading();
                    Log.e("LoginManager", String.valueOf(bool));
                    // Receives whatever doInBackground returned, null included.
                    mLoginManager.customLoginResult(bool);
                }
            }
        }.execute();

    }

    /**
     * Sends auth2_user_login with device id, session id, device identifier, login and password as
     * in_p1 to in_p6.
     */
    private synchronized CustomLoginResult customLoginUser(String user, String password, String sessionID)
    {
        ApiCommunication api = new ApiCommunication();
        List<NameValuePair> values = new ArrayList<NameValuePair>();
        values.add(new BasicNameValuePair("to_id02", "auth2_user_login"));
        values.add(new BasicNameValuePair("in_p1", DeviceUtils.getDeviceIdWithAppId()));
        values.add(new BasicNameValuePair("in_p2", sessionID));
        values.add(new BasicNameValuePair("in_p3", "127.0.0.0"));
        values.add(new BasicNameValuePair("in_p4",
                DeviceUtils.getCustomDeviceIdentifier(QuadeRexApp.getApkVersion().
                        getAppNameForCustomAuthentication())));
        values.add(new BasicNameValuePair("in_p5", user));
        values.add(new BasicNameValuePair("in_p6", password));
        // All custom-auth calls go as HTTPS GET to query.php under the address configured for this
        // apk version.
        String result = api.sendGetByHttps(QuadeRexApp.getApkVersion().getAddressForCustomAuthentication() + "query.php?",
                values);
        Parser parser = new Parser();
        return parser.customLoginResult(result);
    }

    /**
     * Requests a new session for this device; unlike the public createSession overload, it sends
     * no session id or credentials.
     */
    private synchronized CustomSessionCreateResult createSession()
    {

        ApiCommunication api = new ApiCommunication();
        List<NameValuePair> values = new ArrayList<NameValuePair>();
        values.add(new BasicNameValuePair("to_id02", "auth2_sess_create"));
        values.add(new BasicNameValuePair("in_p1",DeviceUtils.getDeviceIdWithAppId()));
        values.add(new BasicNameValuePair("in_p2", "127.0.0.0"));
        values.add(new BasicNameValuePair("in_p3",
                DeviceUtils.getCustomDeviceIdentifier(QuadeRexApp.getApkVersion().
                        getAppNameForCustomAuthentication())));

        String result = api.sendGetByHttps(QuadeRexApp.getApkVersion().getAddressForCustomAuthentication() + "query.php?",
                values);

        Log.v("DOCH", "session create response received");

        Parser parser = new Parser();

        return parser.getCustomAuthenticationResult(result);
    }

    private synchronized CustomSessonCheckResult getSessionValid()
    {
        ApiCommunication api = new ApiCommunication();
        List<NameValuePair> values = new ArrayList<NameValuePair>();
        values.add(new BasicNameValuePair("to_id02", "auth2_sess_check"));
        values.add(new BasicNameValuePair("in_p1", DeviceUtils.getDeviceIdWithAppId()));

        // Returns null before any request is sent when there is no custom user; both callers treat
        // null as a session that is not valid.
        if(QuadeRexApp.getCustomUser() == null)
            return null;

        values.add(new BasicNameValuePair("in_p2", QuadeRexApp.getCustomUser().getSessionId()));
        values.add(new BasicNameValuePair("in_p3", "127.0.0.0"));
        values.add(new BasicNameValuePair("in_p4",
                DeviceUtils.getCustomDeviceIdentifier(QuadeRexApp.getApkVersion().
                        getAppNameForCustomAuthentication())));

        Log.e("VFP", "apiResultPre");
        String apiResult = api.sendGetByHttps(QuadeRexApp.getApkVersion().getAddressForCustomAuthentication() +
                "query.php?", values);
        Log.e("VFP", "apiResult" + apiResult);
        Parser parse = new Parser();
        return parse.parseSessionCheck(apiResult);
    }

    /**
     * Checks the stored session and routes the answer to the handler, which is kept in
     * mSessionHanlder.
     */
    public synchronized void checkIfSessionIsValid(SessionHanlder handler)
    {
        Log.e("VFP", "checkIfSessionIsValid");

        mSessionHanlder = handler;

        new AsyncTask<Void, Void, CustomAuthResult>() {
            @Override
            protected void onPreExecute() {
                if(mSessionHanlder != null)
                    mSessionHanlder.showDialog();
            }

            @Override
            protected CustomAuthResult doInBackground(Void... voids) {

                // When the app reports no logged-in user, null goes to onSessionChecked without a
                // server call.
                if(QuadeRexApp.amIlogged())
                    return getSessionValid();
                else
                    return null;
            }

            @Override
            protected void onPostExecute(CustomAuthResult customAuthResult) {

                if(mSessionHanlder != null)
                {

                    // Only a session-check result with the auto-logout flag calls
                    // onInvalidSession; every other value, null included, goes to
                    // onSessionChecked.
                    if(customAuthResult != null && customAuthResult instanceof CustomSessonCheckResult)
                    {
                        boolean isShouldLogout = ((CustomSessonCheckResult)customAuthResult).isShouldAutoLogout();

                        if(isShouldLogout)
                            mSessionHanlder.onInvalidSession();
                        else
                            mSessionHanlder.onSessionChecked(customAuthResult);

                    }
                    else
                        mSessionHanlder.onSessionChecked(customAuthResult);
                    // The dialog is hidden after either callback has run.
                    mSessionHanlder.hideDialog();
                }
            }
        }.execute();

    }

    public synchronized void logOutCustomUser(final CustomUser user)
    {
        // Nothing happens unless login, password and session id are all set, because the logout
        // request needs each of them.
        if(user != null &&  user.getLogin() != null && user.getPassword() != null && user.getSessionId() != null) {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... voids) {


                    // Local logout happens first, so local state is cleared whatever the server
                    // answers.
                    QuadeRexApp.logOutUser();

                    ApiCommunication api = new ApiCommunication();
                    List<NameValuePair> values = new ArrayList<NameValuePair>();
                    values.add(new BasicNameValuePair("to_id02", "auth2_user_logout"));
                    values.add(new BasicNameValuePair("in_p1", DeviceUtils.getDeviceIdWithAppId()));
                    values.add(new BasicNameValuePair("in_p2", user.getSessionId()));
                    values.add(new BasicNameValuePair("in_p3", "127.0.0.0"));
                    values.add(new BasicNameValuePair("in_p4",
                            DeviceUtils.getCustomDeviceIdentifier(QuadeRexApp.getApkVersion().
                                    getAppNameForCustomAuthentication())));
                    values.add(new BasicNameValuePair("in_p5", user.getLogin()));
                    values.add(new BasicNameValuePair("in_p6", user.getPassword()));
                    String apiResult = api.sendGetByHttps(QuadeRexApp.getApkVersion().getAddressForCustomAuthentication() +
                            "query.php?", values);

                    boolean result = new Parser().parseLogOutResposne(apiResult);

                    return result;
                }

                @Override
                protected void onPostExecute(Boolean customLogOut) {
                }

            }.execute();
        }
    }

    /**
     * Returns the description of the last error whose destiny is 2, or null if none has it; null
     * entries are skipped.
     */
    public static synchronized String getErrorMessage(CustomAuthResult result, Context context)
    {
        String errorMessage = null;
        String errorNotConnection = null;
        if(context != null)
        {
            errorNotConnection = context.getString(R.string.error_system);
        }


        if(result != null && result.getErrorFromCustomAuth() != null)
        {
            for(ErrorFromCustomAuth error : result.getErrorFromCustomAuth())
            {
                if(error == null)
                    continue;
                // Later matches overwrite earlier ones: for errors with destinies 2, 1, 2, the
                // third description is returned.
                if(error.getErrorDestiny() == 2)
                    errorMessage = error.getErrorDescription();
            }
        }

        return errorMessage;
    }

}
