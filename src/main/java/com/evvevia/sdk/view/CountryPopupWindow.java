/*
 * Builds a full-width popup for picking a phone country. It holds a list backed by
 * PhoneCountryAdapter, a header of quick-pick countries chosen from the device language tag, and a
 * SideBar of letters that scrolls the list. The constructor inflates the content, measures it once
 * to learn its height, and then wires up the data and listeners. showUp uses that height to place
 * the popup above an anchor. A list row click and a header chip click both report to the single
 * OnCountrySelectedListener, if one is set, and then dismiss the popup.
 */
package com.evvevia.sdk.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvevia.sdk.R;
import com.evvevia.sdk.adapter.PhoneCountryAdapter;
import com.evvevia.sdk.adapter.PhoneCountryModel;
import com.evvevia.sdk.tracking.LocaleUtil;

import java.util.ArrayList;

public class CountryPopupWindow extends PopupWindow{
    private ListView listView;
    private SideBar sideBar;
    /**
     * Measured in measureContent before the list gets its adapter and header, so these hold the
     * size of the layout without that data; showUp reads contentHeight.
     */
    private int contentHeight,contentWidth;
    private View contentView;
    private PhoneCountryAdapter adapter;
    private OnCountrySelectedListener listener;
    private Context context;

    public CountryPopupWindow(Context context, ArrayList<PhoneCountryModel> countryList) {
        super(context);
        this.context = context;
        initContentView(context);//1.初始化contentView，init控件
        measureContent();        //2.测量contentView 弹出的菜单的宽高
        initCountries(context, countryList);       //3.初始化国家菜单data数据
    }

    private void measureContent() {
        // Width fills what the window allows, height wraps the content, and outside touches are
        // enabled.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setOutsideTouchable(true);

        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        contentHeight = contentView.getMeasuredHeight();
        contentWidth = contentView.getMeasuredWidth();
    }

    private void initContentView(Context context) {
        contentView = View.inflate(context, R.layout.layout_country_popup_window, null);
        listView = contentView.findViewById(R.id.popup_window_list);
        sideBar = contentView.findViewById(R.id.sidrbar);
        setContentView(contentView);
    }
    private void initCountries(Context context, ArrayList<PhoneCountryModel> countryList) {
        adapter = new PhoneCountryAdapter(context, countryList);
        adapter.setOnPhoneCountryClickListener(new PhoneCountryAdapter.OnPhoneCountryClickListener() {
            @Override
            public void onPhoneCountryClick(PhoneCountryModel phoneCountryModel, int position) {
                if (listener != null) {
                    listener.onCountrySelected(phoneCountryModel, position);
                }
                dismiss();
            }
        });
        {
            // The quick picks depend on the exact language tag: one set for zh-CN, one for zh-TW,
            // zh-HK and zh-MO, and an English-named set for any other tag. Every branch adds at
            // least three entries, so the header is always built.
            final ArrayList<PhoneCountryModel> countries = new ArrayList<>();
            String language = LocaleUtil.getLanguageTag();
            if (language.equals("zh-CN")) {
                PhoneCountryModel china = new PhoneCountryModel();
                china.setCountryName("中国");
                china.setCountryCode("86");
                countries.add(china);

                PhoneCountryModel singapore = new PhoneCountryModel();
                singapore.setCountryName("新加坡");
                singapore.setCountryCode("65");
                countries.add(singapore);

                PhoneCountryModel malaysia = new PhoneCountryModel();
                malaysia.setCountryName("马来西亚");
                malaysia.setCountryCode("60");
                countries.add(malaysia);

                PhoneCountryModel taiwan = new PhoneCountryModel();
                taiwan.setCountryName("台湾地区");
                taiwan.setCountryCode("886");
                countries.add(taiwan);
            } else if (language.equals("zh-TW") || language.equals("zh-HK")  || language.equals("zh-MO")) {
                PhoneCountryModel hongKong = new PhoneCountryModel();
                hongKong.setCountryName("香港地區");
                hongKong.setCountryCode("852");
                countries.add(hongKong);

                PhoneCountryModel taiwan = new PhoneCountryModel();
                taiwan.setCountryName("台灣地區");
                taiwan.setCountryCode("886");
                countries.add(taiwan);

                PhoneCountryModel macau = new PhoneCountryModel();
                macau.setCountryName("澳門地區");
                macau.setCountryCode("853");
                countries.add(macau);

            } else {
                PhoneCountryModel usa = new PhoneCountryModel();
                usa.setCountryName("United States");
                usa.setCountryCode("1");
                countries.add(usa);

                PhoneCountryModel canada = new PhoneCountryModel();
                canada.setCountryName("Canada");
                canada.setCountryCode("1");
                countries.add(canada);

                PhoneCountryModel unitedKingdom = new PhoneCountryModel();
                unitedKingdom.setCountryName("United Kingdom");
                unitedKingdom.setCountryCode("44");
                countries.add(unitedKingdom);
            }
            if (countries.size() > 0) {
                final LinearLayout headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_country_list_header, null, false);
                final BrickLayout brickLayout = headerView.findViewById(R.id.brick_layout);

                // Clears any children already in the inflated BrickLayout without requesting a
                // layout pass, before the chips are added in order.
                brickLayout.removeAllViewsInLayout();
                for (int i = 0 ; i < countries.size() ; i++) {
                    // The index is copied into a final local so the click listener can capture it.
                    // The reported position is the index in the quick-pick list, not in the
                    // adapter.
                    final int position = i;
                    final TextView countryView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_country, null, false);
                    countryView.setText(countries.get(position).getCountryName());
                    countryView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onCountrySelected(countries.get(position), position);
                            }
                            dismiss();
                        }
                    });
                    brickLayout.addView(countryView, i);
                }
                // The header takes list index 0, which shifts every adapter row down by one; the
                // side bar handler adds 1 for this reason. The header is added before setAdapter
                // below.
                listView.addHeaderView(headerView);
            }
        }
        listView.setAdapter(adapter);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched letter is looked up. A -1 result leaves
                // the list where it is. Example: adapter position 5 selects list row 6 because of
                // the header.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1)
                    listView.setSelection(position + 1);
            }
        });
    }

    /**
     * Both click handlers read this field at click time, so it can be set any time after
     * construction. With a null listener, clicks only dismiss the popup.
     */
    public void setListener(OnCountrySelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Example: an anchor top at screen y 1500 and a contentHeight of 600 give y 900 at x 0. The
     * height is the value from construction, not from after the list was filled.
     */
    public void showUp(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // With Gravity.NO_GRAVITY, the y value is an absolute screen coordinate: the popup's bottom
        // sits at the anchor's top.
        showAtLocation(anchor, Gravity.NO_GRAVITY, 0, location[1] - contentHeight);
    }

    public interface OnCountrySelectedListener {
        void onCountrySelected(PhoneCountryModel countryModel, int position);
    }
}
