/*
 * Feeds the drawer's expandable list from a list of header strings and a map from each header to
 * its child strings, building every row from one of two inflated layouts that each hold a single
 * TextView. Counts and texts are looked up in these two collections at each call, so they must
 * stay in step. A header with no entry in the map makes the map return null, and counting or
 * drawing that group's children then throws a NullPointerException.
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
 * The drawer menu: one group per header, its children the list that the map holds under that
 * header.
 */
public class ExpandableMenuListAdapter extends BaseExpandableListAdapter {

	/**
	 * Used only to reach the layout inflater when a row has to be built.
	 */
	private Context _context;
	/**
	 * Fixes the number and order of groups, and supplies the keys into the child map; two equal
	 * headers would share one child list.
	 */
	private List<String> _listDataHeader;
	private HashMap<String, List<String>> _listDataChild;

	/**
	 * Keeps the caller's collections by reference, so later changes to them are read on the next
	 * adapter call.
	 */
	public ExpandableMenuListAdapter(Context context, List<String> listDataHeader, HashMap<String, List<String>> listChildData) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Resolves header by group position, then that header's list, then the item; a position
		// out of range throws IndexOutOfBoundsException.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions and repeat across groups, which is one reason hasStableIds
		// reports false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; inflating with a null parent drops the layout's root
		// layout parameters.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.menu_list_item, null);
		}
		TextView lblListItem = (TextView) convertView.findViewById(R.id.lblListItem);
		// The text is set on every bind, so a recycled row never keeps the label of the item it
		// showed before.
		lblListItem.setText((String) getChild(groupPosition, childPosition));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.menu_list_group, null);
		}
		TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
		lblListHeader.setText((String) getGroup(groupPosition));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which change whenever the header or child lists change.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child accepts clicks, so the list's child-click listener fires for each menu item.
		return true;
	}
}
