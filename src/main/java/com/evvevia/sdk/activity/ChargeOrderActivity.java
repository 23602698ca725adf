/*
 * Shows a charge order history in two tabs, successful and failed orders, both read as serialized
 * lists from the launching Intent. onCreate must read the extras before initViews, because
 * initViews hands those lists to the two adapters and picks the starting tab from them. showTab
 * then switches the tab selection, the status header and which adapter the single ListView uses.
 * onClick routes the two tab buttons and the back button.
 */
package com.evvevia.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvevia.sdk.R;
import com.evvevia.sdk.adapter.ChargeOrderAdapter;
import com.evvevia.sdk.bean.ChargeOrder;
import com.evvevia.sdk.core.SDKManager;

import java.util.ArrayList;

/**
 *  订单界面
 */
public class ChargeOrderActivity extends Activity implements View.OnClickListener {

    /**
     * Either list is null when its extra is absent, so every size check below tests for null
     * first.
     */
    private ArrayList<ChargeOrder> successOrders;
    private ArrayList<ChargeOrder> failOrders;
    private ChargeOrderAdapter successAdapter;
    private ChargeOrderAdapter failAdapter;
    private ImageView backButton;
    private Button successTabButton;
    private Button failTabButton;
    private LinearLayout listLayout;
    private ListView orderList;
    private TextView emptyView;

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        successTabButton = (Button) findViewById(R.id.options_success);
        successTabButton.setOnClickListener(this);
        failTabButton = (Button) findViewById(R.id.options_fail);
        failTabButton.setOnClickListener(this);

        // The success adapter hides each row's status and the failed-order adapter shows it,
        // matching the status header that showTab makes visible only on the failed tab.
        successAdapter = new ChargeOrderAdapter(SDKManager.getInstance().activity, successOrders);
        successAdapter.setShowStatus(false);
        failAdapter = new ChargeOrderAdapter(SDKManager.getInstance().activity, failOrders);
        failAdapter.setShowStatus(true);
        listLayout = (LinearLayout) findViewById(R.id.list_layout);
        orderList = (ListView) findViewById(R.id.charge_order_list);
        emptyView = (TextView) findViewById(R.id.list_layout_null);
        // Opens on the success tab when it has orders, and also when both lists are empty, so the
        // empty text then appears under the success tab. It opens on the failed tab only when
        // successes are empty and failures exist, e.g. 0 successes and 3 failures.
        if ((successOrders != null && successOrders.size() > 0) || ((successOrders == null || successOrders.size() < 1) && (failOrders == null || failOrders.size() < 1))) {
            showTab(true);
        } else {
            showTab(false);
        }
    }

    /**
     * Marks the chosen tab selected and the other not, and toggles the status header. If that
     * tab's list has orders it binds its adapter and shows the list; if the list is null or empty
     * it hides the list and shows the empty text.
     */
    private void showTab(boolean isSuccess) {
        if (isSuccess) {
            successTabButton.setSelected(true);
            findViewById(R.id.tv_pay_orderstatus).setVisibility(View.GONE);
            failTabButton.setSelected(false);
            if (successOrders == null || successOrders.size() < 1) {
                listLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                orderList.setAdapter(successAdapter);
                listLayout.setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.tv_pay_orderstatus).setVisibility(View.VISIBLE);
            successTabButton.setSelected(false);
            failTabButton.setSelected(true);
            if (failOrders == null || failOrders.size() < 1) {
                listLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                orderList.setAdapter(failAdapter);
                listLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onClick(View v) {
        if (v.getId() == successTabButton.getId()) {
            showTab(true);
        } else if (v.getId() == failTabButton.getId()) {
            showTab(false);
        } else if (v.getId() == backButton.getId()) {
            finish();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.charge_order_activity);
        // Both extras are cast unchecked to ArrayList<ChargeOrder>, and a missing key yields null.
        successOrders = (ArrayList<ChargeOrder>) getIntent().getSerializableExtra("successList");
        failOrders = (ArrayList<ChargeOrder>) getIntent().getSerializableExtra("failList");

        initViews();
    }
}
