package com.mellano.app.ui.shop;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Delivery address for an order that is not a coupon. The "orderModel" extra goes on to
 * ConfirmOrderActivity with the address attached.
 */
public class ShippingDetailsActivity extends AppCompatActivity {

    private OrderModel mOrderModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrderModel = (OrderModel) getIntent().getSerializableExtra("orderModel");
    }
}
