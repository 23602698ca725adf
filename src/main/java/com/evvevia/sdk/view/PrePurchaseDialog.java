/*
 * Shows a non-cancelable pre-purchase prompt with a price, a currency and three actions: close, a
 * preferential offer and purchase. One click listener maps each view id to a callback on
 * PrePurchaseListener. The dialog never dismisses itself, so the caller has to do that from those
 * callbacks.
 */
package com.evvevia.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvevia.sdk.R;

public class PrePurchaseDialog extends Dialog {
    /**
     * Static, so every instance shares this listener, and the last setActionListener call applies
     * to all of them.
     */
    private static PrePurchaseListener actionListener;
    private Button purchaseButton;
    private Context context;

    public PrePurchaseDialog(Context context,String price,String currency) {
        super(context, R.style.login_dialog);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_pre_purchase_pop_up_window, null);

        layout.findViewById(R.id.img_close).setOnClickListener(clickListener);

        TextView mPaymentPrice = layout.findViewById(R.id.text_price_info);
        TextView mCurrencyName = layout.findViewById(R.id.text_currency);

        // A null price or currency is shown as empty text.
        if (price != null) {
            mPaymentPrice.setText(price);
        } else {
            mPaymentPrice.setText("");
        }
        if (currency != null) {
            mCurrencyName.setText(currency);
        } else {
                mCurrencyName.setText("");
        }
        layout.findViewById(R.id.but_payment_preferential).setOnClickListener(clickListener);
        purchaseButton = layout.findViewById(R.id.but_per_purchase_pay);
        purchaseButton.setOnClickListener(clickListener);
        // Together with setCancelable(false) below, the back key and outside touches do nothing,
        // so the three buttons are the only way to act.
        setCanceledOnTouchOutside(false);

        setContentView(layout);

        setCancelable(false);
    }


    /**
     * Instance field initializers run before the constructor body, so this listener is already set
     * when the constructor attaches it, even though it is declared below.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.img_close) {
                if (actionListener != null)  {
                    actionListener.onCloseClicked();
                }
            } else if (id == R.id.but_payment_preferential) {
                if (actionListener != null) {
                    actionListener.onPreferentialClicked();
                }
            } else if (id == R.id.but_per_purchase_pay) {
                if (actionListener != null) {
                    actionListener.onPurchaseClicked();
                }
            }

        }
    };


    public PrePurchaseDialog setActionListener(PrePurchaseListener l) {
        actionListener = l;
        return this;
    }

    public interface PrePurchaseListener {

        void onCloseClicked();

        void onPreferentialClicked();

        void onPurchaseClicked();

    }



}
