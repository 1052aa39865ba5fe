/*
 * Backs a list of cameras in which each DACameraDetails in an in-memory list becomes one row
 * showing name, serial and state text, plus an icon and text colour for the standby, recording and
 * pre-event states. setItem merges incoming details by IP address. It appends an unknown camera,
 * replaces a known one whose state changed, and returns whether the list changed. The adapter
 * never calls notifyDataSetChanged itself, so callers that change the list through setItem,
 * removeAllItems, removeItemOnDisconnect or getItemList must do it.
 */
package com.norridor.fvhd.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norridor.fvhd.R;
import com.norridor.fvhd.businesslayer.DACameraDetails;
import com.norridor.fvhd.businesslayer.socket.DACameraSocketInterface;
import com.norridor.fvhd.utils.DACameraUtility;

import java.util.ArrayList;

public class DACameraInfoBaseAdapter extends BaseAdapter {
	
	/**
	 * Caches a row's four child views so findViewById runs only when a row is inflated; it is
	 * stored as the row view's tag and read back for recycled rows.
	 */
	static class ViewHolder {
	    TextView tvCameraName;
	    TextView tvCameraSerial;
	    TextView tvCameraStatusText;
	    ImageView ivCameraStatusIcon;
	}
	
    LayoutInflater inflater;
    Context context;
    /**
     * Overwritten on every getView call, so it only refers to the row being bound during that
     * call.
     */
    ViewHolder holder;

    ArrayList <DACameraDetails> itemList = new ArrayList<DACameraDetails>();

    public DACameraInfoBaseAdapter(Context context)
    {
        this.context=context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        if(itemList!=null)
        {
            return itemList.size();

        }

        return 0;
    }

    @Override
    public DACameraDetails getItem(int position) {

        // A position at or past the end gives null instead of throwing.
        if(itemList!=null && position<itemList.size())
           return itemList.get(position);

        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's hashCode, or 0 for a position past the end.
        if(itemList!=null  && position<itemList.size())

            return itemList.get(position).hashCode();


        return 0;
    }
    
    public ArrayList <DACameraDetails> getItemList() {
		return itemList;
	}

    public View getView(int position, View convertView, ViewGroup parent) {
        View v=convertView;
        
        if (v==null) //no recycled view, inflate a new one
        {
            v = inflater.inflate(R.layout.layout_camera_list_item, null);
            
            holder = new ViewHolder();
            holder.tvCameraName = (TextView)v.findViewById(R.id.tvCameraID);
            holder.tvCameraSerial = (TextView)v.findViewById(R.id.tvCameraSerial);
            holder.tvCameraStatusText = (TextView)v.findViewById(R.id.tvCameraStatusText);
            holder.ivCameraStatusIcon = (ImageView)v.findViewById(R.id.ivCameraStatusIcon);
            v.setTag(holder);
        }
        else {
        	holder = (ViewHolder)v.getTag();
        }
        
        // Unlike getItem, this reads the list directly, so the position must be in range.
        DACameraDetails details = itemList.get(position) ;
        holder.tvCameraName.setText(details.getCameraName());
        holder.tvCameraSerial.setText(details.getCameraSerialNo());
        
        // The status text is chosen from the numeric camera state by the utility.
        String cameraStatus = new DACameraUtility(context).GetStringForCameraState(details.getCameraState());
        holder.tvCameraStatusText.setText(cameraStatus);	

        // A state other than these three leaves the icon and text colour unchanged, so a recycled
        // row keeps the values of the camera it showed before.
        switch (details.getCameraState()) {
	        case DACameraSocketInterface.CAMERA_STATE_STANDBY: // standby
	        	holder.ivCameraStatusIcon.setImageDrawable(v.getResources().getDrawable(R.drawable.ic_camera_standby));
	        	holder.tvCameraStatusText.setTextColor(v.getResources()
							.getColor(R.color.orange));
	        	break;
	
	        case DACameraSocketInterface.CAMERA_STATE_RECORDING: // recording
	        	holder.ivCameraStatusIcon.setImageDrawable(v.getResources().getDrawable(R.drawable.ic_camera_recording));
	        	holder.tvCameraStatusText.setTextColor(v.getResources()
						.getColor(R.color.green));
	        	break;
	
	        case DACameraSocketInterface.CAMERA_STATE_PRE_EVENT: // pre-event
	        	holder.ivCameraStatusIcon.setImageDrawable(v.getResources().getDrawable(R.drawable.ic_camera_preevent));
	        	holder.tvCameraStatusText.setTextColor(v.getResources()
						.getColor(R.color.orange));
	        	break;
        }

        
        return v;

    }

    public boolean setItem(DACameraDetails detail)
    {
        boolean newItemAdded = false;
        
        // With an empty list nothing needs comparing, and ArrayList.add returns true.
        if(itemList.size()==0)
        {
            newItemAdded = itemList.add(detail);
        }
        else
        {
            int listSize = itemList.size();
            boolean exist = false;
            int i;
            
            for (i = 0; i < listSize; i++) {
            	DACameraDetails detailTemp = itemList.get(i);
                
                if(detailTemp.getCameraIp().equals(detail.getCameraIp()))
                {
                    exist = true;
                    
                    // Only a state change counts; a new name or serial with the same state is not
                    // stored.
                    if (detailTemp.getCameraState() != detail.getCameraState()) {
						// Removing and then inserting at the same index keeps the camera's row
						// position.
						itemList.remove(i);
						itemList.add(i, detail);
						newItemAdded = true;
                    }
                }
            }

            // The loop always runs to the end, so this appends only when no entry shared the IP.
            if(i >= listSize && !exist)
            {
                newItemAdded = itemList.add(detail);
            }
        }
        
        return newItemAdded;
    }
    
    public void removeAllItems() {
        itemList.clear();
    }
    
    /**
     * Takes a row position, not an IP, so the caller must pass the index shown in the list.
     */
    public void removeItemOnDisconnect(int selectedItem) {
    	itemList.remove(selectedItem);
	}

}
