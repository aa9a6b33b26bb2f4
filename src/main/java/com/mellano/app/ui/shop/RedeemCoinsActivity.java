/*
 * Lists redeemable products in a two-column grid, loading them page by page from a JSON endpoint
 * with Volley and narrowing them with a search box. Each response supplies a "results" array and a
 * "next" URL. addProductToList parses the results into productsList and, if they match the current
 * search text, into filteredList, which the adapter shows; the URL replaces productsUrl for the
 * following page. notifyDataChanges and searchList both update oldProductsSize so that page
 * inserts start after the rows already shown. Scrolling near the end requests another page, a
 * tapped product opens ProductDetailsActivity, and a filter card opens from a label and closes on
 * back or on a touch outside it.
 */
package com.mellano.app.ui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mellano.app.R;
import com.mellano.app.data.network.ReferDataModel;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.utils.AppController;
import com.mellano.app.utils.DebugLog;
import com.mellano.app.utils.EndlessRecyclerViewScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedeemCoinsActivity extends AppCompatActivity implements RedeemCoinsAdapter.ProductClickListener {

    private RecyclerView rvProducts;
    /**
     * productsList holds every loaded product; filteredList holds the subset matching the search
     * text and is the list handed to the adapter.
     */
    private List<ProductModel> productsList, filteredList;
    private RedeemCoinsAdapter redeemCoinsAdapter;
    /**
     * Size of filteredList at the last insert notification or search, which is where the next
     * inserted range starts.
     */
    private int oldProductsSize = 0;
    private final String TAG = this.getClass().getSimpleName();
    /**
     * URL of the next page to fetch; each response replaces it with its "next" value, and paging
     * stops once that is null or the text "null".
     */
    private String productsUrl = "https://app.shopapp.example/products/";
    private String productNextPage = "1";
    private CardView filters;
    private EndlessRecyclerViewScrollListener scrollListener;
    /**
     * Tells onBackPressed whether the filter card is open, so back closes the card before leaving
     * the screen.
     */
    private boolean isFilterShowing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_coins);
        initViews();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar_redeemCoins_toolBar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Redeem Coins");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The request is only queued here; its response handler fills the lists and notifies the
        // adapter created below.
        getProductsList();
        productsList = new ArrayList<>();
        filteredList = new ArrayList<>(productsList);
        rvProducts = findViewById(R.id.rv_redeemCoins_products);
        redeemCoinsAdapter = new RedeemCoinsAdapter(filteredList, this, this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        rvProducts.setLayoutManager(layoutManager);
        rvProducts.setAdapter(redeemCoinsAdapter);

        filters = findViewById(R.id.card_redeemCoin_filter);
        findViewById(R.id.tv_redeemCoins_filter).setOnClickListener(v -> onFilterClicked());

        TextView textView = findViewById(R.id.tv_redeemCoins_coinBalance);
        textView.setText(ReferDataModel.getInstance().getBalance() + " CD Coins");
        // The page number passed in is not used; the next page always comes from productsUrl as
        // set by the previous response.
        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                getProductsList();
            }
        };
        rvProducts.addOnScrollListener(scrollListener);

        ((EditText) findViewById(R.id.et_redeemCoins_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit reruns the search over all loaded products, not just the shown ones.
                searchList(editable.toString());
            }
        });
    }

    private void getProductsList() {
        // org.json's getString turns a JSON null "next" into the text "null", so this comparison
        // is what ends paging after the last page.
        if (productsUrl != null && !productsUrl.equals("null")) {
            DebugLog.i(TAG, "url: " + productsUrl);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, productsUrl, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    DebugLog.i(TAG, "redeem res: " + response);
                    try {
                        // The next URL is stored before the results are parsed, so a later scroll
                        // asks for the following page.
                        productsUrl = response.getString("next");
                        JSONArray productsArray = response.getJSONArray("results");
                        for (int i = 0; i < productsArray.length(); i++) {
                            addProductToList(productsArray.getJSONObject(i));
                        }

                        notifyDataChanges();
                        // Resetting the scroll listener after new rows arrive lets it trigger
                        // another load on further scrolling.
                        scrollListener.resetState();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    DebugLog.i(TAG, "error: " + error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    try {
                        HashMap<String, String> headers = new HashMap<>();
                        // Each request carries the saved token as "Token <token>" in the
                        // Authorization header.
                        headers.put("Authorization", "Token " + new PrefManager(getBaseContext()).getAuthenticationToken());
                        return headers;
                    } catch (Exception e) {
                        Log.e(TAG, "Authentication Failure");
                    }
                    return super.getParams();
                }
            };
            // Allows 50 seconds per attempt, with Volley's default retry count and backoff
            // multiplier.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    50000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        }
    }

    /**
     * Each field below is required. A missing or mistyped one throws JSONException, which is
     * caught at the end, so that product is skipped while the rest of the page still loads.
     */
    private void addProductToList(JSONObject productObj) {
        try {
            ProductModel productModel = new ProductModel();
            productModel.setUrl(productObj.getString("url"));
            productModel.setName(productObj.getString("name"));
            productModel.setPrice(productObj.getInt("price"));
            productModel.setBestPrice(productObj.getInt("bestPrice"));
            productModel.setDiscount(productObj.getInt("discount"));
            productModel.setCoinsNeeded(productObj.getInt("coinsNeeded"));
            productModel.setLimit(productObj.getInt("limit"));
            productModel.setStock(productObj.getInt("stock"));
            productModel.setHasDiscount(productObj.getBoolean("hasDiscount"));
            productModel.setDiscountIsFlat(productObj.getBoolean("discountIsFlat"));
            productModel.setForMale(productObj.getBoolean("forMale"));
            productModel.setForFemale(productObj.getBoolean("forFemale"));
            productModel.setInStock(productObj.getBoolean("inStock"));
            productModel.setCoupon(productObj.getBoolean("isCoupon"));
            productModel.setShortDesc(productObj.getJSONObject("productDescription").getString("smallDescription"));
            productModel.setLongDesc(productObj.getJSONObject("productDescription").getString("baseDescription"));

            // The two fixed description texts are removed so the keys left over are only the extra
            // spec lines that the details screen lists one per row.
            productObj.getJSONObject("productDescription").remove("smallDescription");
            productObj.getJSONObject("productDescription").remove("baseDescription");
            JSONObject descriptionObj = productObj.getJSONObject("productDescription");
            Iterator<String> descKeys = descriptionObj.keys();
            Map<String, String> descriptionMap = new HashMap<>();
            while (descKeys.hasNext()) {
                String key = descKeys.next();
                String value = descriptionObj.getString(key);
                descriptionMap.put(key, value);
            }
            productModel.setProductDescription(descriptionMap);

            // Each attribute name maps to its list of selectable values, which the details sheet
            // shows as one radio group per name.
            JSONObject attributesObj = productObj.getJSONObject("attributes");
            Iterator<String> attrKeys = attributesObj.keys();
            Map<String, List<String>> attributesMap = new HashMap<>();
            while (attrKeys.hasNext()) {
                String key = attrKeys.next();
                JSONArray valuesArray = attributesObj.getJSONArray(key);
                List<String> valuesList = new ArrayList<>();
                for (int i = 0; i < valuesArray.length(); i++) {
                    valuesList.add(valuesArray.getString(i));
                }
                attributesMap.put(key, valuesList);
            }
            productModel.setAttributes(attributesMap);

            JSONArray productImages = productObj.getJSONArray("productImages");
            List<String> imagesList = new ArrayList<>();
            for (int i = 0; i < productImages.length(); i++) {
                imagesList.add(productImages.getString(i));
            }
            productModel.setImages(imagesList);

            productsList.add(productModel);
            // The shown list takes the product only if it matches the search text, as searchList
            // would.
            String searchText = ((EditText) findViewById(R.id.et_redeemCoins_search)).getText().toString().toLowerCase();
            // An empty search box matches every product, since any string contains "".
            if (productModel.getName().toLowerCase().contains(searchText) || productModel.getShortDesc().toLowerCase().contains(searchText)
                    || productModel.getLongDesc().toLowerCase().contains(searchText)) {
                filteredList.add(productModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Notifies only the rows appended since the last notification or search: e.g. with 10 shown
     * and 8 new matches, it inserts a range of 8 at position 10 and stores 18.
     */
    private void notifyDataChanges() {
        DebugLog.i(TAG, "notifying data set changes: " + filteredList.size());
        redeemCoinsAdapter.notifyItemRangeInserted(oldProductsSize, filteredList.size() - oldProductsSize);
        oldProductsSize = filteredList.size();
    }

    private void onFilterClicked() {
        if (!isFilterShowing) {
            filters.setVisibility(View.VISIBLE);
            isFilterShowing = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds filteredList from scratch over every loaded product, matching case-insensitively on
     * name, short and long description. It then refreshes the whole adapter and sets the insert
     * position to the new size.
     */
    private void searchList(String searchText) {
        DebugLog.i(this, "search text: " + searchText);
        String searchTextLower = searchText.toLowerCase();
        filteredList.clear();
        for (ProductModel model : productsList) {
            String productName = model.getName().toLowerCase();
            String productSmallDesc = model.getShortDesc().toLowerCase();
            String productLongDesc = model.getLongDesc().toLowerCase();
            if (productName.contains(searchTextLower) || productSmallDesc.contains(searchTextLower) || productLongDesc.contains(searchTextLower)) {
                DebugLog.i(this, "Product added: " + model.getName());
                filteredList.add(model);
            }
        }
        redeemCoinsAdapter.notifyDataSetChanged();
        oldProductsSize = filteredList.size();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The touch is compared with the card's on-screen bounds. Touches right of its right edge,
        // above its top or below its bottom close it, while the event is still passed on to the
        // views below.
        float x = event.getX();
        float y = event.getY();
        int[] location = {0, 0};
        filters.getLocationOnScreen(location);
        float fromX = location[0] + filters.getWidth();
        float fromY = location[1];
        float toY = location[1] + filters.getHeight();
        if (fromX < x || fromY > y || toY < y) {
            closeFilter();
        }
        return super.dispatchTouchEvent(event);
    }

    private void closeFilter() {
        filters.setVisibility(View.GONE);
        isFilterShowing = false;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open filter card and only leaves the screen when the card is
        // already closed.
        if (isFilterShowing) {
            closeFilter();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onProductClicked(ProductModel productModel) {
        // The product goes under "product", the key ProductDetailsActivity reads it from.
        Intent intent = new Intent(this, ProductDetailsActivity.class);
        intent.putExtra("product", productModel);
        startActivity(intent);
    }
}
