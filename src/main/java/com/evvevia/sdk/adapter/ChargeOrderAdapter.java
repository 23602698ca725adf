/*
 * Renders charge-order rows from a list of ChargeOrder items and reuses row views through a holder
 * stored as the view tag. The showStatus flag decides whether each row shows its status text, and
 * getView reads it on every bind.
 */
package com.evvevia.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvevia.sdk.R;
import com.evvevia.sdk.bean.ChargeOrder;
import com.evvevia.sdk.constant.SDKChannelEnum;

import java.util.ArrayList;

/**
 * 充值记录列表适配
 */
public class ChargeOrderAdapter extends BaseListAdapter {

	/**
	 * Read on each getView call, so a change shows on rows bound after it, such as after the list
	 * is refreshed.
	 */
	boolean showStatus = false;

	public ChargeOrderAdapter(Context context, ArrayList<ChargeOrder> list) {
		super(context, list);
	}

	public ChargeOrder getOrder(int position) {
		return (ChargeOrder) super.getItem(position);
	}

	public void setShowStatus(boolean showStatus) {
		this.showStatus = showStatus;
	}

	@Override
	public Object getItem(int position) {
		return getOrder(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChargeOrderViewHolder holder;
		if (convertView == null) {
			holder = new ChargeOrderViewHolder();
			// Inflated with a null parent, so layout params from the item layout's root are not
			// resolved against the list.
			convertView = getInflater().inflate(R.layout.charge_order_list_item, null);
			holder.channelView = (TextView) convertView
					.findViewById(R.id.order_channel);
			holder.currencyView = (TextView) convertView.findViewById(R.id.order_currency);
			holder.amountView = (TextView) convertView.findViewById(R.id.order_amount);
			holder.timeView = (TextView) convertView.findViewById(R.id.order_time);
			holder.statusView = (TextView) convertView.findViewById(R.id.order_status);
			convertView.setTag(holder);
		} else {
			holder = (ChargeOrderViewHolder) convertView.getTag();
		}

		ChargeOrder bean = getOrder(position);
		if (bean != null) {
			// The pay channel number is turned into a string, mapped to an account channel, and
			// that channel's entry in googlePrefixes becomes the label.
			holder.channelView.setText(SDKChannelEnum.googlePrefixes.get(SDKChannelEnum.findAccountChannel(bean.getPay_channel()+"")));
			holder.currencyView.setText(bean.getCurrency());
			// Always two decimals, e.g. 12.5 shows as 12.50, with the device locale's decimal
			// separator.
			holder.amountView.setText(String.format("%.2f", bean.getAmount()));
			holder.timeView.setText(bean.getTime());
			// Visibility is set in both branches because a recycled row keeps whatever visibility
			// it last had.
			if(showStatus) {
				holder.statusView.setVisibility(View.VISIBLE);
				holder.statusView.setText(SDKChannelEnum.getOrderStatusMessage(getContext(), bean.getStatus()));
			}else{
				holder.statusView.setVisibility(View.GONE);
			}
		}

		return convertView;
	}


	class ChargeOrderViewHolder {
		TextView channelView;
		TextView currencyView;
		TextView amountView;
		TextView timeView;
		TextView statusView;
	}

	
}
