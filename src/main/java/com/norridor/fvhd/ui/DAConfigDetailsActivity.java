/*
 * Shows the Wi-Fi network SSID, password and security type that a successful login saved in the
 * shared "userInfo" preferences, and lets the user go on to the camera list or log out. onCreate
 * sets up the custom title bar and its logout button, reads the three network values, and fills
 * the text views. The Ready button calls launchCameraList, which checks hotspot availability
 * through DAWiFiHotSpotUtil. If the check passes it starts the camera list; otherwise it offers
 * the system wireless settings. Logout clears the stored secrets and network values and returns to
 * the login screen.
 */
package com.norridor.fvhd.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norridor.fvhd.R;
import com.norridor.fvhd.utils.DACustomButton;
import com.norridor.fvhd.utils.DACustomDialog;
import com.norridor.fvhd.utils.DADialogInterface;
import com.norridor.fvhd.utils.DAWiFiHotSpotUtil;

public class DAConfigDetailsActivity extends Activity {
	private String mNetworkSSID;
	private String mNetworkPassword;
	private String mNetworkSecurity;

	private TextView tvNetworkSSID;
	private TextView tvNetworkPassword;
	private TextView tvNetworkSecurity;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView. Its result decides whether the
		// custom title bar, and with it the logout button, is set up at all.
		boolean isTitleSet = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.layout_config_details_screen);
		if (isTitleSet) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.layout_titlebar);
			TextView title = (TextView) findViewById(R.id.WindowTitle)
					.findViewById(R.id.tv_titlebar_title);
			title.setText(R.string.strConfigurationDetailsTitle);

			DACustomButton rightLogout = (DACustomButton) findViewById(R.id.ib_titlebar_right_logout_button);
			rightLogout.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					DACustomDialog logoutDialog = new DACustomDialog(
							DAConfigDetailsActivity.this,
							new DADialogInterface() {

								@Override
								public void onButtonClicked(boolean isOKButton,
										String strEditText) {
									if (isOKButton) {
										SharedPreferences userInfoPref = getApplicationContext()
												.getSharedPreferences(
														DALoginActivity.LOGIN_PREF_NAME,
														Activity.MODE_PRIVATE);
										SharedPreferences.Editor edit = userInfoPref
												.edit();
										// Logout removes the password, the remember-password flag
										// and all three network values. It keeps the user name, so
										// the login screen can still prefill it.
										edit.remove(DALoginActivity.KEY_PASSWORD);
										edit.remove(DALoginActivity.KEY_STORE_PASSWORD);
										edit.remove(DALoginActivity.KEY_NETWORK_SSID);
										edit.remove(DALoginActivity.KEY_NETWORK_PASSWORD);
										edit.remove(DALoginActivity.KEY_NETWORK_SECURITY);
										// commit() writes synchronously, so the keys are already
										// gone when the login screen reads the preferences.
										edit.commit();
										Intent i = new Intent(
												getApplicationContext(),
												DALoginActivity.class);
										// With FLAG_ACTIVITY_CLEAR_TOP, if the login activity is
										// already in the task, the activities above it (including
										// this one) are finished instead of a second login screen
										// being stacked.
										i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(i);
									}
								}
							}, true, true, false, 0);
					logoutDialog.show();

				}
			});
			rightLogout.setVisibility(View.VISIBLE);
		}

		SharedPreferences userInfoPref = getApplicationContext()
				.getSharedPreferences(DALoginActivity.LOGIN_PREF_NAME,
						Activity.MODE_PRIVATE);
		// Each value falls back to null when its key is missing, for example if this screen opens
		// after the keys were removed.
		mNetworkSSID = userInfoPref.getString(DALoginActivity.KEY_NETWORK_SSID, null);
		mNetworkPassword = userInfoPref.getString(DALoginActivity.KEY_NETWORK_PASSWORD, null);
		mNetworkSecurity = userInfoPref.getString(DALoginActivity.KEY_NETWORK_SECURITY,
				null);
		tvNetworkSSID = (TextView) findViewById(R.id.tvNetworkSSID);
		tvNetworkPassword = (TextView) findViewById(R.id.tvNetworkPassword);
		tvNetworkSecurity = (TextView) findViewById(R.id.tvNetworkSecurity);

		tvNetworkSSID.setText(mNetworkSSID);
		tvNetworkPassword.setText(mNetworkPassword);
		tvNetworkSecurity.setText(mNetworkSecurity);

		Button btReady = (Button) findViewById(R.id.bt_Ready);
		btReady.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				launchCameraList();
			}

		});
	}

	private void launchCameraList() {
		// The camera list opens only when the hotspot check succeeds. Otherwise an error dialog is
		// shown whose negative button is retitled to launch settings.
		if (true == DAWiFiHotSpotUtil
				.isHotSpotNetworkAvailable(getApplicationContext())) {
			Intent cameraListIntent = new Intent(getApplicationContext(),
					DACameraListActivity.class);
			startActivity(cameraListIntent);
		} else {
			DADialogInterface noClientNetworkDialogInterface = new DADialogInterface() {
				@Override
				public void onButtonClicked(boolean isOKButton,
						String strEditText) {
					// A click on the negative (not-OK) button, the one titled to launch settings,
					// opens the system wireless settings screen. The OK button just dismisses the
					// dialog.
					if (!isOKButton) {
						Intent launchSetting = new Intent(
								android.content.Intent.ACTION_MAIN, null);
						launchSetting
								.addCategory(android.content.Intent.CATEGORY_LAUNCHER);
						Intent intent = new Intent(
								android.provider.Settings.ACTION_WIRELESS_SETTINGS);
						startActivity(intent);
					}
				}
			};
			DACustomDialog dNoClientNetworkAlertDialog = new DACustomDialog(
					this, noClientNetworkDialogInterface, true,
					false,
					false,
					0);
			dNoClientNetworkAlertDialog.setTitle(R.string.strTitleError);
			dNoClientNetworkAlertDialog.setMessage(R.string.strErrorNoNetwork);
			dNoClientNetworkAlertDialog
					.setNegativeButtonTitle(R.string.strButtonLaunchSettings);
			dNoClientNetworkAlertDialog.show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

}
