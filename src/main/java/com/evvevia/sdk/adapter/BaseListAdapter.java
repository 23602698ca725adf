/*
 * Keeps a list and an inflater built from the given context for list-view adapters to share.
 * Subclasses override getView, since the base version returns null, and build rows with
 * getInflater and getContext.
 */
package com.evvevia.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * BaseAdapter基类
 */
public class BaseListAdapter extends BaseAdapter {
	/**
	 * Must be non-null: getCount and getItem call size() on it with no check.
	 */
	private ArrayList<?> list;
	private LayoutInflater inflater;
	private Context context;

	public BaseListAdapter(Context context, ArrayList<?> list) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	public void setList(ArrayList<?> list) {
		this.list = list;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// An empty list gives null; on a non-empty list, a position out of range still throws from
		// ArrayList.get.
		return list.size() > 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}
	
}
