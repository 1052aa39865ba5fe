/*
 * Shows a splash screen while DAParseConfigAsync runs in the background with a fresh database
 * helper. When parsing reports completion, the helper is closed. The login screen is then started
 * after SPLASH_DURATION milliseconds with the parse error type and config file path as extras, and
 * the splash finishes.
 */
package com.norridor.fvhd.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.norridor.fvhd.R;
import com.norridor.fvhd.businesslayer.DAParseConfigAsync;
import com.norridor.fvhd.businesslayer.DASQLiteHelper;

public class DASplashActivity extends Activity 
{	
	/**
	 * 800 milliseconds, counted from parse completion rather than from launch.
	 */
	private static int SPLASH_DURATION = 800; 
	public static final String KEY_CONFIG_FILE_PATH = "key_config_file_path";
	public static final String KEY_EXTRA_PARSER_DB_ERROR_TYPE = "key_extra_error_type";
	public final static String DELIMS = ",";
	private  ProgressDialog pDialog;
	private DASQLiteHelper sqliteHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_splash_screen);
		// The cipher libraries must be loaded before the helper is built and handed to the parser.
		DASQLiteHelper.loadCipherLibs(DASplashActivity.this);
		sqliteHelper = new DASQLiteHelper(DASplashActivity.this, null,null,1);
		pDialog= new ProgressDialog(this,R.style.MyTheme);
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);

		new DAParseConfigAsync(pDialog, new DAParseConfigAsync.ConfigParseCompleted() 
		{	
			@Override
			public void configParseDone(int errorType, String configFilePath) 
			{
				final Intent loginIntent = new Intent(DASplashActivity.this,DALoginActivity.class);
				loginIntent.putExtra(KEY_EXTRA_PARSER_DB_ERROR_TYPE, errorType);
				loginIntent.putExtra(KEY_CONFIG_FILE_PATH, configFilePath);
				if(sqliteHelper != null)
				{
					sqliteHelper.close();
				}
				// Clearing the field stops onDestroy from closing the helper a second time.
				sqliteHelper = null;
				// the runnable carries the login intent until the splash delay elapses
				new Handler().postDelayed( new Runnable() 
				{
					Intent intent;
					// An anonymous class cannot declare a constructor, so init stores the intent
					// and returns this, allowing it to be chained inside the postDelayed call.
					public Runnable init (Intent mIntent)
					{
						intent = mIntent;
						return this;
					}
					@Override
					public void run() 
					{
						startActivity(intent);
						// Finishing removes the splash from the back stack, so back from login
						// does not return here.
						finish();
					}
				}.init(loginIntent),SPLASH_DURATION);
			}
		}, false, true).execute(sqliteHelper);
	}
	
	protected void onDestroy()
	{
		super.onDestroy();
		if(sqliteHelper != null)
		{
			sqliteHelper.close();
		}
	}
}// End of DASplashActivity class
