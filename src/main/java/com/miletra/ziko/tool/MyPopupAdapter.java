/*
 * Adapter that shows strings in popup rows, one string per popupitem layout. It keeps the caller's
 * list, so later changes to that list show after a refresh.
 */
package com.miletra.ziko.tool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.bratabex.mobile.miletra.R;

//弹出选择列表的适配器，每行一个字符串
public class MyPopupAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;

	public MyPopupAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since the rows have no other key.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled row is given, but sets the text every time, because a
		// recycled row still shows its old string.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.popupitem, null);
		}
		TextView groupItem = (TextView) convertView.findViewById(R.id.groupItem);
		groupItem.setText(list.get(position));
		return convertView;
	}
}
