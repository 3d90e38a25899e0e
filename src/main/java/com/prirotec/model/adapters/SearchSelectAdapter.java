/*
 * Binds a list of HomeRecommendInfo entries to list rows, each showing an icon, a name and a mark
 * that is visible only for entries whose selected flag is set. getView reuses recycled rows
 * through a ViewHolder kept as the row's tag, so views are looked up only once per inflated row.
 */
package com.prirotec.model.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.adsbrower.R;
import com.prirotec.entity.HomeRecommendInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchSelectAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;

	/**
	 * The constructor replaces this empty list with the caller's list, and getCount and getView
	 * read that list directly.
	 */
	private List<HomeRecommendInfo> searchInfoList = new ArrayList<HomeRecommendInfo>();
	
	public SearchSelectAdapter(Context context,List<HomeRecommendInfo> searchInfoList) {
		mContext = context;
		this.searchInfoList = searchInfoList;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return searchInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return searchInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_search_select, null);
			holder = new ViewHolder(convertView);
			holder.iv_search_icon = convertView.findViewById(R.id.iv_search_icon);
			holder.tv_search_name = convertView.findViewById(R.id.tv_search_name);
			holder.iv_search_selected = convertView.findViewById(R.id.iv_search_selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.iv_search_icon.setBackgroundResource(searchInfoList.get(position).drawable);
		holder.tv_search_name.setText(searchInfoList.get(position).name);
		// Both branches are needed because a recycled row may still show the previous entry's
		// mark; INVISIBLE keeps the mark's layout space, so the row does not shift.
		if(searchInfoList.get(position).selected){
			holder.iv_search_selected.setVisibility(View.VISIBLE);
		}else{
			holder.iv_search_selected.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_search_icon;
		TextView tv_search_name;
		ImageView iv_search_selected;

		ViewHolder(View view) {
		}
	}
}
