/*
 * Shows read-only key/value rows, each row a map holding a label under VIDEO_DETAILS_KEY and a
 * value under VIDEO_DETAILS_VAL. A missing or empty value is shown as a "not added" resource
 * string. The list is the caller's own and is changed in place by remove, set, setItem and
 * setItemList. None of these refreshes the view, so the caller must call notifyDataSetChanged
 * afterwards.
 */
package com.norridor.fvhd.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norridor.fvhd.R;

import java.util.HashMap;
import java.util.List;

public class DAVideoDetailsBaseAdapter extends BaseAdapter 
{
   LayoutInflater inflater;
   Context context;
   List<HashMap<String, String>> itemList;
   ViewHolder holder ;
   public static final String VIDEO_DETAILS_KEY = "video_details_key";   
   public static final String VIDEO_DETAILS_VAL= "video_details_val";   
   public static final String VIDEO_DETAILS_ID = "video_details_id";
   public static final String VIDEO_DETAILS_TYPE = "video_details_type";
   
   static class ViewHolder
   {
       TextView tvVideoDetailsKey  ;
       TextView tvVideoDetailsVal;
   }
   
   public DAVideoDetailsBaseAdapter(List<HashMap<String, String>> items, Context c) 
   {
       itemList = items;
       context = c;
	   inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
   
   @Override
   public int getCount() 
   {
      int retVal = 0;
      if(itemList != null)
      {
        retVal = itemList.size();
      }
      return retVal;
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
      long retVal = 0;
      if(itemList != null)
      {
    	 // A content-based hash, so rows with equal maps share the same id.
    	 retVal = itemList.get(position).hashCode() ;
      }
      return retVal;
   }

   public  List<HashMap<String, String>> getItemList() 
   {
      return itemList;
   }
  
   @Override
   public View getView(int position, View layoutView, ViewGroup parent) 
   {
	   View retView = layoutView;
      if (layoutView == null) 
      {
		 retView = inflater.inflate(R.layout.layout_video_details_list_item, null);  
		 // The holder is stored as the row's tag so a recycled row skips the findViewById lookups.
		 holder = new ViewHolder();
         holder.tvVideoDetailsKey = (TextView) retView.findViewById(R.id.tvVideoDetailsKey );
         holder.tvVideoDetailsVal = (TextView) retView.findViewById(R.id.tvVideoDetailsVal );
         retView.setTag(holder);
      }
      else
      {
         holder = (ViewHolder)retView.getTag();
      }
      HashMap<String,String> mapData = itemList.get(position);
      holder.tvVideoDetailsKey.setText(mapData.get(VIDEO_DETAILS_KEY));
      String itemVal =  mapData.get(VIDEO_DETAILS_VAL);
      // Both null and "" fall back to the placeholder text, so an empty value never shows as a
      // blank cell.
      if(itemVal != null && itemVal.length() > 0)
      {
    	  holder.tvVideoDetailsVal.setText(itemVal);
      }
      else
      {
    	  holder.tvVideoDetailsVal.setText(context.getResources().getString(R.string.strVideoDetailsValNotAdded)); 
      }
      return retView;
   }

   public void remove(int position)
   {
      itemList.remove(position);
   }
   
   public void removeAllItems()
   {
	   itemList.clear();
   }
   
   public void set(int indexVal, HashMap<String,String> item)
   {
	   itemList.set(indexVal, item);
   }
    
   /**
    * Appends without any duplicate check and always returns true.
    */
   public boolean setItem(HashMap<String, String> item)
   {	
	   itemList.add(item);
       return true;
   }

   /**
    * Replaces the contents of the existing list object instead of swapping references, so callers
    * holding that list see the new items.
    */
   public void setItemList(List<HashMap<String, String>> aList) 
   {
	   itemList.clear();
       itemList.addAll(aList);
   }
}// End of DAVideoDetailsBaseAdapter class
