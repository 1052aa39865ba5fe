/*
 * Feeds a list view of camera videos, where row 0 shows the live camera state and each later row
 * shows one recorded video read from a string map. The adapter keeps the list passed to its
 * constructor rather than a copy, so its add and clear methods change the caller's list too. A
 * hash set beside the list lets setItem skip any map equal to one already held. setCameraStatus
 * only stores the code, so row 0 changes on the next getView. Video thumbnails come from
 * DAImageLoader by row position minus one.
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
import com.norridor.fvhd.businesslayer.socket.DACameraSocketInterface;
import com.norridor.fvhd.utils.DAImageLoader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class DAVideoInfoBaseAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	/**
	 * Same list object the caller passed in; removeAllItems, setItem and setItemList modify it in
	 * place.
	 */
	List<HashMap<String, String>> itemList;
	private int cameraStatus = 0;
	public DAImageLoader imageLoader;
	/**
	 * Mirrors itemList for duplicate checks; HashMap equality is by content, so two separate maps
	 * with the same keys and values count as one item.
	 */
	HashSet<HashMap<String, String>> itemSet;
	public DAVideoInfoBaseAdapter(List<HashMap<String, String>> list, Context c) {
		super();
		this.itemList = list;
		this.context = c;
		itemSet = new HashSet<HashMap<String, String>>();
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		imageLoader = new DAImageLoader(c.getApplicationContext());
	}
	
	static class VideoItemViewHolder{
		
		TextView tvVideoName;
		TextView tvVideoLengthStatus;
		TextView tvVideoIncidentType;
		ImageView iv_VideoThumbnail;
		ImageView ivVideoStatusIcon;
	}

	VideoItemViewHolder holder;
	ImageView thumb_image;
	public int getCameraStatus() {
		return cameraStatus;
	}

	@Override
	public int getCount() {
		if (itemList != null)
			return itemList.size();
		else 
			return 0;
	}

	@Override
	public Object getItem(int position) {
		if (itemList != null)
			return itemList.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the map's content hash, so it changes if the map's entries are edited after
		// the row is shown.
		if (itemList != null)
			return itemList.get(position).hashCode();
		else
			return 0;
	}

	public List<HashMap<String, String>> getItemList() {
		return itemList;
	}

	@Override
	public View getView(int position, View vi_item, ViewGroup parent) {

		View vi = vi_item;
		if (vi == null) {
			vi = inflater.inflate(R.layout.layout_video_list_item, null);
			holder = new VideoItemViewHolder();
			
			holder.tvVideoName = (TextView) vi.findViewById(R.id.tvVideoName);
			holder.tvVideoLengthStatus = (TextView) vi.findViewById(R.id.tvVideoItemLengthTimeStatus);
			holder.tvVideoIncidentType = (TextView) vi.findViewById(R.id.tvIncidentType);
			holder.iv_VideoThumbnail= (ImageView) vi.findViewById(R.id.iv_VideoThumbnail);
			holder.ivVideoStatusIcon = (ImageView) vi.findViewById(R.id.ivRecordingIcon);
			// The holder rides on the view's tag so a recycled row can skip the findViewById
			// lookups.
			vi.setTag(holder);
		} else {
			holder = (VideoItemViewHolder) vi.getTag();

		}
		// Row 0 is the camera status row; whatever map sits at itemList index 0 is never read
		// here.
		if (position == 0) {

			holder.tvVideoName.setVisibility(View.INVISIBLE);
			holder.tvVideoIncidentType.setVisibility(View.INVISIBLE);
			// White is set first because a recycled view may still carry a video row's grey; the
			// recording case then overrides it with green.
			holder.tvVideoLengthStatus.setTextColor(vi.getResources().getColor(R.color.white));
			holder.ivVideoStatusIcon.setVisibility(View.GONE);
			// Same codes as DACameraUtility.GetCameraStateForString: 0 standby, 1 recording, 2
			// pre-event.
			switch (cameraStatus) {
			case DACameraSocketInterface.CAMERA_STATE_STANDBY:
				holder.tvVideoLengthStatus.setText(R.string.strVideoStandby);
				holder.iv_VideoThumbnail.setImageDrawable(vi.getResources().getDrawable(R.drawable.ic_standby));
				break;
			case DACameraSocketInterface.CAMERA_STATE_RECORDING:
				holder.tvVideoLengthStatus.setText(R.string.strVideoRecording);
				holder.tvVideoLengthStatus.setTextColor(vi.getResources().getColor(R.color.green));
				holder.iv_VideoThumbnail.setImageDrawable(vi.getResources().getDrawable(R.drawable.ic_recording));
				holder.ivVideoStatusIcon.setVisibility(View.VISIBLE);
				break;
			case DACameraSocketInterface.CAMERA_STATE_PRE_EVENT:
				holder.tvVideoLengthStatus.setText(R.string.strVideoPreEvent);
				holder.iv_VideoThumbnail.setImageDrawable(vi.getResources().getDrawable(R.drawable.ic_standby));
				break;
			// An unknown code shows the standby text but leaves whatever thumbnail the recycled
			// view last had.
			default:
				holder.tvVideoLengthStatus.setText(R.string.strVideoStandby);
				break;
			}
		}
		else{
			holder.tvVideoName.setVisibility(View.INVISIBLE);
			// Visibility is reset on every bind because the view may have been used for row 0,
			// which hides the incident type.
			holder.tvVideoIncidentType.setVisibility(View.VISIBLE);
			holder.ivVideoStatusIcon.setVisibility(View.GONE);

			HashMap<String, String> mapVideoItem = itemList.get(position);
	
			// A missing key prints as the text "null", because string concatenation turns a null
			// value into that word.
			holder.tvVideoLengthStatus.setText(mapVideoItem.get("video_length_display_format") + " | " + 
					mapVideoItem.get("video_creation_time"));
			holder.tvVideoLengthStatus.setTextColor(vi.getResources().getColor(R.color.grey2));
			holder.tvVideoIncidentType.setText(mapVideoItem.get("video_incident_type"));
			holder.tvVideoIncidentType.setTextColor(vi.getResources().getColor(R.color.red));

			// Shifted by one because row 0 is not a video: position 3 loads image 2.
			imageLoader.DisplayImage(position - 1, holder.iv_VideoThumbnail);

		}
		
		return vi;
	}
	public void removeAllItems() {
		// Both are cleared together so the duplicate set and the list stay in step.
		itemSet.clear();
		itemList.clear();
	}
	public void setCameraStatus(int status) {
		cameraStatus = status;
	}
	
	public boolean setItem(HashMap<String, String> item) {
		boolean itemAdded = false;
		// add returns false for a map equal to one already held; the list is then left unchanged
		// and false is returned.
		if (itemSet.add(item)) {
			itemList.add(item);
			itemAdded = true;
		}
		return itemAdded;
	}
	
	public void setItemList(List<HashMap<String, String>> data) {
		// New maps are merged into the existing set, so earlier items remain and duplicates
		// collapse.
		for (int i=0; i<data.size(); i++) itemSet.add(data.get(i));
		itemList.clear();
		// The rebuilt list follows HashSet iteration order, not the order of data or of earlier
		// insertions.
		itemList.addAll(itemSet);
	}
}
