/*
 * Loads the configuration file at a fixed external-storage path into the SQLite tables off the UI
 * thread, with a progress dialog shown meanwhile. doInBackground resets the parser, opens the
 * database, checks and initialises the file, and then either parses it into the tables or only
 * compares its date with the stored version date, depending on the login flags. Failures other
 * than NEW_CONFIG empty the tables. onPostExecute hands the final error type and path to the
 * listener.
 */
package com.norridor.fvhd.businesslayer;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;

import com.norridor.fvhd.businesslayer.configparser.DAConfigConsts;
import com.norridor.fvhd.businesslayer.configparser.DAConfigParser;
import com.norridor.fvhd.businesslayer.configparser.DAEventInfo;
import com.norridor.fvhd.businesslayer.configparser.DAMobileAPProfile;
import com.norridor.fvhd.businesslayer.configparser.DAUserInfoFrame;
import com.norridor.fvhd.businesslayer.configparser.DAWorkflowInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class DAParseConfigAsync extends AsyncTask<DASQLiteHelper,Void,Boolean>{

	private ProgressDialog mProgressDialog=null;
	private ConfigParseCompleted listener=null;
	int parserDBErrorType = -1;
	boolean isDBUpdated;
	String strInputFile = null;
	boolean bLogin = false;
	boolean bNewFileFromLogin= false;

	public DAParseConfigAsync(ProgressDialog progressDialog,ConfigParseCompleted listener,
			boolean bLogin,boolean bNewFileFromLogin)
	{
		mProgressDialog =progressDialog;
		this.isDBUpdated = false;
		this.listener = listener;
		File sdCardPathFile = Environment.getExternalStorageDirectory();
		String strSDCardPath;
		strSDCardPath = (sdCardPathFile.getAbsolutePath());

		strInputFile = strSDCardPath + DAConfigConsts.INPUT_FILE_RELATIVE_PATH + DAConfigConsts.INPUT_FILE_NAME;
		this.bLogin = bLogin;
		this.bNewFileFromLogin = bNewFileFromLogin;

	}

	public interface ConfigParseCompleted {
		void configParseDone(int status,String strFileUri);
	}

	private void clearDb(DASQLiteHelper sqliteHelper)
	{
		sqliteHelper.deleteAllFromMobileApInfo();
		sqliteHelper.deleteAllFromUserInfo();
		sqliteHelper.deleteAllFromVersionInfo();
		sqliteHelper.deleteAllFromEventInfo();
		sqliteHelper.deleteAllFromWorkflowInfo();
	}
	private boolean parseConfigFile(DASQLiteHelper sqliteHelper,
			DAConfigParser configParser)
	{
		// Emptied before parsing so that rows from an earlier load never mix with new ones. A
		// failure partway leaves partial rows, which doInBackground clears unless the error type
		// is NEW_CONFIG.
		sqliteHelper.deleteAllFromMobileApInfo();
		sqliteHelper.deleteAllFromUserInfo();
		sqliteHelper.deleteAllFromVersionInfo();
		sqliteHelper.deleteAllFromEventInfo();
		sqliteHelper.deleteAllFromWorkflowInfo();
		try
		{
		ArrayList<DAMobileAPProfile> listMobileAP = new ArrayList<DAMobileAPProfile>();

		parserDBErrorType = configParser.parseConfigFile();
		if(parserDBErrorType!=DAConfigConsts.ERROR_TYPE_NONE)
			return false;

		listMobileAP = configParser.getMobileAPDetails();
		if(listMobileAP!=null)
		{
		for(int iLoop=0;iLoop < listMobileAP.size();iLoop++)
		{
			DAMobileAPProfile mobileAP = listMobileAP.get(iLoop);

			// The returned row ID links each matched user to this profile, so a user listed under
			// two profiles is stored twice.
			long rowID = sqliteHelper.addNetworkInfo(mobileAP);
			ArrayList<String> listUserIds = mobileAP.getUserIds();
			int nSizeUserIds = listUserIds.size();
			int nNumOfUsers = configParser.getNumberOfUsers();
			// Each listed ID is compared with every parsed user's auroraID string. The first match
			// is stored and the search stops, and an ID with no match adds nothing.
			for(int i = 0; i<nSizeUserIds;i++)
			{
				for(int j = 0; j<nNumOfUsers;j++)
				{
					DAUserInfoFrame userInfo = configParser.getUserInfo(j);
					String auroraID = userInfo.getAuroraIDString();
					if(listUserIds.get(i).equals(auroraID))
					{
						sqliteHelper.addUserInfo(userInfo,rowID);
						break;
					}
				}
			}
		}
		}
		ArrayList<DAEventInfo> listEvents = configParser.getEventInfo();
		for(int iLoop = 0;iLoop < listEvents.size();iLoop++)
		{
			sqliteHelper.addEventInfo(listEvents.get(iLoop));
		}

		ArrayList<DAWorkflowInfo> listWorkflow = configParser.getWorkflowInfo();
		for(int iLoop = 0;iLoop < listWorkflow.size();iLoop++)
		{
			sqliteHelper.addWorkflowInfo(listWorkflow.get(iLoop));
		}
		DAVersionInfo versionInfo = new DAVersionInfo();
		long versionNum;

		Date fileDate;


			fileDate = configParser.getFileModificationDate();
			try
			{
				versionNum = configParser.getFileVersion();
				versionInfo.setConfigFileDate(fileDate);
				versionInfo.setVersionNumber(versionNum);
				sqliteHelper.addVersionInfo(versionInfo);
			}
			catch(IOException ioExp)
			{
				parserDBErrorType = DAConfigConsts.ERROR_TYPE_INCORRECT_CONFIG;
				return false;
			}
		}
		catch(IOException ioExp)
		{
			parserDBErrorType = DAConfigConsts.ERROR_TYPE_INCORRECT_CONFIG;
			return false;
		}
		catch(NullPointerException nullPtrExp)
		{
			parserDBErrorType = DAConfigConsts.ERROR_TYPE_INCORRECT_CONFIG;
			return false;
		}
		catch(Exception exp)
		{
			parserDBErrorType = DAConfigConsts.ERROR_TYPE_INCORRECT_CONFIG;
			return false;
		}
		return true;
	}
	@Override
	protected Boolean doInBackground(DASQLiteHelper... params) {

		boolean bRet = true;

		DASQLiteHelper sqliteHelper = params[0];
		DAConfigParser configParser = DAConfigParser.getInstance();
		configParser.reset();

		sqliteHelper.openDB();

        parserDBErrorType = configParser.checkIfFileExists(strInputFile);
		if(parserDBErrorType!=DAConfigConsts.ERROR_TYPE_NONE)
		{
			// A failed check empties the tables, so a configuration loaded earlier does not
			// outlive the file.
			clearDb(sqliteHelper);
			sqliteHelper.close();
			return false;
		}


		parserDBErrorType = configParser.initConfigParser(strInputFile);

		if(parserDBErrorType!=DAConfigConsts.ERROR_TYPE_NONE)
		{
			clearDb(sqliteHelper);
			sqliteHelper.close();
			return false;
		}

		Date fileModDate = configParser.getFileModificationDate();

		DAVersionInfo versionInfo = sqliteHelper.getVersionInfo();
		// When bLogin is set and bNewFileFromLogin is not, parsing runs only if no version is
		// stored yet. Otherwise bRet stays true and the error type stays NONE from
		// initConfigParser.
		if(bLogin && !bNewFileFromLogin)
		{
			if(versionInfo==null)
			{
				bRet = parseConfigFile(sqliteHelper, configParser);
			}
		}
		else
		{
			// Nothing is written on this path; the stored file date is only compared with the
			// file's date to report whether the file changed.
			if(versionInfo!=null)
			{
				Date fileVersionDate = versionInfo.getConfigFileDate();

				// If either date is null, bRet stays true and the error type stays NONE.
				if(fileVersionDate!=null && fileModDate!=null)
				{
					// Date.equals compares milliseconds, so dates 1 ms apart count as a new
					// config.
					if(!fileVersionDate.equals(fileModDate))
					{
						parserDBErrorType = DAConfigConsts.ERROR_TYPE_NEW_CONFIG;
						bRet = false;
					}
					else
					{
						parserDBErrorType = DAConfigConsts.ERROR_TYPE_NONE;
						bRet = true;
					}
				}
			}
			else
			{
				parserDBErrorType = DAConfigConsts.ERROR_TYPE_NEW_CONFIG;
				bRet = false;
			}
		}

		// NEW_CONFIG keeps the tables, so the previous configuration remains stored.
		if(!bRet && parserDBErrorType!=DAConfigConsts.ERROR_TYPE_NEW_CONFIG)
		{
			clearDb(sqliteHelper);
		}

		sqliteHelper.close();

		return bRet;
	}

	protected void onPreExecute()
	{
		super.onPreExecute();
		// Runs on the UI thread before doInBackground, and the dialog passed to the constructor
		// must not be null.
		mProgressDialog.show();
	}

	@Override
	protected void onPostExecute(Boolean isDBUpdated) {
		super.onPostExecute(isDBUpdated);
		mProgressDialog.dismiss();
		if(listener!=null)
			listener.configParseDone(parserDBErrorType,strInputFile);
	}
}
