/*
 * Shows a focusable popup with a list of accounts and reports which row was chosen. The caller
 * supplies the list adapter and a position listener. Clicking a row stores its index, refreshes
 * the list and dismisses the popup, and the listener is called from dismissal.
 */
package com.evvevia.sdk.accountpicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evvevia.sdk.R;
import com.evvevia.sdk.adapter.UserAdapter;
import com.evvevia.sdk.adapter.UserAdapter.OnPositionClickListener;

public class AccountSelectPopup extends PopupWindow implements
		OnItemClickListener {

	private Context context;
	private int selectedIndex;
	private ListView accountListView;
	private OnPositionClickListener listener;
	private UserAdapter adapter;

	public AccountSelectPopup(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		// 布局
		View layout = LayoutInflater.from(context).inflate(
				R.layout.account_list, null);
		setContentView(layout);
		setFocusable(true);

		accountListView = (ListView) layout.findViewById(R.id.account_list_view);
		accountListView.setOnItemClickListener(this);
	}

	public void setOnAccountSelectedListener(OnPositionClickListener listener) {
		this.listener = listener;
	}

	public void setAdapter(UserAdapter adapter) {
		this.adapter = adapter;
		accountListView.setAdapter(adapter);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Runs on every dismissal, not only after a row click, so it reports the last clicked
		// index, or 0 if no row has been clicked yet. It is skipped while the adapter has no rows,
		// and it expects setAdapter to have been called.
		if (null != listener && adapter.getCount()>0) {
			listener.onPositionClick(selectedIndex);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long l) {
		selectedIndex = position;
		adapter.notifyDataSetChanged();
		dismiss();
	}
}
