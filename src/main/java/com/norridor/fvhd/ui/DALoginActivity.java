/*
 * Login screen that checks the entered user name and password against the configuration held by
 * DASQLiteHelper. Clicking Login first runs DAParseConfigAsync with the helper. Only when that
 * reports ERROR_TYPE_NONE does the LoginValidation task look up network info for the credentials
 * on a background thread. A match saves the credentials and network values into the shared
 * "userInfo" preferences, which DAConfigDetailsActivity reads, and opens that screen. Failures and
 * parse errors show popups. The latest parse result is kept in parserErrorType, and an error code
 * passed in the intent extras is shown as a popup at startup.
 */
package com.norridor.fvhd.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.norridor.fvhd.R;
import com.norridor.fvhd.businesslayer.DANetworkInfo;
import com.norridor.fvhd.businesslayer.DAParseConfigAsync;
import com.norridor.fvhd.businesslayer.DASQLiteHelper;
import com.norridor.fvhd.businesslayer.configparser.DAConfigConsts;
import com.norridor.fvhd.utils.DACustomButton;
import com.norridor.fvhd.utils.DACustomDialog;
import com.norridor.fvhd.utils.DADialogInterface;

public class DALoginActivity extends Activity {
	private ProgressDialog pDialog;
	private DACustomButton bt_Login;
	private Button btHelp;
	private EditText etUserName;
	private EditText etPassword;
	private CheckBox cbSavePassword;
	private DASQLiteHelper sqliteHelper;
	private String strUserName;
	private String strPassword;
	/**
	 * The preference file and keys are shared with DAConfigDetailsActivity. That screen reads the
	 * network values and, on logout, removes every key except the user name.
	 */
	public static final String LOGIN_PREF_NAME = "userInfo";
	public static final String KEY_STORE_PASSWORD = "key_store_password";
	public static final String KEY_USERNAME = "key_username";
	public static final String KEY_PASSWORD = "key_password";
	public static final String KEY_NETWORK_SSID = "key_network_ssid";
	public static final String KEY_NETWORK_PASSWORD = "key_network_password";
	public static final String KEY_NETWORK_SECURITY = "key_network_security";
	/**
	 * Holds the last config-parse result code from DAConfigConsts. It is set to ERROR_TYPE_NONE in
	 * onCreate, then overwritten by the intent extra and by each parse callback.
	 */
	private int parserErrorType;

	public int getParserError() {
		return parserErrorType;
	}

	public void setParserError(int pError) {
		parserErrorType = pError;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login_screen);

		parserErrorType = DAConfigConsts.ERROR_TYPE_NONE;

		// The cipher libraries are loaded before the helper is constructed and used.
		DASQLiteHelper.loadCipherLibs(this);
		sqliteHelper = new DASQLiteHelper(this, null, null, 1);

		// Get Error code
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			parserErrorType = DAConfigConsts.ERROR_TYPE_NONE;
		} else {
			// Bundle.getInt returns 0 when this key is absent, so extras without it yield 0.
			parserErrorType = extras.getInt("key_extra_error_type");
		}

		bt_Login = (DACustomButton) findViewById(R.id.bt_Login);
		btHelp = (Button) findViewById(R.id.bt_Help);
		etUserName = (EditText) findViewById(R.id.et_UserName);
		etPassword = (EditText) findViewById(R.id.et_Password);
		cbSavePassword = (CheckBox) findViewById(R.id.bt_savePassword);

		SharedPreferences userInfoPref = getApplicationContext()
				.getSharedPreferences(LOGIN_PREF_NAME, Activity.MODE_PRIVATE);
		if (userInfoPref.contains(KEY_USERNAME)) {
			etUserName.setText(userInfoPref.getString(KEY_USERNAME, "")
					.toString());
		}

		// The password is prefilled only when both keys exist and the remember flag is true.
		// LoginValidation stores the password even when the flag is false, and in that case it
		// stays out of the field.
		if (userInfoPref.contains(KEY_PASSWORD)
				&& userInfoPref.contains(KEY_STORE_PASSWORD)) {
			if (userInfoPref.getBoolean(KEY_STORE_PASSWORD, false)) {

				cbSavePassword.setChecked(true);
				etPassword.setText(userInfoPref.getString(KEY_PASSWORD, "")
						.toString());
			}
		}

		// A single non-cancelable progress dialog is shared with the parse tasks and
		// LoginValidation. LoginValidation shows it in onPreExecute and dismisses it in
		// onPostExecute.
		pDialog = new ProgressDialog(this, R.style.MyTheme);
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);

		bt_Login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trim the entered credentials to the maximum lengths
				strUserName = etUserName
						.getText()
						.toString()
						.substring(
								0,
								(etUserName.length() < DAConfigConsts.USER_ID_LEN_BYTES) ? etUserName
										.length()
										: DAConfigConsts.USER_ID_LEN_BYTES);

				strPassword = etPassword
						.getText()
						.toString()
						.substring(
								0,
								(etPassword.length() < DAConfigConsts.PASSWORD_MAX_LEN_BYTES) ? etPassword
										.length()
										: DAConfigConsts.PASSWORD_MAX_LEN_BYTES);

				// Credentials are checked only after the configuration parses without error. Any
				// other result shows the matching popup instead. The result code is recorded in
				// both cases.
				DAParseConfigAsync daParseAsync = new DAParseConfigAsync(
						pDialog,
						new DAParseConfigAsync.ConfigParseCompleted() {

							@Override
							public void configParseDone(int nResult,
									String strWifiConfig) {
								if (DAConfigConsts.ERROR_TYPE_NONE == nResult) {
									new LoginValidation(pDialog, strUserName,
											strPassword,
											cbSavePassword.isChecked())
											.execute(new String[] {});
								} else {
									showPopupForParseError(nResult);
								}
								setParserError(nResult);
							}
						}, true, true);

				// The parse runs asynchronously with the shared helper. Its callback fires later
				// with the result code, and only then can validation start.
				daParseAsync.execute(sqliteHelper);
			}
		});

		btHelp.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						DAHelpActivity.class);
				startActivity(i);
			}
		});

		// Shows any error passed in by the starting intent. ERROR_TYPE_NONE shows nothing.
		showPopupForParseError(parserErrorType);
	}

	@Override
	protected void onPause() {
		// The password field is cleared whenever the screen leaves the foreground. onResume
		// refills it only if the remember flag is stored as true.
		etPassword.setText("");
		super.onPause();
	}

	@Override
	protected void onResume() {
		SharedPreferences userInfoPref = getApplicationContext()
				.getSharedPreferences(LOGIN_PREF_NAME, Activity.MODE_PRIVATE);
		if (userInfoPref.contains(KEY_PASSWORD)
				&& userInfoPref.contains(KEY_STORE_PASSWORD)) {
			if (userInfoPref.getBoolean(KEY_STORE_PASSWORD, false)) {
				cbSavePassword.setChecked(true);
				etPassword.setText(userInfoPref.getString(KEY_PASSWORD, "")
						.toString());
			}
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The helper is closed on destroy as well as after each use in LoginValidation and the
		// new-config handler.
		if (sqliteHelper != null) {
			sqliteHelper.close();
		}
	}

	/*
	 * show popup as per parser error
	 */
	void showPopupForParseError(int errorCode) {
		// Maps each error code to one popup. ERROR_TYPE_NONE shows nothing. Only the NEW_CONFIG
		// and NO_CONFIG popups act on the OK button; the others ignore every click.
		switch (errorCode) {
		case DAConfigConsts.ERROR_TYPE_NONE:
			break;
		case DAConfigConsts.ERROR_TYPE_INCORRECT_CONFIG: {
			DACustomDialog popup = new DACustomDialog(this,
					new DADialogInterface() {
						@Override
						public void onButtonClicked(boolean isOKButton,
								String strEditText) {
						}
					}, false, false, false, 0);
			popup.setTitle(R.string.strTitleError);
			popup.setMessage(R.string.strErrInvalidConfig);
			popup.show();
			break;
		}
		case DAConfigConsts.ERROR_TYPE_INCORRECT_VERSION: {
			DACustomDialog popup = new DACustomDialog(this,
					new DADialogInterface() {
						@Override
						public void onButtonClicked(boolean isOKButton,
								String strEditText) {
						}
					}, false, false, false, 0);
			popup.setTitle(R.string.strTitleError);
			popup.setMessage(R.string.strErrVerNotSupported);
			popup.show();
			break;
		}
		case DAConfigConsts.ERROR_TYPE_AP_NOT_CONFIGURED: {
			DACustomDialog popup = new DACustomDialog(this,
					new DADialogInterface() {
						@Override
						public void onButtonClicked(boolean isOKButton,
								String strEditText) {
						}
					}, false, false, false, 0);
			popup.setTitle(R.string.strTitleError);
			popup.setMessage(R.string.strErrNoAP);
			popup.show();
			break;
		}
		case DAConfigConsts.ERROR_TYPE_NEW_CONFIG: {
			DACustomDialog popup = new DACustomDialog(this,
					new DADialogInterface() {
						@Override
						public void onButtonClicked(boolean isOKButton,
								String strEditText) {
							// Accepting the new configuration deletes all five config tables and
							// closes the helper, then parses again. This second parse only reports
							// errors and records the result; it does not log the user in.
							if (isOKButton) {
								sqliteHelper.openDB();
								sqliteHelper.deleteAllFromMobileApInfo();
								sqliteHelper.deleteAllFromUserInfo();
								sqliteHelper.deleteAllFromVersionInfo();
								sqliteHelper.deleteAllFromEventInfo();
								sqliteHelper.deleteAllFromWorkflowInfo();
								sqliteHelper.close();

								DAParseConfigAsync daParseAsync = new DAParseConfigAsync(
										pDialog,
										new DAParseConfigAsync.ConfigParseCompleted() {

											@Override
											public void configParseDone(
													int nResult,
													String strWifiConfig) {
												if (DAConfigConsts.ERROR_TYPE_NONE != nResult) {
													showPopupForParseError(nResult);
												}
												setParserError(nResult);
											}
										}, true, false);

								daParseAsync.execute(sqliteHelper);
							}
						}
					}, false, false, false, 0);
			popup.setTitle(R.string.strTitleAlert);
			popup.setMessage(R.string.strErrNewConfig);
			popup.show();
			break;
		}
		case DAConfigConsts.ERROR_TYPE_NO_CONFIG: {
			DACustomDialog popup = new DACustomDialog(this,
					new DADialogInterface() {
						@Override
						public void onButtonClicked(boolean isOKButton,
								String strEditText) {
							// OK, retitled to open help, starts DAHelpActivity.
							if (isOKButton) {
								Intent i = new Intent(getApplicationContext(),
										DAHelpActivity.class);
								startActivity(i);
							}
						}
					}, false, false, false, 0);
			popup.setTitle(R.string.strTitleError);
			popup.setMessage(R.string.strErrConfigMissing);
			popup.setPositiveButtonTitle(R.string.strButtonOpenHelp);
			popup.show();
			break;
		}
		default: {
			DACustomDialog popup = new DACustomDialog(this,
					new DADialogInterface() {
						@Override
						public void onButtonClicked(boolean isOKButton,
								String strEditText) {
						}
					}, false, false, false, 0);
			popup.setTitle(0);
			popup.setMessage(0);
			popup.show();
			break;
		}
		}
	}

	/**
	 * Checks the entered credentials in the background. doInBackground opens the shared helper,
	 * looks up network info for the user name and password, closes the helper, and returns whether
	 * a record was found. onPostExecute, on the UI thread, then either saves the values and opens
	 * the details screen or shows an error popup.
	 */
	class LoginValidation extends AsyncTask<String, Void, Boolean> {
		private ProgressDialog mProgressDialog = null;
		private String mUserName = null;
		private String mPassword = null;
		private boolean bRememberPassword = false;
		private boolean mFieldsEmpty = false;
		private DANetworkInfo networkInfo = null;

		public LoginValidation(ProgressDialog mProgressDialog,
				String mUserName, String mPassword,
				Boolean bRememberPassword) {
			this.mProgressDialog = mProgressDialog;
			this.mUserName = mUserName;
			this.mPassword = mPassword;
			this.bRememberPassword = bRememberPassword;

		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean bDoesLoginMatch = false;
			sqliteHelper.openDB();

			// Empty fields skip the database lookup and set mFieldsEmpty. The popup then asks for
			// input instead of reporting wrong credentials.
			if (mUserName.length() == 0 || mPassword.length() == 0) {
				bDoesLoginMatch = false;
				mFieldsEmpty = true;
			} else {
				// A null result means no matching user. A non-null result is kept in networkInfo
				// so onPostExecute can store its SSID, password and security.
				networkInfo = sqliteHelper.getNetworkInfo(mUserName, mPassword);
				if (networkInfo != null) {
					bDoesLoginMatch = true;
				} else {
					bDoesLoginMatch = false;
				}
			}
			sqliteHelper.close();
			return bDoesLoginMatch;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			mProgressDialog.dismiss();
			if (result) {
				Intent i = new Intent(getApplicationContext(),
						DAConfigDetailsActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				SharedPreferences userInfoPref = getApplicationContext()
						.getSharedPreferences(LOGIN_PREF_NAME,
								Activity.MODE_PRIVATE);
				// commit() writes synchronously before the next screen starts, so
				// DAConfigDetailsActivity reads the new network values in its onCreate.
				SharedPreferences.Editor edit = userInfoPref.edit();
				edit.putString(KEY_USERNAME, mUserName);
				// Kept for the camera login; the login screen shows it only when remembered.
				edit.putString(KEY_PASSWORD, mPassword);
				edit.putBoolean(KEY_STORE_PASSWORD, bRememberPassword);
				edit.putString(KEY_NETWORK_SSID, networkInfo.getNetSSID());
				edit.putString(KEY_NETWORK_PASSWORD,
						networkInfo.getNetPassword());
				edit.putString(KEY_NETWORK_SECURITY,
						networkInfo.getNetSecurity());
				edit.commit();

				startActivity(i);
			} else {
				int titleResId;
				int textResId;

				// mFieldsEmpty picks between the empty-field alert and the wrong-credentials
				// error. For example, an empty password gives strTitleAlert with
				// strLoginValidation.
				if (mFieldsEmpty) {
					titleResId = R.string.strTitleAlert;
					textResId = R.string.strLoginValidation;
				} else {
					titleResId = R.string.strWrongCredentials;
					textResId = R.string.strLoginError;
				}
				DACustomDialog popup = new DACustomDialog(DALoginActivity.this,
						new DADialogInterface() {
							@Override
							public void onButtonClicked(boolean isOKButton,
									String strEditText) {
							}
						}, false, false, false, 0);
				popup.setTitle(titleResId);
				popup.setMessage(textResId);
				popup.show();

			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog.show();
		}
	}
}
