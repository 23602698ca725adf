/*
 * Lists phone country entries with letter section headers and reports a tap on a country name to a
 * registered listener. The section for a row is the character code of the first letter in its sort
 * letters. A row shows its header only when it is the first position whose uppercased first letter
 * matches that code, so entries should already be sorted by their sort letters.
 */
package com.evvevia.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evvevia.sdk.R;
import com.evvevia.sdk.tracking.StringUtils;

import java.util.ArrayList;

/**
 * 电话国家代码列表适配
 */
public class PhoneCountryAdapter extends BaseListAdapter implements SectionIndexer {

	private OnPhoneCountryClickListener listener;

	public PhoneCountryAdapter(Context context, ArrayList<PhoneCountryModel> list) {
		super(context, list);
	}

	public PhoneCountryModel getPhoneCountry(int position) {
		return (PhoneCountryModel) super.getItem(position);
	}
	public void setOnPhoneCountryClickListener(OnPhoneCountryClickListener listener) {
		this.listener = listener;
	}

	@Override
	public Object getItem(int position) {
		return getPhoneCountry(position);
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	@Override
	public int getSectionForPosition(int position) {
		// For example, "A" gives 65. Sort letters must be non-empty or charAt throws.
		return getPhoneCountry(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	@Override
	public int getPositionForSection(int section) {
		// A linear scan from the top. getView calls this for every row it binds, so each bind
		// costs up to getCount steps.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = getPhoneCountry(i).getSortLetters();
			// Only this side is uppercased. A section from a lowercase letter, e.g. 'a' = 97,
			// matches no uppercased letter, and the method returns -1.
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhoneCountryViewHolder holder = null;

		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.phone_item, null);
			holder = new PhoneCountryViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.phone_text);
			holder.sectionView = (TextView) convertView.findViewById(R.id.phone_section_title);
			convertView.setTag(holder);
		} else {
			holder = (PhoneCountryViewHolder) convertView.getTag();
		}

		final PhoneCountryModel model = getPhoneCountry(position);
		int section = getSectionForPosition(position);
		// 判断显示
		if (position == getPositionForSection(section)) {
			holder.sectionView.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(model.getSortLetters())) {
				holder.sectionView.setText(model.getSortLetters());
			}
		} else {
			holder.sectionView.setVisibility(View.GONE);
		}

		holder.textView.setText(model.getCountryName());
		// A new listener is attached on each bind, so a recycled row reports the model and
		// position it shows now, not those of its first use.
		holder.textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener!=null) {
					listener.onPhoneCountryClick(model,position);
				}

			}
		});

		return convertView;
	}

	

	class PhoneCountryViewHolder {
		TextView textView;
		TextView sectionView;
	}
	public interface OnPhoneCountryClickListener {
		void onPhoneCountryClick(PhoneCountryModel model,int position);
	}
	
}
