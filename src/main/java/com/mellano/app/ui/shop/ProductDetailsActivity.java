/*
 * Shows one product from the "product" intent extra and lets the user choose attribute values and
 * a quantity before ordering it with CD coins. init fills the screen, works out the discounted
 * unit price and stores it in priceAfterDiscount. The buy button opens a bottom sheet that resets
 * selectedAttribute and orderQuantity, which the radio group listeners and changeOrderQuantity
 * then update. placeOrder reads that shared state and checks the coin balance and stock. It then
 * hands an OrderModel to the shipping screen, or straight to order confirmation for coupons.
 */
package com.mellano.app.ui.shop;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.mellano.app.R;
import com.mellano.app.data.network.ReferDataModel;
import com.mellano.app.utils.DebugLog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductDetailsActivity extends AppCompatActivity {

    private ProductModel productModel;
    private SliderView imageSlider;
    /**
     * Quantity chosen in the bottom sheet; set back to 1 each time the sheet opens and kept
     * between 1 and the product's limit and stock by changeOrderQuantity.
     */
    private int orderQuantity = 1;
    private Typeface typeface;
    /**
     * Maps each attribute name to the value currently checked in its radio group; rebuilt each
     * time the sheet opens and copied into the order by placeOrder.
     */
    private Map<String, String> selectedAttribute;
    /**
     * Unit price after the flat or percentage discount, set once in init and multiplied by the
     * quantity for the order total.
     */
    private long priceAfterDiscount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        init();
    }

    private void init() {
        // The product comes under the "product" key, the key RedeemCoinsActivity uses when a
        // product is tapped; everything below reads from it.
        productModel = (ProductModel) getIntent().getSerializableExtra("product");

        // Coupons hide both the MRP and the discounted price, leaving the coin cost as the price
        // shown.
        if (productModel.isCoupon()) {
            findViewById(R.id.tv_productDetails_mrp).setVisibility(View.GONE);
            findViewById(R.id.tv_productDetails_discountedPrice).setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.tv_productDetails_coinBalance)).setText(ReferDataModel.getInstance().getBalance() + " CD Coins");
        ((TextView) findViewById(R.id.tv_productDetails_name)).setText(productModel.getName());
        ((TextView) findViewById(R.id.tv_productDetails_smallDesc)).setText(productModel.getShortDesc());
        ((TextView) findViewById(R.id.tv_productDetails_coinDiscount)).setText(productModel.getCoinsNeeded() + " CD");
        ((TextView) findViewById(R.id.tv_productDetails_mrp)).setText("MRP: " + productModel.getPrice() + "\nBest price on web: " + productModel.getBestPrice());
        ((TextView) findViewById(R.id.tv_productDetails_details)).setText(productModel.getLongDesc());
        ((TextView) findViewById(R.id.tv_productDetails_productStock)).setText(productModel.getStock() + " Available in stock");

        Button buyButton = findViewById(R.id.btn_productDetails_buy);
        if (productModel.isCoupon()) {
            buyButton.setText("Redeem");
        }
        buyButton.setOnClickListener(v -> onBuyButtonClicked());

        // This check runs after the coupon label is set, so "Out of Stock" replaces "Redeem", and
        // the disabled button never opens the sheet.
        if (productModel.getStock() < 1) {
            buyButton.setText("Out of Stock");
            buyButton.setEnabled(false);
        }

        int discountedPrice;
        String discountedPriceNote;
        String discountPercentStr;
        int MRP = productModel.getPrice();
        int discount = productModel.getDiscount();
        // Flat discount subtracts the amount directly: e.g. MRP 500 with discount 50 gives 450.
        if (productModel.isDiscountIsFlat()) {
            discountedPrice = MRP - discount;
            discountedPriceNote = "Discounted Price: " + discountedPrice;
            discountPercentStr = "For Rs. " + discount + " Discount";
        } else {
            double percentPrice = MRP;
            // The percentage amount is rounded up, so the price rounds down: e.g. MRP 999 at 15
            // gives 9.99 × 15 = 149.85, ceil 150, discounted price 849.
            double percentDiscountAmount = Math.ceil((MRP / 100f) * discount);
            discountedPrice = (int) (percentPrice - percentDiscountAmount);
            discountedPriceNote = "Discounted Price: " + discountedPrice;
            discountPercentStr = "For " + discount + "% Discount";
        }
        // Kept as a field because placeOrder needs the unit price long after init has finished.
        priceAfterDiscount = discountedPrice;
        ((TextView) findViewById(R.id.tv_productDetails_percentDiscount)).setText(discountPercentStr);
        ((TextView) findViewById(R.id.tv_productDetails_discountedPrice)).setText(discountedPriceNote);

        Toolbar toolbar = findViewById(R.id.toolbar_productDetails_toolBar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Product Details");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        imageSlider = findViewById(R.id.slider_productDetails_images);
        imageSlider.setIndicatorAnimation(IndicatorAnimationType.WORM);
        // The slider shows the product's image list through the adapter, one page per image.
        ImageSliderAdapter sliderAdapter = new ImageSliderAdapter(productModel.getImages());
        imageSlider.setSliderAdapter(sliderAdapter);
        sliderAdapter.notifyDataSetChanged();

        LinearLayoutCompat layoutCompat = findViewById(R.id.ll_productDetails_ll2);
        typeface = ResourcesCompat.getFont(ProductDetailsActivity.this, R.font.gotham_rounded);
        Drawable pointDrawable = ContextCompat.getDrawable(ProductDetailsActivity.this, R.drawable.ic_circle_product_details_point);
        // Each description entry becomes its own text row with a bold title and a bullet drawable.
        // Rows are added in the map's iteration order.
        for (String title : productModel.getProductDescription().keySet()) {
            String desc = "<b>" + title + ": </b> " + productModel.getProductDescription().get(title);
            TextView textView = new TextView(ProductDetailsActivity.this);
            textView.setText(Html.fromHtml(desc));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setTypeface(typeface);
            textView.setCompoundDrawablesWithIntrinsicBounds(pointDrawable, null, null, null);
            textView.setCompoundDrawablePadding(10);
            layoutCompat.addView(textView);
        }

        findViewById(R.id.iv_productDetails_share).setOnClickListener(v -> shareProduct());
    }

    private void shareProduct() {
        // The shared text ends with the product's URL from the listing response.
        String shareBody = "Buy this product with discount on mellano now " + productModel.getUrl();
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share using..."));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen and returns to the product list.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onBuyButtonClicked() {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.layout_product_details_bottom_sheet);
        LinearLayout linearLayout = dialog.findViewById(R.id.ll_pdbs_attributesHolder);

        // Fresh state for each opening, so a reopened sheet starts at quantity 1 with each
        // attribute's first value and discards earlier picks.
        selectedAttribute = new HashMap<>();
        orderQuantity = 1;
        // Ids start at 1 and keep counting across every attribute group, so each button in the
        // sheet gets a distinct id and group.findViewById(checkedId) finds the tapped one.
        int buttonId = 1;
        Map<String, List<String>> attributes = productModel.getAttributes();
        for (String attributeKey : attributes.keySet()) {
            List<String> list = attributes.get(attributeKey);
            View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_product_details_attribute, null);
            ((TextView) view.findViewById(R.id.tv_itemPdat_heading)).setText(attributeKey);
            RadioGroup radioGroup = view.findViewById(R.id.radioGroup_itemPdat_radioGroup);
            // The tag carries the attribute name so the shared listener body knows which key of
            // selectedAttribute to update.
            radioGroup.setTag(attributeKey);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int radioButtonRightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, metrics);
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, metrics);
            int grey = ContextCompat.getColor(this, R.color.custom_grey_light);
            // Clearing the alpha byte drops it from the hex string, so parseColor reads the grey
            // as an opaque #rrggbb color; e.g. 0xFFCCCCCC becomes "#cccccc".
            grey = 0x00ffffff & grey;
            String colorStr = "#" + Integer.toHexString(grey);
            for (String value : list) {
                RadioButton radioButton = new RadioButton(dialog.getContext());
                radioButton.setText(value);
                radioButton.setTag(value);
                radioButton.setTypeface(typeface);
                radioButton.setBackgroundResource(R.drawable.ic_rectangle_roundcorner_green);
                radioButton.setButtonDrawable(null);
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                radioButton.setId(buttonId++);

                // Unchecked buttons show grey text and the checked one white text over the rounded
                // green background.
                int[][] states = new int[][]{
                        new int[]{-android.R.attr.state_checked}, // unchecked
                        new int[]{android.R.attr.state_checked}  // checked
                };
                int[] colors = new int[]{
                        Color.parseColor(colorStr),
                        Color.WHITE
                };
                ColorStateList stateList = new ColorStateList(states, colors);
                radioButton.setTextColor(stateList);

                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.WRAP_CONTENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT
                );
                params.rightMargin = radioButtonRightMargin;
                radioGroup.addView(radioButton, params);
            }

            // The first value is checked and recorded up front, so selectedAttribute has an entry
            // for every attribute even if the user never taps that group.
            RadioButton firstRadioButton = (RadioButton) radioGroup.getChildAt(0);
            radioGroup.check(firstRadioButton.getId());
            selectedAttribute.put(radioGroup.getTag().toString(), firstRadioButton.getText().toString());

            // Attached after the initial check, so that check shows no toast; later taps overwrite
            // this attribute's entry.
            radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                RadioButton radioButton = group.findViewById(checkedId);
                Toast.makeText(ProductDetailsActivity.this, radioButton.getText(), Toast.LENGTH_SHORT).show();
                selectedAttribute.put(group.getTag().toString(), radioButton.getText().toString());
            });

            linearLayout.addView(view);
        }

        TextView tvQuantity = dialog.findViewById(R.id.tv_pdbs_quantity);
        dialog.findViewById(R.id.btn_pdbs_quantInc).setOnClickListener(v -> changeOrderQuantity(1, tvQuantity));
        dialog.findViewById(R.id.btn_pdbs_quantDec).setOnClickListener(v -> changeOrderQuantity(-1, tvQuantity));
        dialog.findViewById(R.id.btn_pdbs_proceed).setOnClickListener(v -> placeOrder());
        dialog.show();
    }

    /**
     * Checks run in order: going below 1 is ignored silently, while going over the per-order limit
     * or over the stock shows a toast. E.g. with limit 5, stock 3 and quantity 3, pressing +
     * passes the limit check, fails the stock check, and stays at 3.
     */
    private void changeOrderQuantity(int n, TextView tvQuantity) {
        if (orderQuantity + n < 1) return;
        if (orderQuantity + n > productModel.getLimit()) {
            Toast.makeText(ProductDetailsActivity.this, productModel.getLimit() + " is the maximum quantity for this product per order.", Toast.LENGTH_LONG).show();
            return;
        }

        if (orderQuantity + n > productModel.getStock()){
            Toast.makeText(ProductDetailsActivity.this, productModel.getStock() + " is the current available stock for this product.", Toast.LENGTH_LONG).show();
            return;
        }

        orderQuantity += n;
        tvQuantity.setText(String.valueOf(orderQuantity));
    }

    private void placeOrder() {
        // Coin cost is quantity × coins per unit: e.g. 2 × 300 = 600, which a balance of 500
        // rejects with a toast. The balance is held as text and parsed as a long here.
        long totalCDRequired = orderQuantity * productModel.getCoinsNeeded();
        long currentBalance = Long.parseLong(ReferDataModel.getInstance().getBalance());
        if (currentBalance < totalCDRequired) {
            Toast.makeText(ProductDetailsActivity.this, "You do not have enough CD coins for this order.\n" +
                    "Coins required: " + totalCDRequired + ", Current balance: " + currentBalance, Toast.LENGTH_LONG).show();
            return;
        }

        // Stock is checked again here even though init already disables the buy button at zero
        // stock.
        if (productModel.getStock() < 1) {
            Toast.makeText(ProductDetailsActivity.this, "This product is out of stock", Toast.LENGTH_LONG).show();
            return;
        }

        OrderModel orderModel = new OrderModel();
        orderModel.setProductUrl(productModel.getUrl());
        orderModel.setProductName(productModel.getName());
        orderModel.setShortDesc(productModel.getShortDesc());
        orderModel.setQuantity(String.valueOf(orderQuantity));
        orderModel.setAttributes(selectedAttribute);
        orderModel.setTotalCDRequire(String.valueOf(totalCDRequired));
        // The money total uses the discounted unit price from init: e.g. 2 × 849 = 1698.
        orderModel.setTotalAmount(String.valueOf(orderQuantity * priceAfterDiscount));
        orderModel.setIsCoupon(productModel.isCoupon());

        // Coupons skip shipping details and go directly to order confirmation; either screen
        // receives the order under "orderModel".
        Intent intent = new Intent(ProductDetailsActivity.this, ShippingDetailsActivity.class);
        if(productModel.isCoupon()){
            intent = new Intent(ProductDetailsActivity.this, ConfirmOrderActivity.class);
        }
        DebugLog.i("jdoe","total CD req: "+orderModel.getTotalCDRequire() + "  total price: "+orderModel.getTotalAmount());
        intent.putExtra("orderModel", orderModel);
        startActivity(intent);
    }
}
