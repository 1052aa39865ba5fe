/*
 * Backs a single-choice list of id/name pairs, each held as a map under KEY_PICKER_DATA_ID and
 * KEY_PICKER_DATA_NAME. Items come in through setItem or setItemList, and both pass through
 * itemSet, so a map whose id and name match an earlier one is dropped. getView binds each row and
 * stores the row's position on its radio button, and a tap on that button records
 * selectedPosition. getSelectedItemValue and getSelectedItemId then read the name and id at that
 * position.
 */
package com.norridor.fvhd.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norridor.fvhd.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Selection is a single index, so positions must stay valid for the list as it is when the caller
 * reads the selection.
 */
public class DAProfileDataPickerAdapter extends BaseAdapter 
{
   LayoutInflater inflater;
   Context context;
   /**
    * The constructor stores the caller's list itself rather than a copy, so adds made through this
    * adapter are visible to whoever passed it in.
    */
   List<HashMap<String, String>> itemList;
   ViewHolder holder ;
   /**
    * -1 means nothing is selected, and the two selected-item getters then return null.
    */
   int selectedPosition = -1;
   public static final String KEY_PICKER_DATA_NAME = "picker_data_name";
   public static final String KEY_PICKER_DATA_ID = "picker_data_id";
   /**
    * A HashMap's equals and hashCode compare contents, so two maps such as {id "M", name "Male"}
    * count as one entry here even if they are different objects.
    */
   HashSet<HashMap<String ,String>> itemSet;
   private int mProfilePickerType = -1;
      
 
static class ViewHolder
{
    TextView tvPickerDataID  ;
    TextView tvPickerDataName;
    RadioButton radioButtonDataPicker  ;
}
 

public DAProfileDataPickerAdapter( List<HashMap<String, String>> items, Context c , int profileDataPickerType) 
{
    itemList = items;
    context = c;
    mProfilePickerType = profileDataPickerType;
    itemSet = new HashSet<HashMap<String ,String>>(items);
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
}
   
@Override
public int getCount() 
{
   int retValue = 0; 
   if(itemList != null)
   {
      retValue = itemList.size();
   }
   return retValue;
}
  
@Override
public Object getItem(int position) 
{
   Object retObj = null;
   if(itemList != null)
   {
      retObj = itemList.get(position);
   }
   return retObj;
}
  
@Override
public long getItemId(int position) 
{
   long retItemId = 0;
   if(itemList != null)
   {
      // Uses the map's content hash, so two equal maps report the same id.
      retItemId = itemList.get(position).hashCode();
   }
   return retItemId;
}

public List<HashMap<String, String>> getItemList() 
{
   return itemList;
}
   
@Override
public View getView(int position, View layoutView, ViewGroup parent) 
{
   View retView = layoutView;
   if (layoutView == null) 
   {
      // The holder field is reassigned on every call, so it only refers to the row currently being
      // bound.
      holder = new ViewHolder();
      retView = inflater.inflate(R.layout.layout_profile_data_picker_list_item, null); 
      holder.tvPickerDataID = (TextView) retView.findViewById(R.id.tvPickerDataID );
      holder.tvPickerDataName = (TextView) retView.findViewById(R.id.tvPickerDataName);
      holder.radioButtonDataPicker = (RadioButton) retView.findViewById(R.id.radioButtonDataPicker );
      // Only the event picker makes the id column visible; every other type leaves the visibility
      // set in the row layout.
      switch (mProfilePickerType) 
      {
		case DAProfileDataPickerListActivity.PROFILE_PICKER_TYPE_EVENT_ID:
			holder.tvPickerDataID.setVisibility(View.VISIBLE);
			break;
			
		case DAProfileDataPickerListActivity.PROFILE_PICKER_TYPE_AGE:
			
			break;
			
		case DAProfileDataPickerListActivity.PROFILE_PICKER_TYPE_ETHNICITY_ID:
			
			break;
			
		case DAProfileDataPickerListActivity.PROFILE_PICKER_TYPE_GENDER:
			
			break;
			
		case DAProfileDataPickerListActivity.PROFILE_PICKER_TYPE_INCIDENT_ID:
			
			break;
			
		case DAProfileDataPickerListActivity.PROFILE_PICKER_TYPE_REFERENCE_ID:
			
			break;
			
		case DAProfileDataPickerListActivity.PROFILE_PICKER_TYPE_WORKFLOW:
			
			break;

		default:
			break;
		}
      retView.setTag(holder);
   }
   else
   {
      holder = (ViewHolder)retView.getTag();
   }
   HashMap<String,String> mapData = itemList.get(position);
   holder.tvPickerDataID.setText(mapData.get(KEY_PICKER_DATA_ID));
   holder.tvPickerDataName.setText(mapData.get(KEY_PICKER_DATA_NAME));
   // A recycled row may still show an old check, so the state is set on every bind, not only on
   // inflation.
   holder.radioButtonDataPicker.setChecked((position == selectedPosition)? true : false);
   // The tag carries this row's position into the shared click handler, because a recycled button
   // can belong to a different position later.
   holder.radioButtonDataPicker.setTag(position);
   holder.radioButtonDataPicker.setOnClickListener(new View.OnClickListener()
	   {
	      @Override
	      public void onClick(View v)
	      {
	         selectedPosition = (Integer) v.getTag();
	         // Redraws all rows so the previously checked button clears and only selectedPosition
	         // stays checked.
	         notifyDataSetInvalidated();
	      }
      	});
   return retView;
}

public boolean setItem(HashMap<String, String> item)
{	
	boolean retRes = false;
    // add returns false for a duplicate, so a repeated map leaves the list unchanged and the
    // method returns false.
    if(itemSet.add(item))
    {
       retRes = true; 
       itemList.add(item);
    }
    return retRes;
}

/**
 * Merges rather than replaces: entries already in itemSet stay. The list is rebuilt from the set,
 * so its order follows HashSet iteration, not the order of aList.
 */
public void setItemList(List<HashMap<String, String>> aList) 
{
   for(int i = 0; i < aList.size();i++)
   {
       itemSet.add(aList.get(i));
   }
   itemList.clear();
   itemList.addAll(itemSet);
}
public void  sortItemList()
{
	Collections.sort(itemList, new Comparator<HashMap<String, String>>() 
    {
        @Override
        public int compare(HashMap<String, String> first, HashMap<String, String>  second) 
        {
            // This is a plain string comparison, so "10" sorts before "9"; ids of equal length,
            // such as "001" to "005", sort numerically.
            return  first.get(KEY_PICKER_DATA_ID).compareTo(second.get(KEY_PICKER_DATA_ID));
        }
    });
}

public int getSelectedRadioButtonPosition()
{
	return selectedPosition;
}
   
public void setSelectedRadioButtonPosition(int  position)
{
	selectedPosition = position;
}

public String getSelectedItemValue()
{
	String retVal= null;
	if(selectedPosition >= 0)
	{
		retVal = itemList.get(selectedPosition).get(KEY_PICKER_DATA_NAME);
	}
	return retVal;
}

public String getSelectedItemId()
{
	String retVal= null;
	if(selectedPosition >= 0)
	{
		retVal = itemList.get(selectedPosition).get(KEY_PICKER_DATA_ID);
	}
	return retVal;
}

}// End of DAProfileDataPickerAdapter class
