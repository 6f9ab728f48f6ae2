/*
 * Feeds an expandable list where each group is one entry of _primary_key, headed by a user id and
 * joining date, and each child is a row showing a name, sponsor id, purchase date and package
 * amount. The list widget sizes itself through getGroupCount and getChildrenCount and then builds
 * rows through getGroupView and getChildView. Headers come from the plain lists by groupPosition,
 * while child fields come from the maps keyed by the group's _primary_key entry and indexed by
 * childPosition. The stored collections are the caller's own, so they must stay aligned.
 */
package com.valdetix.helper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.valdetix.R;

import java.util.HashMap;
import java.util.List;

public class ExpandableTotalDownLineListAdapter extends BaseExpandableListAdapter {

	private Context _context;	
	List<String> _primary_key;
	/**
	 * Indexed by groupPosition; each must be at least as long as _primary_key, which alone sets
	 * the group count.
	 */
	List<String> _userID;
	List<String> _joiningDate;
	/**
	 * Its list sizes set the child counts and its entries are what getChild returns.
	 */
	HashMap<String, List<String>> _name;
	HashMap<String, List<String>> _sponsorid;
	HashMap<String, List<String>> _purchase_date;
	HashMap<String, List<String>> _package_amount;
	
	public ExpandableTotalDownLineListAdapter(Context context,List<String> primary_key,List<String> userID, List<String> joiningDate, HashMap<String, List<String>> name,
			HashMap<String, List<String>> sponsorid,HashMap<String, List<String>> purchase_date,HashMap<String, List<String>> package_amount) {
		this._context = context;
		this._primary_key = primary_key;
		this._userID = userID;
		this._joiningDate = joiningDate;
		this._name = name;
		this._sponsorid = sponsorid;
		this._purchase_date = purchase_date;
		this._package_amount = package_amount;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// For example, _primary_key ["U"] with _name {"U":[a,b]} gives getChild(0,1) = b; a key
		// missing from the map makes the chained get throw NullPointerException.
		return this._name.get(this._primary_key.get(groupPosition)).get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// A new row is inflated only when the list passes no recycled one.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.total_downline_list_item, null);
		}
		
		TextView txtListChildname = (TextView) convertView
				.findViewById(R.id.lblListItemname);
		TextView lblListItemsponsorid = (TextView) convertView
				.findViewById(R.id.lblListItemsponsorid);
		TextView lblListItempurchasedate = (TextView) convertView
				.findViewById(R.id.lblListItempurchasedate);
		TextView lblListItempackageamount = (TextView) convertView
				.findViewById(R.id.lblListItempackageamount);
		
		// Every map is indexed with the same childPosition, so each list for a key must be at
		// least as long as that key's _name list.
		String name = this._name.get(this._primary_key.get(groupPosition)).get(childPosition);
		String sponsorid = this._sponsorid.get(this._primary_key.get(groupPosition)).get(childPosition);
		String purchase_date =  this._purchase_date.get(this._primary_key.get(groupPosition)).get(childPosition);
		String package_amount = this._package_amount.get(this._primary_key.get(groupPosition)).get(childPosition);

		// Values are set without the ": " prefix, and all four labels are rewritten on every call,
		// so a reused row keeps no stale text.
		txtListChildname.setText(name);
		lblListItemsponsorid.setText(sponsorid);
		lblListItempurchasedate.setText(purchase_date);
		lblListItempackageamount.setText(package_amount);
		
		return convertView;		
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Only _name decides how many rows a group has.
		return this._name.get(this._primary_key.get(groupPosition))
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.total_downline_list_group,
					null);
		}

		TextView lblListHeaderusername = (TextView) convertView
				.findViewById(R.id.lblListHeaderusername);
		
		TextView lblListHeaderjoindate = (TextView) convertView
				.findViewById(R.id.lblListHeaderjoiningdate);
		
		
		// Read by position, not by key, so these lists must follow _primary_key's order; the user
		// id fills the username label.
		String joining_date = this._joiningDate.get(groupPosition);
		String user_name = this._userID.get(groupPosition);
		lblListHeaderusername.setText(user_name);
		lblListHeaderjoindate.setText(joining_date);
	
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
