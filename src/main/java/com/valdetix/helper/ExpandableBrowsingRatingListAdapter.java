/*
 * Lists ads to visit as an expandable list. Group headers show _ads_no and _link_date at the
 * group's position. Each child shows an ad title and a button, with title, status, URL and id read
 * from four maps keyed by the group's _primary_key entry at one child index. Tapping the button of
 * an Unpaid ad opens VisitPageActivity with that ad's URL and id as extras.
 */
package com.valdetix.helper;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.valdetix.R;
import com.valdetix.VisitPageActivity;

import java.util.HashMap;
import java.util.List;

public class ExpandableBrowsingRatingListAdapter extends BaseExpandableListAdapter {

	private Context _context;

	/**
	 * _primary_key sets group count and order, and _ads_no and _link_date must be at least as
	 * long. Every map needs a list for each key, at least as long as that key's _ads_title list.
	 */
	List<String> _primary_key;	
	List<String> _ads_no;
	List<String> _link_date;	
	private HashMap<String, List<String>> _ads_title;
	private HashMap<String, List<String>> _ads_status;
	private HashMap<String, List<String>> _ads_url;
	private HashMap<String, List<String>> _ads_id;

	public ExpandableBrowsingRatingListAdapter(Context context, List<String> primary_key, List<String> ads_no, List<String> link_date, HashMap<String, List<String>> ads_title, HashMap<String, List<String>> ads_status, HashMap<String, List<String>> ads_url, HashMap<String, List<String>> ads_id) {
		this._context = context;
		this._primary_key = primary_key;
		this._ads_no = ads_no;
		this._link_date = link_date;
		this._ads_title = ads_title;
		this._ads_status = ads_status;
		this._ads_url = ads_url;
		this._ads_id = ads_id;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		return this._ads_title.get(this._primary_key.get(groupPosition)).get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// The title is the same value getChild returns. The remaining fields are fetched below
		// with the same key and index.
		final String childText = (String) getChild(groupPosition, childPosition);

		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.browsing_rating_list_item, null);
		}

		TextView lblListItemadstitle = (TextView) convertView.findViewById(R.id.lblListItemadstitle);
		TextView view_ads = (TextView) convertView.findViewById(R.id.tv_view_ads);

		// These are final locals so the listener created below captures this row's values. A view
		// holds one OnClickListener, so setting a new one on a recycled row replaces the listener
		// for the previous ad.
		final String ads_status= this._ads_status.get(this._primary_key.get(groupPosition)).get(childPosition);
		final String ads_url= this._ads_url.get(this._primary_key.get(groupPosition)).get(childPosition);
		final String ads_id= this._ads_id.get(this._primary_key.get(groupPosition)).get(childPosition);
	
		lblListItemadstitle.setText(": " + childText);

		// String.matches tests the whole string against a regular expression. These words have no
		// special characters, so this is an exact, case-sensitive comparison: "unpaid" matches
		// neither branch.
		if(ads_status.matches("Unpaid"))
		{	
		view_ads.setBackgroundResource(R.drawable.view_advertise);
		view_ads.setText("Visit Page");
		}

		if(ads_status.matches("Paid"))
		{	
		view_ads.setBackgroundResource(R.drawable.view_advertise_visited);
		view_ads.setText("* Visited");
		}

		view_ads.setOnClickListener(new View.OnClickListener() {
									
			@Override
			public void onClick(View v) {
			           
			// Only Unpaid ads open the page, and tapping a Paid one does nothing. The status
			// checked is the one captured when the row was bound.
			if(ads_status.matches("Unpaid"))
			{		
    _context.startActivity(new Intent(_context, VisitPageActivity.class).putExtra("ads_url", ads_url).putExtra("ads_id", ads_id));

			}
			}
		});
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Child count follows the _ads_title list alone.
		return this._ads_title.get(this._primary_key.get(groupPosition)).size();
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.browsing_rating_list_group, null);
		}

		TextView lblListHeaderadsno = (TextView) convertView.findViewById(R.id.lblListHeaderadsno);
		TextView lblListHeaderlinkdate = (TextView) convertView.findViewById(R.id.lblListHeaderlinkdate);

		String adsno = this._ads_no.get(groupPosition);
		String linkdate = this._link_date.get(groupPosition);

		lblListHeaderadsno.setText(adsno);
		lblListHeaderlinkdate.setText(linkdate);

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
