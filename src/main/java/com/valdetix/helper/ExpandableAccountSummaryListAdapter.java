/*
 * Shows an account summary as an expandable list. Group headers take their labels from _group, and
 * each child row shows income, TDS, admin, credit, debit and balance figures from six parallel
 * maps keyed by the group's _primary_key entry. Android's list widget sizes the list through
 * getGroupCount and getChildrenCount, then fills new or recycled rows through getGroupView and
 * getChildView. The adapter keeps references to the caller's lists and maps, not copies.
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

public class ExpandableAccountSummaryListAdapter extends BaseExpandableListAdapter {

	private Context _context;

	/**
	 * _primary_key sets group order and count. _group must be at least as long, and each of the
	 * six maps needs a list for every key.
	 */
	List<String> _primary_key;
	List<String> _group;
	HashMap<String, List<String>> _income;
	HashMap<String, List<String>> _tds;
	HashMap<String, List<String>> _admin;
	HashMap<String, List<String>> _credit;
	HashMap<String, List<String>> _debit;
	HashMap<String, List<String>> _balance;

	public ExpandableAccountSummaryListAdapter(Context context, List<String> primary_key, List<String> group, HashMap<String, List<String>> income,
			HashMap<String, List<String>> tds, HashMap<String, List<String>> admin, HashMap<String, List<String>> credit,
			HashMap<String, List<String>> debit, HashMap<String, List<String>> balance) {
		this._context = context;
		this._primary_key = primary_key;
		this._group = group;
		this._income = income;
		this._tds = tds;
		this._admin = admin;
		this._credit = credit;
		this._debit = debit;
		this._balance = balance;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Only the income figure represents a child. The other five values are looked up in
		// getChildView.
		return this._income.get(this._primary_key.get(groupPosition)).get(childPosititon);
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
			convertView = infalInflater.inflate(R.layout.account_summary_list_item, null);
		}

		TextView lblListItemincome = (TextView) convertView.findViewById(R.id.lblListItemincome);
		TextView lblListItemtds = (TextView) convertView.findViewById(R.id.lblListItemtds);
		TextView lblListItemadmin = (TextView) convertView.findViewById(R.id.lblListItemadmin);
		TextView lblListItemcredit = (TextView) convertView.findViewById(R.id.lblListItemcredit);
		TextView lblListItemdebit = (TextView) convertView.findViewById(R.id.lblListItemdebit);
		TextView lblListItemaccbalance = (TextView) convertView.findViewById(R.id.lblListItemaccbalance);

		// Every lookup uses the same key and child index, so each map's list for a key must be at
		// least as long as its _income list. For example, a key whose _income list has 3 entries
		// reads index 2 of all six lists for child 2. A shorter list throws
		// IndexOutOfBoundsException, and a key missing from a map throws NullPointerException.
		String income = this._income.get(this._primary_key.get(groupPosition)).get(childPosition);
		String tds = this._tds.get(this._primary_key.get(groupPosition)).get(childPosition);
		String admin = this._admin.get(this._primary_key.get(groupPosition)).get(childPosition);
		String credit = this._credit.get(this._primary_key.get(groupPosition)).get(childPosition);
		String debit = this._debit.get(this._primary_key.get(groupPosition)).get(childPosition);
		String balance = this._balance.get(this._primary_key.get(groupPosition)).get(childPosition);

		// Each figure is shown after a colon, so 500 appears as ": 500" and a null entry as ":
		// null".
		lblListItemincome.setText(": " + income);
		lblListItemtds.setText(": " + tds);
		lblListItemadmin.setText(": " + admin);
		lblListItemcredit.setText(": " + credit);
		lblListItemdebit.setText(": " + debit);
		lblListItemaccbalance.setText(": " + balance);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Child count follows the _income list alone.
		return this._income.get(this._primary_key.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the key, not the _group label that getGroupView shows.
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
			convertView = infalInflater.inflate(R.layout.account_summary_list_group, null);
		}
		TextView lblListHeadergroup = (TextView) convertView.findViewById(R.id.lblListHeadergroup);
		String group1 = this._group.get(groupPosition);
		lblListHeadergroup.setText(group1);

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
