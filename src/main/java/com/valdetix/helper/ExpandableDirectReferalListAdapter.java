/*
 * Shows direct referrals as an expandable list. Each group header shows a user ID and joining date
 * from two position-indexed lists. Each child shows a referral's name, city, mobile number, side,
 * total top-up and top-up date from six maps keyed by the group's _primary_key entry, all read at
 * one child index. The list widget sizes groups from _primary_key and children from the _name
 * list, then fills new or recycled rows through getGroupView and getChildView.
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

public class ExpandableDirectReferalListAdapter extends BaseExpandableListAdapter {

	private Context _context;

	/**
	 * Group order and count come from _primary_key. _userID and _joiningDate are read at the same
	 * position and must be at least as long.
	 */
	List<String> _primary_key;
	List<String> _userID;
	List<String> _joiningDate;
	/**
	 * Each map must hold a list for every key in _primary_key. The _name list sets how many
	 * children a group has.
	 */
	HashMap<String, List<String>> _name;
	HashMap<String, List<String>> _mobile;
	HashMap<String, List<String>> _city;
	HashMap<String, List<String>> _side;
	HashMap<String, List<String>> _total_topup;
	HashMap<String, List<String>> _topup_date;

	public ExpandableDirectReferalListAdapter(Context context, List<String> primary_key, List<String> userID, List<String> joiningDate, HashMap<String, List<String>> name, HashMap<String, List<String>> mobile, HashMap<String, List<String>> city, HashMap<String, List<String>> side, HashMap<String, List<String>> total_topup, HashMap<String, List<String>> topup_date) {
		this._context = context;
		this._primary_key = primary_key;
		this._userID = userID;
		this._joiningDate = joiningDate;
		this._name = name;
		this._mobile = mobile;
		this._city = city;
		this._side = side;
		this._total_topup = total_topup;
		this._topup_date = topup_date;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// A child is represented by its name alone.
		return this._name.get(this._primary_key.get(groupPosition)).get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		// A row is inflated only when no recycled view is offered. With a null parent, the layout
		// root's own layout parameters are not applied.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.direct_referal_list_item, null);
		}

		TextView txtListChildname = (TextView) convertView.findViewById(R.id.lblListItemname);
		TextView txtListChildcity = (TextView) convertView.findViewById(R.id.lblListItemcity);
		TextView txtListChildmobile = (TextView) convertView.findViewById(R.id.lblListItemmobile);
		TextView txtListChildside = (TextView) convertView.findViewById(R.id.lblListItemside);
		// The total top-up value goes into lblListItemselectpackage.
		TextView lblListItemselectpackage = (TextView) convertView.findViewById(R.id.lblListItemselectpackage);
		TextView lblListItemtopupdate = (TextView) convertView.findViewById(R.id.lblListItemtopupdate);

		// All six lookups share the key and childPosition. The city, mobile, side, top-up and date
		// lists for a key must be at least as long as its _name list. For example, a key with 4
		// names needs 4 entries in each list, or reading index 3 throws IndexOutOfBoundsException.
		// A key absent from any map throws NullPointerException.
		String name = this._name.get(this._primary_key.get(groupPosition)).get(childPosition);
		String city = this._city.get(this._primary_key.get(groupPosition)).get(childPosition);
		String mobile = this._mobile.get(this._primary_key.get(groupPosition)).get(childPosition);
		String side = this._side.get(this._primary_key.get(groupPosition)).get(childPosition);
		String total_topup = this._total_topup.get(this._primary_key.get(groupPosition)).get(childPosition);
		String topup_date = this._topup_date.get(this._primary_key.get(groupPosition)).get(childPosition);

		// Values are set unchanged, with no colon prefix.
		txtListChildname.setText(name);
		txtListChildcity.setText(city);
		txtListChildmobile.setText(mobile);
		txtListChildside.setText(side);
		lblListItemselectpackage.setText(total_topup);
		lblListItemtopupdate.setText(topup_date);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Children are counted from _name alone.
		return this._name.get(this._primary_key.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the key, while the header shows _userID and _joiningDate.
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
			convertView = infalInflater.inflate(R.layout.direct_referal_list_group, null);
		}

		TextView lblListHeaderuserid = (TextView) convertView.findViewById(R.id.lblListHeaderuserid);
		TextView lblListHeaderjoindate = (TextView) convertView.findViewById(R.id.lblListHeaderjoindate);

		// Both header values come from position-indexed lists, not from the maps.
		String joining_date = this._joiningDate.get(groupPosition);
		String user_id = this._userID.get(groupPosition);

		lblListHeaderuserid.setText(user_id);
		lblListHeaderjoindate.setText(joining_date);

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
