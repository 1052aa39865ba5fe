/*
 * List adapter for marks and notes, backed by the list of DAVideoActivity.MarkNoteInfo passed to
 * the constructor. That list is held by reference, so the remove and set methods change the
 * caller's list too. getView shows each entry's time, title, details, and a colour bar chosen by
 * mark type. setItem adds a new entry and keeps the list sorted by getMarkTimeForCompare. None of
 * the mutators call notifyDataSetChanged, so callers refresh the view themselves.
 */
package com.norridor.fvhd.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norridor.fvhd.R;
import com.norridor.fvhd.businesslayer.socket.DACameraSocketInterface;
import com.norridor.fvhd.utils.DATimeDateFormatter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DAMarksNotesBaseAdapter extends BaseAdapter {
	List<DAVideoActivity.MarkNoteInfo> itemList = null;
	Context context = null;
	LayoutInflater inflater = null;
	/**
	 * Holds the most recently bound row's holder. getView reassigns it on every call, so it is
	 * meaningful only within that call.
	 */
	ViewHolder holder;

	static class ViewHolder {
		TextView tvMarkTime;
		TextView tvNoteTitle;
		TextView tvNoteDetails;
		View viewMarkColor;
	}

	public DAMarksNotesBaseAdapter(List<DAVideoActivity.MarkNoteInfo> list,
			Context context) {
		super();
		this.itemList = list;
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void removeItemOnDisconnect(int position) {
		itemList.remove(position);

	}

	public void removeAllItems() {
		itemList.clear();

	}

	public List<DAVideoActivity.MarkNoteInfo> getItemList() {
		return itemList;
	}

	/**
	 * Returns the same list viewed as read-only MarkInfo entries, for callers that need only the
	 * mark fields.
	 */
	public List<? extends DAVideoActivity.MarkInfo> getMarkInfoList() {
		return itemList;
	}

	/**
	 * Clears the held list and then copies into it, so the adapter keeps its own list object.
	 * Passing that same list would clear it first and leave it empty.
	 */
	public void setItemList(List<DAVideoActivity.MarkNoteInfo> list) {
		itemList.clear();
		itemList.addAll(list);
	}

	@Override
	public int getCount() {
		if (itemList != null) {
			return itemList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (itemList != null && itemList.size() > 0) {
			return itemList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		if (itemList != null) {
			// The item's hashCode serves as the row id.
			return itemList.get(position).hashCode();
		}
		return 0;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (convertView == null) {

			// The row is inflated without a parent. Later calls that reuse convertView skip
			// inflation and view lookups by reading the tagged holder.
			view = inflater.inflate(R.layout.layout_marks_notes_list_item, null);
			holder = new ViewHolder();
			holder.tvMarkTime = (TextView) view.findViewById(R.id.tvMarkTime);
			holder.tvNoteTitle = (TextView) view.findViewById(R.id.tvNoteTitle);
			holder.tvNoteDetails = (TextView) view
					.findViewById(R.id.tvNoteDetails);
			holder.viewMarkColor = view.findViewById(R.id.viewMarkColor);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		DAVideoActivity.MarkNoteInfo noteInfo = itemList.get(position);
		holder.tvMarkTime.setText(DATimeDateFormatter
				.formatTimeFromMillis(noteInfo.getMarkTime() * 1000));
		holder.tvNoteTitle.setText(noteInfo.getMarkNote());
		holder.tvNoteDetails.setText(noteInfo.getMarkDetails());
		// Camera marks get red and mobile-app marks yellow. Any other type leaves whatever colour
		// the recycled row already had.
		switch (noteInfo.getMarkType()) {
		case DACameraSocketInterface.MARKS_CAMERA:
			holder.viewMarkColor.setBackgroundColor(view.getResources()
					.getColor(R.color.red));
			break;
		case DACameraSocketInterface.MARKS_MOBILE_APP:
			holder.viewMarkColor.setBackgroundColor(view.getResources()
					.getColor(R.color.yellow));
			break;
		}

		return view;
	}

	public boolean setItem(final DAVideoActivity.MarkNoteInfo pmarkNoteItem) {
		// A note edited in place is already listed.
		if (!itemList.contains(pmarkNoteItem)) {
			itemList.add(pmarkNoteItem);
		}
		// The whole list is re-sorted ascending by getMarkTimeForCompare on every call, including
		// when the item was already present, so an edited time moves to its new place.
		Collections.sort(itemList, new Comparator<DAVideoActivity.MarkNoteInfo>() {

		    public int compare(DAVideoActivity.MarkNoteInfo m1, DAVideoActivity.MarkNoteInfo m2) {
		        return m1.getMarkTimeForCompare().compareTo(m2.getMarkTimeForCompare());
		    }
		});
		
		return true;
	}
}
