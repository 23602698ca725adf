/*
 * Provides the shared phone-verification screen: a phone field with an inline tip, a code field, a
 * country picker, and send and confirm buttons that subclasses retitle and give actions. initViews
 * binds the views and builds the country list from a string resource. The first entry of that list
 * becomes the default before the list is sorted for the popup. The base onClick only validates
 * input and opens the picker; subclasses call it, then run their own branches, reading phone, code
 * and country code through the getters.
 */
package com.evvevia.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevia.sdk.R;
import com.evvevia.sdk.adapter.PhoneCountryModel;
import com.evvevia.sdk.tracking.PhoneCountryComparator;
import com.evvevia.sdk.tracking.PinyinUtil;
import com.evvevia.sdk.tracking.ResUtils;
import com.evvevia.sdk.tracking.StringUtils;
import com.evvevia.sdk.view.CountryPopupWindow;

import java.util.ArrayList;
import java.util.Collections;

public class GetVerifyCodeActivity extends Activity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private TextView phoneInput;
    private TextView phoneTip;
    private TextView codeInput;
    private Button sendButton;
    private Button confirmButton;
    private TextView countrySpinnerText;
    private String[][] countryData;
    private ArrayList<PhoneCountryModel> countries;
    private CountryPopupWindow countryPopup;
    /**
     * Holds the selected country's code. It starts empty, is set to the default country in
     * initCountrySpinner and changes with each popup selection.
     */
    private String countryCode = "";

    private void initCountrySpinner(Context context) {
        loadCountryData(context);
        // The default is taken before sorting, so it is the first entry in the resource's order,
        // not the first alphabetically.
        PhoneCountryModel selfCountry = countries.get(0); //默认第一个国家

        Collections.sort(countries, new PhoneCountryComparator());

        countryPopup = new CountryPopupWindow(context, countries);
        countryCode = selfCountry.getCountryCode();
        countrySpinnerText.setText(selfCountry.getCountryName());
        countryPopup.setListener(new CountryPopupWindow.OnCountrySelectedListener() {
            @Override
            public void onCountrySelected(PhoneCountryModel model, int position) {
                countryCode = model.getCountryCode();
                countrySpinnerText.setText(model.getCountryName());
            }

        });

    }

    protected void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);

        phoneInput = (TextView) findViewById(R.id.phone);
        phoneTip = (TextView) findViewById(R.id.phone_tip);
        phoneTip.setText("");

        codeInput = (TextView) findViewById(R.id.code);
        codeInput.setFocusable(true);
        codeInput.setFocusableInTouchMode(true);

        // countrySpinnerText must be found before initCountrySpinner runs, because that method
        // writes the default country name into it.
        countrySpinnerText = (TextView) findViewById(R.id.bind_spinner_text);
        countrySpinnerText.setOnClickListener(this);
        initCountrySpinner(this);

        sendButton = (Button) findViewById(R.id.sendbutton);
        sendButton.setOnClickListener(this);

        confirmButton = (Button) findViewById(R.id.confirmbutton);
        confirmButton.setOnClickListener(this);
        findViewById(R.id.iv_drop_down).setOnClickListener(this);
    }

    /**
     * Takes the resource text between its first "{" and its first "}" and reads it as
     * comma-separated "name:code" entries into the parallel rows countryData[0] and
     * countryData[1]. It then builds one PhoneCountryModel per entry, in the same order. An entry
     * without a colon makes infos[1] throw, and any text after a second colon is dropped.
     */
    public void loadCountryData(Context context) {
        countryData = new String[2][];
        //设置选项
        String dataStr = ResUtils.getString(R.string.phone_json).trim();
        dataStr = dataStr.substring(dataStr.indexOf("{") + 1, dataStr.indexOf("}"));
        String[] dataStrs = dataStr.split(",");
        countryData[0] = new String[dataStrs.length];
        countryData[1] = new String[dataStrs.length];
        for (int i = 0; i < dataStrs.length; i++) {
            String[] infos = dataStrs[i].split(":");
            countryData[0][i] = infos[0];
            countryData[1][i] = infos[1];
        }
        countries = new ArrayList<PhoneCountryModel>();
        ArrayList<String> modelSet = new ArrayList<String>();
        for (int i = 0; i < countryData[0].length; i++) {
            String countryName = countryData[0][i];
            String countryCode = countryData[1][i];
            PhoneCountryModel model = new PhoneCountryModel();
            // The sort letter is the first character of the name's pinyin, uppercased. It is set
            // only when it is a letter A–Z, so other names get no sort letter.
            String sortLetters = PinyinUtil.toPinyin(countryName).substring(0, 1).toUpperCase();
            model.setCountryCode(countryCode);
            model.setCountryName(countryName); //将国家名设置为List项的标题

            if (sortLetters.matches("[A-Z]")) {
                model.setSortLetters(sortLetters.toUpperCase());
                if (!modelSet.contains(sortLetters)) {
                    modelSet.add(sortLetters);
                }
            }
            countries.add(model);
        }
    }

    /**
     * Only checks that the trimmed phone text is non-empty. It shows the msg_phone_null tip when
     * the text is empty and clears the tip otherwise.
     */
    public boolean validatePhone() {
        if (StringUtils.isEmpty(phoneInput.getText().toString().trim())) {
            phoneTip.setText(ResUtils.getString(R.string.msg_phone_null));
            return false;
        }
        phoneTip.setText("");
        return true;
    }

    public String getPhone() {
        return phoneInput.getText().toString().trim();
    }

    public String getCode() {
        return codeInput.getText().toString().trim();
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public Button getSendButton() {
        return sendButton;
    }

    public Button getConfirmButton() {
        return confirmButton;
    }

    public TextView getPhoneView() {
        return phoneInput;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * A missing code clears the code field's hint and moves focus to that field, in both normal
     * and touch mode. The arrow icon and the country text both open the same popup.
     */
    public void onClick(View v) {
        if (v.getId() == sendButton.getId()) {
            if (!validatePhone()) {
                return;
            }
        } else if (v.getId() == confirmButton.getId()) {
            if (!validatePhone()) {
                return;
            }
            if (StringUtils.isEmpty(codeInput.getText().toString().trim())) {
                codeInput.setHint("");
                codeInput.requestFocus();
                codeInput.requestFocusFromTouch();
                return;
            }
        } else if (v.getId() == R.id.iv_drop_down) {
            showAlertCountry(v);
        } else if (v.getId() == R.id.bind_spinner_text) {
            showAlertCountry(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.get_verify_code_activity);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps back from the default Activity handling, so
        // subclasses leave only through their back buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showAlertCountry(View v) {
        countryPopup.showUp(v);
    }
}
