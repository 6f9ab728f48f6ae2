/*
 * Feeds an expandable list where each group is one entry of _primary_key, headed by a reward name
 * and status, and each child is a row of reward details, left and right bv, and start and expire
 * dates. The list widget sizes itself through getGroupCount and getChildrenCount and then builds
 * rows through getGroupView and getChildView. Headers come from the plain lists by groupPosition,
 * while child fields come from the maps keyed by the group's _primary_key entry and indexed by
 * childPosition. All collections are kept as passed in, so the caller must keep them aligned.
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

public class ExpandableMyRewardsListAdapter extends BaseExpandableListAdapter {

	private Context _context;	
	/**
	 * These lists are indexed by groupPosition and must be at least as long as _primary_key, whose
	 * size alone gives the group count.
	 */
	List<String> _primary_key;
	List<String> _reward_id;
	List<String> _reward_name;
	List<String> _rewards_status;
	/**
	 * Maps are keyed by _primary_key entries; a key missing from any of them makes the chained get
	 * throw NullPointerException when that group is sized or drawn.
	 */
	HashMap<String, List<String>> _reward_details;
	HashMap<String, List<String>> _left_bv;
	HashMap<String, List<String>> _right_bv;
	HashMap<String, List<String>> _start_date;
	HashMap<String, List<String>> _expire_date;
	
	public ExpandableMyRewardsListAdapter(Context context,List<String> primary_key,List<String> reward_id,List<String> reward_name,List<String> rewards_status, HashMap<String, List<String>> reward_details, HashMap<String, List<String>> left_bv, HashMap<String, List<String>> right_bv, HashMap<String, List<String>> start_date,
			 HashMap<String, List<String>> expire_date) {
		this._context = context;
		this._primary_key = primary_key;
		this._reward_id = reward_id;
		this._reward_name = reward_name;
		this._rewards_status = rewards_status;
		this._reward_details = reward_details;
		this._left_bv = left_bv;
		this._right_bv = right_bv;
		this._start_date = start_date;
		this._expire_date = expire_date;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// For example, _primary_key ["R1"] with _reward_details {"R1":[d1,d2]} gives getChild(0,1)
		// = d2.
		return this._reward_details.get(this._primary_key.get(groupPosition)).get(childPosititon);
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
			convertView = infalInflater.inflate(R.layout.my_rewards_list_item, null);
		}

		TextView lblListItemdetails = (TextView) convertView
				.findViewById(R.id.lblListItemdetails);
		
		TextView lblListItemleft = (TextView) convertView
				.findViewById(R.id.lblListItemleft);
		
		TextView lblListItemright =  (TextView) convertView
				.findViewById(R.id.lblListItemright);
		
		TextView lblListItemstart = (TextView) convertView
				.findViewById(R.id.lblListItemstart);
		
		TextView lblListItemexpire = (TextView) convertView
				.findViewById(R.id.lblListItemexpire);
		
		
		// Each map is indexed with the same childPosition, so every list for a key must be at
		// least as long as that key's _reward_details list.
		String reward_details = this._reward_details.get(this._primary_key.get(groupPosition)).get(childPosition);
		String left_bv = this._left_bv.get(this._primary_key.get(groupPosition)).get(childPosition);
		String right_bv = this._right_bv.get(this._primary_key.get(groupPosition)).get(childPosition);
		String start_date =  this._start_date.get(this._primary_key.get(groupPosition)).get(childPosition);
		String expire_date =  this._expire_date.get(this._primary_key.get(groupPosition)).get(childPosition);
		

		// All five labels are set on every call, so a reused row shows nothing left over from its
		// previous position.
		lblListItemdetails.setText(": "+reward_details);
		lblListItemleft.setText(": "+left_bv);
		lblListItemright.setText(": "+right_bv);
		lblListItemstart.setText(": "+start_date);
		lblListItemexpire.setText(": "+expire_date);
		
		
		return convertView;		
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count comes from _reward_details alone; the other maps are never checked
		// against it.
		return this._reward_details.get(this._primary_key.get(groupPosition))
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
			convertView = infalInflater.inflate(R.layout.my_rewards_list_group,
					null);
		}

		TextView lblListHeaderrewardname = (TextView) convertView
				.findViewById(R.id.lblListHeaderrewardname);
		
		TextView lblListHeaderrewardstatus = (TextView) convertView
				.findViewById(R.id.lblListHeaderrewardstatus);
		
		String rewardid = this._reward_id.get(groupPosition);
		// Header values are read by position, so these lists must follow _primary_key's order.
		String reward_name = this._reward_name.get(groupPosition);
		String rewards_status = this._rewards_status.get(groupPosition);
		lblListHeaderrewardname.setText(reward_name);
		lblListHeaderrewardstatus.setText(rewards_status);
	
		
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
