/*
 * Feeds an expandable list where each group is one entry of _primary_key, headed by a tr date and
 * total amount, and each child is a row showing tr number, details, tds, admin charges, credit,
 * debit and balance. The list widget sizes itself through getGroupCount and getChildrenCount and
 * then asks getGroupView and getChildView for each visible row. Headers are read from _tr_date and
 * _total_amount by groupPosition; child fields come from the maps keyed by the group's
 * _primary_key entry and indexed by childPosition. The adapter stores the caller's collections as
 * passed, so they must stay aligned while it is in use.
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

public class ExpandablePayoutListAdapter extends BaseExpandableListAdapter {

	private Context _context;	
	List<String> _primary_key;
	/**
	 * Indexed by groupPosition; each must be at least as long as _primary_key, since only that
	 * list's size gives the group count.
	 */
	List<String> _tr_date;
	List<String> _total_amount;
	/**
	 * Its list sizes set the child counts and its entries are what getChild returns.
	 */
	HashMap<String, List<String>> _tr_no;
	HashMap<String, List<String>> _tr_details;
	HashMap<String, List<String>> _tds;
	HashMap<String, List<String>> _admin_charges;
	HashMap<String, List<String>> _credit;
	HashMap<String, List<String>> _debit;
	HashMap<String, List<String>> _balance;
	
	public ExpandablePayoutListAdapter(Context context,List<String> primary_key,List<String> tr_date,List<String> total_amount, HashMap<String, List<String>> tr_no, HashMap<String, List<String>> tr_details, HashMap<String, List<String>> tds, HashMap<String, List<String>> admin_charges,
			 HashMap<String, List<String>> credit, HashMap<String, List<String>> debit, HashMap<String, List<String>> balance) {
		this._context = context;
		this._primary_key = primary_key;
		this._tr_date = tr_date;
		this._total_amount = total_amount;
		this._tr_no = tr_no;
		this._tr_details = tr_details;
		this._tds = tds;
		this._admin_charges = admin_charges;
		this._credit = credit;
		this._debit = debit;
		this._balance = balance;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// For example, _primary_key ["P"] with _tr_no {"P":[n1,n2,n3]} gives getChild(0,2) = n3; a
		// key absent from the map makes the chained get throw NullPointerException.
		return this._tr_no.get(this._primary_key.get(groupPosition)).get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are bare positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// A new row is inflated only when the list passes no recycled one.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.payout_list_item, null);
		}

		TextView lblListItemtrno = (TextView) convertView
				.findViewById(R.id.lblListItemtrno);
		
		TextView lblListItemtrdesc = (TextView) convertView
				.findViewById(R.id.lblListItemtrdesc);
		
		TextView lblListItemtds =  (TextView) convertView
				.findViewById(R.id.lblListItemtds);
		
		TextView lblListItemadmincharges = (TextView) convertView
				.findViewById(R.id.lblListItemadmincharges);
		
		TextView lblListItemnetcredit = (TextView) convertView
				.findViewById(R.id.lblListItemnetcredit);
		
		TextView lblListItemnetdebit = (TextView) convertView
				.findViewById(R.id.lblListItemnetdebit);
		
		TextView lblListItemnetbalance = (TextView) convertView
				.findViewById(R.id.lblListItemnetbalance);
		
		// Every map is indexed with the same childPosition, so each list for a key must be at
		// least as long as that key's _tr_no list, or IndexOutOfBoundsException is thrown when the
		// row is drawn.
		String trno = this._tr_no.get(this._primary_key.get(groupPosition)).get(childPosition);
		String trdetails = this._tr_details.get(this._primary_key.get(groupPosition)).get(childPosition);
		String tds = this._tds.get(this._primary_key.get(groupPosition)).get(childPosition);
		String admincharges = this._admin_charges.get(this._primary_key.get(groupPosition)).get(childPosition);
		String credit =  this._credit.get(this._primary_key.get(groupPosition)).get(childPosition);
		String debit =  this._debit.get(this._primary_key.get(groupPosition)).get(childPosition);
		String balance = this._balance.get(this._primary_key.get(groupPosition)).get(childPosition);
		

		// Each label is rewritten with a ": " prefix on every call, so a reused row never shows
		// text from its earlier position.
		lblListItemtrno.setText(": "+trno);
		lblListItemtrdesc.setText(": "+trdetails);
		lblListItemtds.setText(": "+tds);
		lblListItemadmincharges.setText(": "+admincharges);
		lblListItemnetcredit.setText(": "+credit);
		lblListItemnetdebit.setText(": "+debit);
		lblListItemnetbalance.setText(": "+balance);
		
		return convertView;		
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Only _tr_no decides how many rows a group has; the other maps are not consulted.
		return this._tr_no.get(this._primary_key.get(groupPosition))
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
			convertView = infalInflater.inflate(R.layout.payout_list_group,
					null);
		}

		TextView lblListHeadertopupdate = (TextView) convertView
				.findViewById(R.id.lblListHeadertopupdate);
		
		TextView lblListHeaderpackage = (TextView) convertView
				.findViewById(R.id.lblListHeaderpackage);
		
		// The tr date goes into the view with id lblListHeadertopupdate and the total amount into
		// lblListHeaderpackage; both are read by position, so these lists must follow
		// _primary_key's order.
		String trdate = this._tr_date.get(groupPosition);
		String totalamount = this._total_amount.get(groupPosition);
		lblListHeadertopupdate.setText(trdate);
		lblListHeaderpackage.setText(totalamount);
	
		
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
