/*
 * Adapts a list of site maps into list rows: each row shows the map's "title" and, when present,
 * loads its "logo" URL through Picasso. Items are located by their Integer "siteid", which also
 * serves as the row id.
 */
package com.fennovel.android.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.android.R;
import com.fennovel.android.util.PicassoUtils;
import com.fennovel.android.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Map;

public class SiteAdapter extends BaseAdapter
{

	Context					context;
	ArrayList<Map<String, Object>>	items;
	private Picasso picasso;
	
	public SiteAdapter(Context context, ArrayList<Map<String, Object>> items)
	{
		this.context = context;
		this.items = items;
		this.picasso = PicassoUtils.with(context);
	}

	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		return super.getDropDownView(position, convertView, parent);
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent)
	{

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.site_spinner_row, parent, false);

		TextView siteTitle = (TextView) v.findViewById(R.id.spinner_site_title);
		siteTitle.setText((String)items.get(i).get("title"));
		
		ImageView siteIcon = (ImageView) v.findViewById(R.id.spinner_site_icon);
		String logo = (String)items.get(i).get("logo");
		// When Utils.isEmpty reports the logo empty, no load starts and the icon keeps the
		// layout's default.
		if (!Utils.isEmpty(logo)) {
			picasso.load(logo).placeholder(R.drawable.empty_photo).into(siteIcon);
		}

		return v;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	/**
	 * A linear scan returns the first index whose siteid equals the argument, or -1 if none does;
	 * every item must hold an Integer under "siteid", since unboxing a missing one throws.
	 */
	public int getPosition(int siteid) {
		for (int i = 0; i < items.size(); i++) {
			if ((Integer)items.get(i).get("siteid") == siteid) {
				return i;
			}
		}
		return -1;
	}
	
	@Override
	public long getItemId(int position)
	{
		return (Integer)items.get(position).get("siteid");
	}

}
