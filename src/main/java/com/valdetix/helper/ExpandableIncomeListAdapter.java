/*
 * Feeds an expandable list where each group is one entry of _primary_key, headed by a top-up date
 * and package, and each child is a row of detail fields under that group. The list widget sizes
 * itself through getGroupCount and getChildrenCount, then asks getGroupView and getChildView for
 * each visible row. Group headers are read from the plain lists by groupPosition, while child
 * fields are read by looking up the group's key in each map and indexing that list by
 * childPosition. The constructor stores the caller's collections as they are, so they must stay
 * aligned while the adapter is in use.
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

public class ExpandableIncomeListAdapter extends BaseExpandableListAdapter {

	private Context _context;	
	/**
	 * The group-level lists are indexed by groupPosition, and getGroupCount uses only
	 * _primary_key's size, so a shorter _topup_date or _topup_package list throws
	 * IndexOutOfBoundsException in getGroupView.
	 */
	List<String> _primary_key;
	List<String> _topup_date;
	List<String> _topup_package;
	HashMap<String, List<String>> _roi_start_date;
	HashMap<String, List<String>> _tds;
	HashMap<String, List<String>> _admin_charges;
	HashMap<String, List<String>> _net_amount;
	HashMap<String, List<String>> _payment_mode;
	HashMap<String, List<String>> _neft;
	/**
	 * Its list sizes set the child counts and its entries are what getChild returns; every other
	 * map must hold a list at least that long for each key.
	 */
	HashMap<String, List<String>> _topup_id;
	HashMap<String, List<String>> _transfer_date;
	
	public ExpandableIncomeListAdapter(Context context,List<String> primary_key,List<String> topup_date,List<String> topup_package, HashMap<String, List<String>> topup_id, HashMap<String, List<String>> roi_start_date, HashMap<String, List<String>> tds, HashMap<String, List<String>> admin_charges,
			 HashMap<String, List<String>> net_amount, HashMap<String, List<String>> payment_mode, HashMap<String, List<String>> neft,HashMap<String, List<String>> transfer_date) {
		this._context = context;
		this._primary_key = primary_key;
		this._topup_date = topup_date;
		this._topup_package = topup_package;
		this._topup_id = topup_id;
		this._roi_start_date = roi_start_date;
		this._tds = tds;
		this._admin_charges = admin_charges;
		this._net_amount = net_amount;
		this._payment_mode = payment_mode;
		this._neft = neft;
		this._transfer_date = transfer_date;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// For example, _primary_key ["A","B"] with _topup_id {"A":[t1,t2],"B":[t3]} gives
		// getChild(1,0) = t3, while a key absent from the map makes get return null and the
		// chained get throws NullPointerException.
		return this._topup_id.get(this._primary_key.get(groupPosition)).get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are bare positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final String childText = (String) getChild(groupPosition, childPosition);		
		
		// A new row is inflated only when the list passes no recycled one.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.income_list_item, null);
		}

		TextView lblListItemtrdesc = (TextView) convertView
				.findViewById(R.id.lblListItemtrdesc);
		
		TextView lblListItemstatus = (TextView) convertView
				.findViewById(R.id.lblListItemstatus);
		
		TextView lblListItemtds =  (TextView) convertView
				.findViewById(R.id.lblListItemtds);
		
		TextView lblListItemadmincharges = (TextView) convertView
				.findViewById(R.id.lblListItemadmincharges);
		
		TextView lblListItemnetamount = (TextView) convertView
				.findViewById(R.id.lblListItemnetamount);
		
		TextView lblListItempaymentmode = (TextView) convertView
				.findViewById(R.id.lblListItempaymentmode);
		
		TextView lblListItemneft = (TextView) convertView
				.findViewById(R.id.lblListItemneft);
		
		TextView lblListItemtransferdate = (TextView) convertView
				.findViewById(R.id.lblListItemtransferdate);
		
		// Each field is looked up through the group's key, so two groups sharing a key show the
		// same children.
		String roidate = this._roi_start_date.get(this._primary_key.get(groupPosition)).get(childPosition);
		String tds = this._tds.get(this._primary_key.get(groupPosition)).get(childPosition);
		String admincharges = this._admin_charges.get(this._primary_key.get(groupPosition)).get(childPosition);
		String netamount =  this._net_amount.get(this._primary_key.get(groupPosition)).get(childPosition);
		String payment_mode =  this._payment_mode.get(this._primary_key.get(groupPosition)).get(childPosition);
		String neft = this._neft.get(this._primary_key.get(groupPosition)).get(childPosition);
		String transfer_date = this._transfer_date.get(this._primary_key.get(groupPosition)).get(childPosition);

		// Each label is rewritten on every call, so a recycled row keeps no text from its previous
		// position; the getChild value goes into the trdesc label and the roi start date into the
		// status label.
		lblListItemtrdesc.setText(": "+childText);
		lblListItemstatus.setText(": "+roidate);
		lblListItemtds.setText(": "+tds);
		lblListItemadmincharges.setText(": "+admincharges);
		lblListItemnetamount.setText(": "+netamount);
		lblListItempaymentmode.setText(": "+payment_mode);
		lblListItemneft.setText(": "+neft);
		lblListItemtransferdate.setText(": "+transfer_date);
		
		return convertView;		
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Only the _topup_id list decides how many rows a group has, so a shorter list in another
		// map fails only when that row is drawn.
		return this._topup_id.get(this._primary_key.get(groupPosition))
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
			convertView = infalInflater.inflate(R.layout.income_list_group,
					null);
		}

		TextView lblListHeadertopupdate = (TextView) convertView
				.findViewById(R.id.lblListHeadertopupdate);
		
		TextView lblListHeaderpackage = (TextView) convertView
				.findViewById(R.id.lblListHeaderpackage);
		
		// These lists are read by position, not by key, so they must follow _primary_key's order.
		String topuppackage = this._topup_package.get(groupPosition);
		String topupdate = this._topup_date.get(groupPosition);
		lblListHeadertopupdate.setText(topupdate);
		lblListHeaderpackage.setText(topuppackage);
	
		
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
