/*
 * Shows saved user accounts by username and reuses row views through a holder stored as the view
 * tag. A tap on a row's delete icon passes that row's User to the registered OnUserClickListener.
 */
package com.evvevia.sdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevia.sdk.R;
import com.evvevia.sdk.bean.User;

import java.util.ArrayList;

/**
 * 用户账号列表适配
 */
public class UserAdapter extends BaseListAdapter {

	private OnUserClickListener itemClickListener;

	public UserAdapter(Context context, ArrayList<User> list) {
		super(context, list);
	}

	public User getUser(int position) {
		return (User) super.getItem(position);
	}
	public void setOnUserClickListener(OnUserClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public Object getItem(int position) {
		return getUser(position);
	}



	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		UserViewHolder holder = null;
		if (convertView == null) {
			holder = new UserViewHolder();
			convertView = getInflater().inflate(R.layout.account_list_item, null);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.curaccountuserhead);
			holder.nameView = (TextView) convertView.findViewById(R.id.curaccountname);
			holder.deleteView = (ImageView) convertView.findViewById(R.id.iv_delete);
			convertView.setTag(holder);
		} else {
			holder = (UserViewHolder) convertView.getTag();
		}

		final User user  = getUser(position);
		if (user != null) {

			holder.nameView.setText(user.getUsername());

			// The first row is light gray and every other row is white. Both colours are set
			// because a recycled row keeps its last background.
			if(position==0){
				convertView.setBackgroundColor(Color.LTGRAY);
			}else{
				convertView.setBackgroundColor(Color.WHITE);
			}
			// Rebuilt on every bind, so the delete icon of a recycled row reports the user now at
			// its position.
			holder.deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onUserClick(user);
					}

				}
			});
		}

		return convertView;
	}


	class UserViewHolder {
		ImageView avatarView;
		TextView nameView;
		ImageView deleteView;
	}
	public interface OnPositionClickListener {
		void onPositionClick(int position);
	}

	public interface OnUserClickListener {
		void onUserClick(User user);
	}
	
}
