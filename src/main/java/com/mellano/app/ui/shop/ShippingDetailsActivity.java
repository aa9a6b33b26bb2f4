/*
 * Reads an order from the intent and collects eight address fields. Each press of the proceed
 * button checks that none is blank. It then attaches a new ShippingAddressModel to the order and
 * starts ConfirmOrderActivity with it. The home button only closes the screen.
 */
package com.mellano.app.ui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mellano.app.R;

/**
 * Delivery address for an order that is not a coupon. The "orderModel" extra goes on to
 * ConfirmOrderActivity with the address attached.
 */
public class ShippingDetailsActivity extends AppCompatActivity {

    /**
     * Must arrive under the "orderModel" extra. If it is absent, this stays null and proceed()
     * fails when it sets the address.
     */
    private OrderModel mOrderModel;

    private EditText etName, etFlatHouse, etAreaStreet, etTownCity, etState, etPinCode, etMobile, etEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_details);
        mOrderModel = (OrderModel) getIntent().getSerializableExtra("orderModel");

        Toolbar toolbar = findViewById(R.id.toolbar_shippingDetails_toolBar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Shipping Details");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        etName = findViewById(R.id.et_shippingDetails_name);
        etFlatHouse = findViewById(R.id.et_shippingDetails_flatHouse);
        etAreaStreet = findViewById(R.id.et_shippingDetails_areaStreet);
        etTownCity = findViewById(R.id.et_shippingDetails_townCity);
        etState = findViewById(R.id.et_shippingDetails_state);
        etPinCode = findViewById(R.id.et_shippingDetails_pinCode);
        etMobile = findViewById(R.id.et_shippingDetails_mobile);
        etEmail = findViewById(R.id.et_shippingDetails_email);

        // Waits for the button, so nothing is checked until the user asks to go on.
        findViewById(R.id.btn_shippingDetails_proceed).setOnClickListener(v -> proceed());
    }

    /**
     * Every field is needed for the address that ConfirmOrderActivity shows and sends. The PIN
     * code is checked by the server's shipping-fee answer there.
     */
    private void proceed() {
        // Stops at the first blank field, so the user sees a single toast. Spaces alone count as
        // blank, because the text is trimmed first.
        for (EditText field : new EditText[]{etName, etFlatHouse, etAreaStreet, etTownCity, etState, etPinCode, etMobile, etEmail}) {
            if (field.getText().toString().trim().isEmpty()) {
                Toast.makeText(this, "Enter all Details", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Values are stored trimmed, so "  Pune " is stored as "Pune".
        mOrderModel.setAddressModel(new ShippingAddressModel(text(etName), text(etFlatHouse), text(etAreaStreet),
                text(etTownCity), text(etState), text(etPinCode), text(etMobile), text(etEmail)));
        Intent intent = new Intent(this, ConfirmOrderActivity.class);
        intent.putExtra("orderModel", mOrderModel);
        // This activity is not finished, so pressing back on the confirm screen returns here with
        // the fields still filled in.
        startActivity(intent);
    }

    /**
     * The same trim used by the blank check, so what is checked is exactly what is stored.
     */
    private static String text(EditText field) {
        return field.getText().toString().trim();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
