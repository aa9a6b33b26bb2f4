/*
 * Shows the final summary of an order passed in as an intent extra, makes the user accept the
 * terms, and then posts the order and hands the created order to PaymentActivity. For a non-coupon
 * order, the shipping fee is fetched first. That response fills the item summary and the address
 * text, and the address is kept in a field that proceedToPayment later sends. Coupon orders skip
 * the fee request and send no address. Both calls go through the shared Volley queue with a token
 * header read from PrefManager, and the progress bar is shown while each call is in flight.
 */
package com.mellano.app.ui.shop;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mellano.app.R;
import com.mellano.app.data.network.ReferDataModel;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.utils.AppController;
import com.mellano.app.utils.DebugLog;
import com.mellano.app.utils.LinksHandler;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderActivity extends AppCompatActivity {

    /**
     * The order being confirmed, read from the "orderModel" intent extra in initViews. Every later
     * method reads it, so it must be set before any of them run.
     */
    private OrderModel orderModel;
    /**
     * Formatted shipping address. Only setLayoutForProduct sets it, once a successful shipping fee
     * response arrives; until then it stays null. proceedToPayment sends it as "address" for
     * non-coupon orders.
     */
    private String address;
    /**
     * Shown while the shipping fee or order request is in flight and hidden in each callback.
     */
    private ProgressBar progressBar;
    /**
     * Used as the anchor view for every Snackbar in this screen.
     */
    private TextView tvError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        initViews();
    }

    private void initViews() {
        Toolbar toolBar = findViewById(R.id.toolbar_confirmOrder_toolBar);
        progressBar = findViewById(R.id.progress_confirmOrder_payment);
        tvError = findViewById(R.id.tv_confirmOrder_error);

        setSupportActionBar(toolBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Confirm Order");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        TextView tvBalanceCoin = findViewById(R.id.tv_confirmOrder_coinBalance);
        // The balance comes from the ReferDataModel singleton and is shown with the " CD Coins"
        // suffix.
        tvBalanceCoin.setText(ReferDataModel.getInstance().getBalance() + " CD Coins");

        // The cast and the isCoupon call below assume the caller stored a serializable OrderModel
        // under this key.
        orderModel = (OrderModel) getIntent().getSerializableExtra("orderModel");
        // A coupon is laid out at once with no shipping. A product waits for the fee request,
        // whose success callback builds its layout.
        if (orderModel.isCoupon()) {
            setLayoutForCoupon();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            getShippingFee();
        }

        CheckBox checkBox = findViewById(R.id.chkBx_confirmOrder_tAndC);

        View btnEdit = findViewById(R.id.btn_confirmOrder_editAddress);
        // Editing just closes this screen and returns to the activity that launched it.
        btnEdit.setOnClickListener(v -> finish());

        View btnProceedToPayment = findViewById(R.id.btn_confirmOrder_proceedToPayment);
        btnProceedToPayment.setOnClickListener(view -> {
            // Payment starts only when the terms box is checked; otherwise a Snackbar shows for
            // 3500 ms.
            if (!checkBox.isChecked()) {
                Snackbar.make(tvError, "Please accept terms and conditions.", 3500).show();
            } else {
                proceedToPayment();
            }
        });

        TextView tvTerms = findViewById(R.id.tv_confirmOrder_tAndC);
        // OR-ing in the underline flag keeps the paint flags the view already has.
        tvTerms.setPaintFlags(tvTerms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvTerms.setOnClickListener(view -> {
            Uri blogLink = Uri.parse("https://coinshop.example/blog/300/");
            // The explicit LinksHandler component makes this view intent open the terms page
            // inside the app.
            startActivity(new Intent(Intent.ACTION_VIEW, blogLink, this, LinksHandler.class));
        });
    }

    /**
     * Builds the coupon summary: name, short description, one "key: value" line per selected
     * attribute, quantity and coins required. The address views are not touched here.
     */
    private void setLayoutForCoupon() {
        TextView tvOrderDetails = findViewById(R.id.tv_confirmOrder_orderDetails);
        String couponData = orderModel.getProductName() + "\n" + orderModel.getShortDesc();
        for (String key : orderModel.getAttributes().keySet()) {
            couponData += "\n" + key + ": " + orderModel.getAttributes().get(key);
        }
        couponData += "\nQuantity: " + orderModel.getQuantity();
        couponData += "\nCD coins required: " + orderModel.getTotalCDRequire();

        tvOrderDetails.setText(couponData);
    }

    private void setLayoutForProduct(int shippingCharges) {
        // getTotalAmount must be a plain integer string, or parseInt throws. Example: an amount of
        // "499" with shipping of 40 gives a payableAmount of 539.
        int payableAmount = Integer.parseInt(orderModel.getTotalAmount()) + shippingCharges;
        TextView tvOrderDetails = findViewById(R.id.tv_confirmOrder_orderDetails);

        String itemData = orderModel.getProductName() + "\n" + orderModel.getShortDesc();
        for (String key : orderModel.getAttributes().keySet()) {
            itemData += "\n" + key + ": " + orderModel.getAttributes().get(key);
        }
        itemData += "\nQuantity: " + orderModel.getQuantity();
        itemData += "\nCD coins required: " + orderModel.getTotalCDRequire();
        itemData += "\nItem price(inclusive of taxes): " + orderModel.getTotalAmount();
        itemData += "\nShipping charges: " + shippingCharges;
        itemData += "\nTotal : " + payableAmount;

        tvOrderDetails.setText(itemData);

        ShippingAddressModel addressModel = orderModel.getAddressModel();
        // proceedToPayment sends this exact text as "address", so the line layout built here is
        // what the server receives.
        address = addressModel.getName() + "\n" + addressModel.getFlatHouse() + "\n" + addressModel.getAreaStreet() +
                "\n" + addressModel.getTownCity() + "\n" + addressModel.getState() + "\nPIN Code: " + addressModel.getPinCode() +
                "\n\nMob: " + addressModel.getMobile() + "\nEmail: " + addressModel.getEmail();

        EditText etAddress = findViewById(R.id.et_confirmOrder_address);

        etAddress.setText(address);
        // The address views become visible only on the product path, after the fee is known.
        findViewById(R.id.btn_confirmOrder_editAddress).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_confirmOrder_address).setVisibility(View.VISIBLE);
        etAddress.setVisibility(View.VISIBLE);
    }

    private void getShippingFee() {
        String pinCode = orderModel.getAddressModel().getPinCode();
        String url = "https://app.coinshop.example/shippingCharges/" + orderModel.getProductUrl().split("/")[4] +
                "?pinCode=" + pinCode;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressBar.setVisibility(View.GONE);
                        try {
                            // When success is false, setLayoutForProduct is not called, so the
                            // summary and address are not filled and the address field stays null.
                            if (response.getBoolean("success")) {
                                // The charge is read as a long and narrowed to int before it is
                                // added to the item amount.
                                setLayoutForProduct((int) response.getLong("shippingCharge"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getBaseContext(), "Some error. Please try again later.", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params;
                try {
                    params = new HashMap<>();
                    params.put("Content-Type", "application/json");
                    // The header pair is the same as the one used by the order request below.
                    params.put("Authorization", "Token " + new PrefManager(getBaseContext()).getAuthenticationToken());

                    return params;
                } catch (Exception e) {
                    progressBar.setVisibility(View.GONE);
                    Log.e("payment", "errorWhileAuthenticatingTheUser");
                }
                return super.getParams();
            }
        };
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Builds the order JSON and posts it. A response carrying "url" opens the payment screen;
     * otherwise the server's "failed" message is shown.
     */
    private void proceedToPayment() {
        progressBar.setVisibility(View.VISIBLE);
        // Disabled while the order is being placed, so a second tap places no second order.
        findViewById(R.id.btn_confirmOrder_proceedToPayment).setEnabled(false);

        // The stored user pk becomes a user resource URL, which is sent as the "user" field.
        String userPk = new PrefManager(getBaseContext()).getUserPk();
        String userUrl = "https://app.coinshop.example/users/" + userPk + "/";

        JSONObject postBody = new JSONObject();
        try {
            postBody.put("quantity", orderModel.getQuantity());
            postBody.put("products", orderModel.getProductUrl());
            postBody.put("user", userUrl);

            // Selected attributes are sent as a JSON object serialized into a string
            String extraAttribs = "{";
            // Tracks whether a comma must come before the next pair. Example: attributes {size=M,
            // color=Red} become {"size":"M","color":"Red"}, in the map's key iteration order; an
            // empty map gives {}.
            boolean afterFirstEntry = false;
            Map<String, String> attributes = orderModel.getAttributes();
            for (String key : attributes.keySet()) {
                if (afterFirstEntry) {
                    extraAttribs += ",";
                }
                extraAttribs += "\"" + key + "\":\"" + attributes.get(key) + "\"";
                if (!afterFirstEntry) {
                    afterFirstEntry = true;
                }
            }
            extraAttribs += "}";

            // The attributes go in as one string value, not as a nested JSON object.
            postBody.put("extraAttribs", extraAttribs);
            // Coupon orders carry no address, PIN code, city or state fields.
            if (!orderModel.isCoupon()) {
                postBody.put("address", address);
                postBody.put("pinCode", orderModel.getAddressModel().getPinCode());
                postBody.put("city", orderModel.getAddressModel().getTownCity());
                postBody.put("state", orderModel.getAddressModel().getState());
            }
        } catch (JSONException e) {
            // If the body cannot be built, the progress bar and button are reset and nothing is
            // sent.
            progressBar.setVisibility(View.GONE);
            findViewById(R.id.btn_confirmOrder_proceedToPayment).setEnabled(true);
            Toast.makeText(this, "Some error occured.", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            return;
        }
        DebugLog.i("payment", postBody.toString());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://app.coinshop.example/orders/", postBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressBar.setVisibility(View.GONE);
                // The button is enabled again for any response, including a failure message, so
                // the user can retry.
                findViewById(R.id.btn_confirmOrder_proceedToPayment).setEnabled(true);
                DebugLog.i("payment", response.toString());
                try {
                    // A "url" key marks a created order. Without it, "failed" is read for the
                    // message; if that key is also absent, the JSONException is only printed.
                    if (response.has("url")) {
                        String orderUrl = response.getString("url");
                        openPaymentScreen(orderUrl);
                    } else {
                        String errorMessage = response.getString("failed");
                        Snackbar.make(tvError, errorMessage, 5000).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                DebugLog.i("payment", "success: " + response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                findViewById(R.id.btn_confirmOrder_proceedToPayment).setEnabled(true);
                // An error without a message shows nothing beyond resetting the progress bar and
                // button.
                if (error.getLocalizedMessage() != null) {
                    Snackbar.make(tvError, error.getLocalizedMessage(), 5000).show();
                    DebugLog.i("payment", "payment error" + error.getLocalizedMessage());
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params;
                try {
                    params = new HashMap<>();
                    params.put("Content-Type", "application/json");
                    params.put("Authorization", "Token " + new PrefManager(getBaseContext()).getAuthenticationToken());

                    return params;
                } catch (Exception e) {
                    progressBar.setVisibility(View.GONE);
                    Log.e("payment", "errorWhileAuthenticatingTheUser");
                }
                return super.getParams();
            }
        };

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen the same way the edit button does.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Turns the created order URL into the payment page URL and opens PaymentActivity with it as
     * the "url" extra. Calling finish takes this screen off the back stack.
     */
    private void openPaymentScreen(String orderUrl) {
        String prodURL = "https://app.coinshop.example/payment/";
        // The order id is the path segment after the host in the returned order URL
        String paymentUrl = prodURL + orderUrl.split("/")[4];
        Intent intentPayment = new Intent(this, PaymentActivity.class);
        intentPayment.putExtra("url", paymentUrl);
        startActivity(intentPayment);
        finish();
    }
}
