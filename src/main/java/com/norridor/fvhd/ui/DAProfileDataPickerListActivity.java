/*
 * Shows a picker screen for one kind of profile value, chosen by the type code in the launching
 * intent's extras. onCreate opens the encrypted database helper, wires the title-bar buttons and
 * creates a DAProfileDataPickerAdapter for that type. It then fills the adapter either from the
 * database (events, workflows) or from fixed resource strings (age, ethnicity, gender). Row taps
 * and radio taps both set the adapter's selected position. Save returns the picker type, the
 * caller's list position and the chosen name and id as the activity result, and back just
 * finishes.
 */
package com.norridor.fvhd.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norridor.fvhd.R;
import com.norridor.fvhd.businesslayer.DAEventObjDb;
import com.norridor.fvhd.businesslayer.DASQLiteHelper;
import com.norridor.fvhd.businesslayer.DAWorkflowObjDb;
import com.norridor.fvhd.utils.DAByteConversionUtil;
import com.norridor.fvhd.utils.DACustomButton;

import java.util.ArrayList;
import java.util.HashMap;

public class DAProfileDataPickerListActivity extends ListActivity
{
	public static final String KEY_PROFILE_PICKER_TYPE = "key_profile_picker_type";
	public static final String KEY_LIST_ITEM_POSITION = "key_list_item_position";
	public static final String KEY_PROFILE_PICKER_VALUE = "key_profile_picker_value";	
	public static final String KEY_PROFILE_PICKER_ID = "key_profile_picker_id";
	
	/**
	 * These type codes are also read by DAProfileDataPickerAdapter.getView, so the two switch
	 * statements must stay in step.
	 */
	public static final int PROFILE_PICKER_TYPE_EVENT_ID = 1;
	public static final int PROFILE_PICKER_TYPE_INCIDENT_ID = 2;
	public static final int PROFILE_PICKER_TYPE_REFERENCE_ID = 3;	
	public static final int PROFILE_PICKER_TYPE_ETHNICITY_ID = 4;	
	public static final int PROFILE_PICKER_TYPE_GENDER = 5;
	public static final int PROFILE_PICKER_TYPE_AGE = 6;	
	public static final int PROFILE_PICKER_TYPE_WORKFLOW = 7;	
	public static final int PROFILE_PICKER_REQUEST_CODE = 100;
	private DAProfileDataPickerAdapter profileDataPickerAdapter = null;
	private int mProfilePickerType = -1, mListItemPosition = -1;
	TextView tvTitlebar = null;
	private DACustomButton titleSaveButton ;
	private  DACustomButton titleBackButton;
	private DASQLiteHelper sqliteHelper;
	private ArrayList<DAEventObjDb> eventList;
	private ArrayList<DAWorkflowObjDb> workflowList;
	ListView lv = null;
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		// Window features must be requested before setContentView, which is why this call comes
		// first.
		boolean customTitle = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.layout_profile_data_picker_list);
		// The cipher libraries are loaded before the helper is constructed and opened. The helper
		// stays open until onDestroy closes it.
		DASQLiteHelper.loadCipherLibs(DAProfileDataPickerListActivity.this);
		sqliteHelper = new DASQLiteHelper(DAProfileDataPickerListActivity.this, null,null,1);
		if(sqliteHelper!=null)
		{
			sqliteHelper.openDB();
		}

		// The save and back buttons exist only in the custom title layout, so they are wired up
		// only when that feature was granted.
		if(customTitle)
		{
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.layout_titlebar);
	    	tvTitlebar = (TextView) findViewById(R.id.WindowTitle).findViewById(R.id.tv_titlebar_title);
	    	
		    titleSaveButton = (DACustomButton) findViewById(R.id.ib_titlebar_right_save_button);
		    titleSaveButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0) 
				{
					Intent intentData = new Intent();
					intentData.putExtra(KEY_PROFILE_PICKER_TYPE, mProfilePickerType);
					intentData.putExtra(KEY_LIST_ITEM_POSITION, mListItemPosition);
					// A null value means no row was selected, and the result is then
					// RESULT_CANCELED. The type and position extras are still returned so the
					// caller can tell which field was affected.
					String profilePickerValue = profileDataPickerAdapter.getSelectedItemValue();
					if(profilePickerValue != null)
					{
						intentData.putExtra(KEY_PROFILE_PICKER_VALUE, profilePickerValue);
						intentData.putExtra(KEY_PROFILE_PICKER_ID, profileDataPickerAdapter.getSelectedItemId());
						setResult(RESULT_OK, intentData);
					}
					else
					{
						setResult(RESULT_CANCELED, intentData);

					}
					finish();
				}
			});
		    titleSaveButton.setVisibility(View.VISIBLE);
		    
		    titleBackButton =  (DACustomButton)findViewById(R.id.ib_titlebar_left_button);
		    titleBackButton.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					finish();
				}
			});
		    titleBackButton.setVisibility(View.VISIBLE);
	    }
		// The extras stay with the intent, so a recreated picker reads them again.
		if (getIntent() != null)
		{
			Bundle extrasBundle = getIntent().getExtras();
			if(extrasBundle == null)
			{
				mProfilePickerType = -1;
				mListItemPosition = -1;
			}
			else
			{
				// getInt yields 0 for a missing key. No picker type is 0, so populateAdapter adds
				// nothing and the list stays empty.
				mProfilePickerType = extrasBundle.getInt(KEY_PROFILE_PICKER_TYPE);
				mListItemPosition = extrasBundle.getInt(KEY_LIST_ITEM_POSITION);
			}
		}
		else 
		{
			System.out.println("Profile picker type not set \n");
		}

		profileDataPickerAdapter = new DAProfileDataPickerAdapter(new ArrayList<HashMap<String,String>>(), this, mProfilePickerType);
		setListAdapter(profileDataPickerAdapter);
		lv = getListView();
		lv.setDivider(this.getResources().getDrawable(R.drawable.list_item_divider_color));
	    lv.setDividerHeight(1);
		// Selection is tracked by the adapter's radio buttons, and this listener keeps a row tap
		// in step with them.
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE );
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				profileDataPickerAdapter.setSelectedRadioButtonPosition(position);
				profileDataPickerAdapter.notifyDataSetInvalidated();
			}
		});
		populateAdapter(mProfilePickerType);
	}// End of onCreate
	
	protected void onDestroy()
	{
		super.onDestroy();
		if(sqliteHelper != null)
		{
			sqliteHelper.close();
		}
	}
	
	/**
	 * Adds one id/name map on the UI thread and refreshes the list only when the adapter accepted
	 * it as new. When called from the UI thread, as during onCreate, runOnUiThread runs the action
	 * at once.
	 */
	void addProfileDataToAdapter(final HashMap<String,String> item)
	{
      runOnUiThread(new Runnable() 
      {
         public void run() 
         {
            if(profileDataPickerAdapter.setItem(item))
            {
            	profileDataPickerAdapter.notifyDataSetChanged();
            }
         }
      });
	}
	
	/**
	 * The incident and reference types are handled here but load nothing, so their list shows no
	 * rows.
	 */
	public void populateAdapter(int profilePickerType)
	{
		switch (profilePickerType) 
		{
			case PROFILE_PICKER_TYPE_EVENT_ID:
				populateAdapterWithEventId();
				break;
				
			case PROFILE_PICKER_TYPE_AGE:
				populateAdapterWithAge();
				break;
				
			case PROFILE_PICKER_TYPE_ETHNICITY_ID:
				populateAdapterWithEthnicity();
				break;
				
			case PROFILE_PICKER_TYPE_GENDER:
				populateAdapterWithGender();
				break;
				
			case PROFILE_PICKER_TYPE_INCIDENT_ID:
				
				break;
				
			case PROFILE_PICKER_TYPE_REFERENCE_ID:
				
				break;
				
			case PROFILE_PICKER_TYPE_WORKFLOW:
				populateAdapterWithWorkflow();
				break;

			default:
				break;
		}	
	}
	
	/**
	 * Sorting by id string happens in place, so any selection made before the sort would point at
	 * a different row afterwards.
	 */
	void sortProfileDataAdapter()
	{
	      runOnUiThread(new Runnable() 
	      {
	         public void run() 
	         {
	        	 profileDataPickerAdapter.sortItemList();
	        	 profileDataPickerAdapter.notifyDataSetChanged();
	         }
	      });
	}
	
	/**
	 * An empty event table falls back to the built-in defaults. Those are added already in id
	 * order and so skip the sort.
	 */
	private void populateAdapterWithEventId()
	{
		eventList = sqliteHelper.getEventInfo();
		int listSize = eventList.size();
		if(listSize == 0)
		{
			showDefaultEventIds();
		}
		else
		{
			DAEventObjDb event;
			for(int i =0; i < listSize; i ++ )
			{
				event = eventList.get(i);
				HashMap<String,String> temp = new HashMap<String, String>();
				temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_ID, event.getEventID());
				temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_NAME, event.getEventDescription());
				addProfileDataToAdapter(temp);
			}
			// this call must be made to display event ids in sorted manner
			sortProfileDataAdapter();
		}
	}
	
	/**
	 * Rebuilds eventList in parallel with the adapter rows. The id that goes back in the activity
	 * result is the map's id, "001" to "005", not the one set on the event object.
	 */
	private void showDefaultEventIds()
	{
		eventList = new ArrayList<DAEventObjDb>();
		HashMap<String,String> temp = new HashMap<String, String>();
		temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_ID, "001");
		temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_NAME, getResources().getString(R.string.strEventTrafficStop));
		DAEventObjDb eventObj = new DAEventObjDb();
		eventObj.setEventDescription(getResources().getString(R.string.strEventTrafficStop));
		eventObj.setEventId("00001");
		eventList.add(eventObj);
		addProfileDataToAdapter(temp);
		
		temp = new HashMap<String,String>();
		temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_ID, "002");
		temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_NAME, getResources().getString(R.string.strEventDui));
		eventObj = new DAEventObjDb();
		eventObj.setEventDescription(getResources().getString(R.string.strEventDui));
		eventObj.setEventId("00002");
		eventList.add(eventObj);
		addProfileDataToAdapter(temp);
		
		temp = new HashMap<String,String>();
		temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_ID, "003");
		temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_NAME, getResources().getString(R.string.strEventAccident));
		eventObj = new DAEventObjDb();
		eventObj.setEventDescription(getResources().getString(R.string.strEventAccident));
		eventObj.setEventId("00003");
		eventList.add(eventObj);
		addProfileDataToAdapter(temp);
		
		temp = new HashMap<String,String>();
		temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_ID, "004");
		temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_NAME, getResources().getString(R.string.strEventPursuit));
		eventObj = new DAEventObjDb();
		eventObj.setEventDescription(getResources().getString(R.string.strEventPursuit));
		eventObj.setEventId("00004");
		eventList.add(eventObj);
		addProfileDataToAdapter(temp);
		
		temp = new HashMap<String,String>();
		temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_ID, "005");
		temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_NAME, getResources().getString(R.string.strEventWarning));
		eventObj = new DAEventObjDb();
		eventObj.setEventDescription(getResources().getString(R.string.strEventWarning));
		eventObj.setEventId("00005");
		eventList.add(eventObj);
		addProfileDataToAdapter(temp);
	}
	
	/**
	 * The five age bands get ids "1" to "5" in display order, and that id is what the result
	 * returns.
	 */
	private void populateAdapterWithAge()
	{
		HashMap<String,String> temp = new HashMap<String,String>();
		temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_ID , "1");
		temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_NAME, getResources().getString(R.string.strAge0to19));
		addProfileDataToAdapter(temp);
		
		temp = new HashMap<String,String>();
		temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_ID , "2");
		temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_NAME, getResources().getString(R.string.strAge20To29));
		addProfileDataToAdapter(temp);
		
		temp = new HashMap<String,String>();
		temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_ID , "3");
		temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_NAME, getResources().getString(R.string.strAge30To39));
		addProfileDataToAdapter(temp);
		
		temp = new HashMap<String,String>();
		temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_ID , "4");
		temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_NAME, getResources().getString(R.string.strAge40To49));
		addProfileDataToAdapter(temp);

		temp = new HashMap<String,String>();
		temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_ID , "5");
		temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_NAME, getResources().getString(R.string.strAge50AndAbove));
		addProfileDataToAdapter(temp);
	}
	
	/**
	 * Ethnicity ids are single letters, and the list keeps this insertion order because it is
	 * never sorted.
	 */
	private void populateAdapterWithEthnicity()
	{
		HashMap<String,String> temp = new HashMap<String,String>();
		temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_ID , "W");
		temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_NAME, getResources().getString(R.string.strEthnicityWhite));
		addProfileDataToAdapter(temp);
		
		temp = new HashMap<String,String>();
		temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_ID , "B");
		temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_NAME, getResources().getString(R.string.strEthnicityBlack));
		addProfileDataToAdapter(temp);
		
		temp = new HashMap<String,String>();
		temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_ID , "L");
		temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_NAME, getResources().getString(R.string.strEthnicityLatino));
		addProfileDataToAdapter(temp);
		
		temp = new HashMap<String,String>();
		temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_ID , "I");
		temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_NAME, getResources().getString(R.string.strEthnicityAmericanIndian));
		addProfileDataToAdapter(temp);

		temp = new HashMap<String,String>();
		temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_ID , "A");
		temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_NAME, getResources().getString(R.string.strEthnicityAsian));
		addProfileDataToAdapter(temp);
		
		temp = new HashMap<String,String>();
		temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_ID , "O");
		temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_NAME, getResources().getString(R.string.strEthnicityOther));
		addProfileDataToAdapter(temp);
	}
	
	/**
	 * A fixed default workflow entry always comes first, followed by the database workflows in the
	 * order returned and without sorting.
	 */
	private void populateAdapterWithWorkflow()
	{
		workflowList = sqliteHelper.getWorkflowInfo();
		int listSize = workflowList.size();
		
		HashMap<String,String> temp = new HashMap<String,String>();
		temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_ID , "0000000000000000000000000000000000000000");
		temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_NAME, getResources().getString(R.string.strWorkflowDefault));
		addProfileDataToAdapter(temp);
		
		for(int i =0; i < listSize; i ++ )
		{
			DAWorkflowObjDb workflowObj = workflowList.get(i);
			temp = new HashMap<String,String>();
			// The binary workflow id is turned into a hex string so it can be stored and returned
			// as the row's string id.
			temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_ID, DAByteConversionUtil.bytesToHexString(workflowObj.getWorkflowId()));
			temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_NAME, workflowObj.getWorkflowDescription());
			addProfileDataToAdapter(temp);
		}
	}
	
	/**
	 * Adds male then female with ids "M" and "F", shown in that order.
	 */
	private void populateAdapterWithGender()
	{
		HashMap<String,String> temp = new HashMap<String,String>();
		temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_ID , "M");
		temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_NAME, getResources().getString(R.string.strGenderMale));
		addProfileDataToAdapter(temp);
		
		temp = new HashMap<String,String>();
		temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_ID , "F");
		temp.put(DAProfileDataPickerAdapter.KEY_PICKER_DATA_NAME, getResources().getString(R.string.strGenderFemale));
		addProfileDataToAdapter(temp);
	}
}// End of DAProfileDataPickerListActivity class
