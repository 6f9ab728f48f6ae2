/*
 * Binds viewed-ad records to an expandable list. Android's list widget asks getGroupCount and
 * getChildrenCount for sizes, using _primary_key and each key's _topup_id list, then fills new or
 * recycled rows through getGroupView and getChildView. getChildView reads a child's _topup_id
 * entry through getChild and its other three fields by the same key and index, so all four maps
 * must stay aligned. Every bind reads the caller's lists and maps directly, so it sees their
 * current contents.
 */
package com.valdetix.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.valdetix.R;

import java.util.HashMap;
import java.util.List;

/**
 * Groups follow _primary_key, and each header shows _topup_date and _topup_package at the same
 * position. Children list the viewed date, ad details, IP address and amount from maps keyed by the
 * group's primary key.
 */
public class ExpandableViewedAdvertiseListAdapter extends BaseExpandableListAdapter {
	/**
	 * _context is used only to obtain the LayoutInflater.
	 */
	private Context _context;

	List<String> _primary_key;	
	List<String> _topup_date;
	List<String> _topup_package;	
	/**
	 * _topup_id decides each group's child count and supplies the text that getChild returns.
	 */
	HashMap<String, List<String>> _topup_id;
	HashMap<String, List<String>> _roi_start_date;	
	HashMap<String, List<String>> _ip_address;
	HashMap<String, List<String>> _amount;

	/**
	 * _topup_date and _topup_package must be at least as long as _primary_key. _roi_start_date,
	 * _ip_address and _amount need a list for every key, at least as long as that key's _topup_id
	 * list.
	 */
	public ExpandableViewedAdvertiseListAdapter(Context context, List<String> primary_key, List<String> topup_date, List<String> topup_package, HashMap<String, List<String>> topup_id, HashMap<String, List<String>> roi_start_date, HashMap<String, List<String>> ip_address, HashMap<String, List<String>> amount) {
		this._context = context;
		this._primary_key = primary_key;
		this._topup_date = topup_date;
		this._topup_package = topup_package;
		this._topup_id = topup_id;
		this._roi_start_date = roi_start_date;
		this._ip_address = ip_address;
		this._amount = amount;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		return this._topup_id.get(this._primary_key.get(groupPosition)).get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// The _topup_id entry from getChild fills the description field.
		final String childText = (String) getChild(groupPosition, childPosition);

		// A row is inflated only when no recycled view is offered. With a null parent, the layout
		// root's own layout parameters are not applied.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.all_rating_packages_list_item, null);
		}

		TextView lblListItemtrdesc = (TextView) convertView.findViewById(R.id.lblListItemtrdesc);
		TextView lblListItemstatus = (TextView) convertView.findViewById(R.id.lblListItemstatus);
		TextView lblListItemipaddress = (TextView) convertView.findViewById(R.id.lblListItemipaddress);
		TextView lblListItemamount = (TextView) convertView.findViewById(R.id.lblListItemamount);
		TextView view_advertise = (TextView) convertView.findViewById(R.id.tv_view_advertise);

		// These use the same key and index as getChild. For example, group 0 with key "K" and
		// child 1 reads index 1 of K's lists in _roi_start_date, _ip_address and _amount. A map
		// without key K throws NullPointerException.
		final String roidate= this._roi_start_date.get(this._primary_key.get(groupPosition)).get(childPosition);
		final String ipaddress= this._ip_address.get(this._primary_key.get(groupPosition)).get(childPosition);
		final String amount= this._amount.get(this._primary_key.get(groupPosition)).get(childPosition);
		
		// Each value gets a ": " prefix, so a null entry shows ": null". The _roi_start_date value
		// is shown in lblListItemstatus.
		lblListItemtrdesc.setText(": " + childText);
		lblListItemstatus.setText(": " + roidate);
		lblListItemipaddress.setText(": " + ipaddress);
		lblListItemamount.setText(": " + amount);

		view_advertise.setOnClickListener(new View.OnClickListener() {
									
			@Override
			public void onClick(View v) {
			}
		});

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Child count comes from _topup_id alone, so extra entries in the other maps' lists are
		// never shown.
		return this._topup_id.get(this._primary_key.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the key, not the date or package that the header shows.
		return this._primary_key.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._primary_key.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.all_rating_packages_list_group, null);
		}

		TextView lblListHeadertopupdate = (TextView) convertView.findViewById(R.id.lblListHeadertopupdate);
		TextView lblListHeaderpackage = (TextView) convertView.findViewById(R.id.lblListHeaderpackage);

		// Header values come from position-indexed lists, so a _topup_date or _topup_package list
		// shorter than _primary_key throws IndexOutOfBoundsException for the later groups.
		String topuppackage = this._topup_package.get(groupPosition);
		String topupdate = this._topup_date.get(groupPosition);

		lblListHeadertopupdate.setText(topupdate);
		lblListHeaderpackage.setText(topuppackage);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// IDs are plain positions, so they do not stay with an item when the data changes order.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
