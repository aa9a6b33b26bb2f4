/*
 * Handles an incoming product link. If a login token is stored, it fetches the product JSON from
 * the link itself, builds a ProductModel and opens ProductDetailsActivity, closing itself. Without
 * a token, the user is sent to SplashScreenActivity instead. Only https links on the API host are
 * fetched, and only after MainScreenActivity.loadCDCoinsDetails calls back. A network error shows
 * a toast and closes the screen. A parse error is only printed, and the screen stays open.
 */
package com.mellano.app.ui.shop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mellano.app.R;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.ui.mainScreen.MainScreenActivity;
import com.mellano.app.ui.userOnboarding.SplashScreenActivity;
import com.mellano.app.utils.AppController;
import com.mellano.app.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDeeplinkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_deeplink);

        String token = new PrefManager(this).getAuthenticationToken();
        // Without a stored token, the user goes to the splash screen and no fetch is made.
        if (token == null) {
            startActivity(new Intent(this, SplashScreenActivity.class));
            finish();
            return;
        }
        Intent intent = getIntent();
        Uri data = intent.getData();
        // A missing link, a non-https link or a link to another host is ignored, and this screen
        // stays open with its layout.
        if (data != null && isApiUri(data)) {
            String deepLinkUrl = intent.getDataString();
            // The link is used unchanged as the URL of a GET request, once the coin balance that
            // ProductDetailsActivity shows and checks is loaded.
            MainScreenActivity.loadCDCoinsDetails(this, () -> getProductDetails(deepLinkUrl));
        }

    }

    /**
     * Scheme and host are compared ignoring case, so "HTTPS" or a mixed-case host still matches.
     * The port and path are not checked.
     */
    private static boolean isApiUri(Uri uri) {
        return "https".equalsIgnoreCase(uri.getScheme())
                && "app.coinshop.example".equalsIgnoreCase(uri.getHost());
    }

    /**
     * Fetches the product as JSON by GET, with the token header and a long timeout. A success goes
     * to parseProductData.
     */
    private void getProductDetails(String url) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    parseProductData(response);
                    // Only the response's class name is logged, not its contents.
                    DebugLog.i("deeplink", "product data: " + response.getClass().getSimpleName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.i("deeplink", "error: " + error.getMessage());
                Toast.makeText(getBaseContext(), "Some error. Please try again later.", Toast.LENGTH_LONG).show();
                // After an error the screen closes, so the user returns to wherever the link was
                // opened.
                finish();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params;
                try {
                    params = new HashMap<>();
                    // Only Authorization is sent; this GET has no body, so no Content-Type is set.
                    params.put("Authorization", "Token " + new PrefManager(getBaseContext()).getAuthenticationToken());

                    return params;
                } catch (Exception e) {
                    return super.getParams();
                }
            }
        };
        // Each attempt may wait 50000 ms, with Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Maps the product JSON into a ProductModel and opens the details screen. A missing or
     * mistyped key throws JSONException, which is printed, and no navigation happens.
     */
    private void parseProductData(JSONObject productObj) {
        try {

            ProductModel product = new ProductModel();
            product.setUrl(productObj.getString("url"));
            product.setName(productObj.getString("name"));
            product.setPrice(productObj.getInt("price"));
            product.setBestPrice(productObj.getInt("bestPrice"));
            product.setDiscount(productObj.getInt("discount"));
            product.setCoinsNeeded(productObj.getInt("coinsNeeded"));
            product.setLimit(productObj.getInt("limit"));
            product.setStock(productObj.getInt("stock"));
            product.setHasDiscount(productObj.getBoolean("hasDiscount"));
            product.setDiscountIsFlat(productObj.getBoolean("discountIsFlat"));
            product.setForMale(productObj.getBoolean("forMale"));
            product.setForFemale(productObj.getBoolean("forFemale"));
            product.setInStock(productObj.getBoolean("inStock"));
            product.setCoupon(productObj.getBoolean("isCoupon"));
            product.setShortDesc(productObj.getJSONObject("productDescription").getString("smallDescription"));
            product.setLongDesc(productObj.getJSONObject("productDescription").getString("baseDescription"));

            // The two descriptions are removed from the response after being read, so the loop
            // below collects only the other description entries. Example: {smallDescription: a,
            // baseDescription: b, Material: Cotton} leaves the map {Material=Cotton}.
            productObj.getJSONObject("productDescription").remove("smallDescription");
            productObj.getJSONObject("productDescription").remove("baseDescription");
            JSONObject descriptionObj = productObj.getJSONObject("productDescription");
            Iterator<String> descriptionKeys = descriptionObj.keys();
            Map<String, String> productDescription = new HashMap<>();
            while (descriptionKeys.hasNext()) {
                String key = descriptionKeys.next();
                // getString turns numbers and booleans into their text form.
                String value = descriptionObj.getString(key);
                productDescription.put(key, value);
            }
            product.setProductDescription(productDescription);

            // Each attribute maps to its list of choices. Example: "size": ["S","M"] becomes size
            // -> [S, M].
            JSONObject attributesObj = productObj.getJSONObject("attributes");
            Iterator<String> keys = attributesObj.keys();
            Map<String, List<String>> attributes = new HashMap<>();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONArray valuesArray = attributesObj.getJSONArray(key);
                List<String> valuesList = new ArrayList<>();
                for (int i = 0; i < valuesArray.length(); i++) {
                    String value = valuesArray.getString(i);
                    valuesList.add(value);
                }
                attributes.put(key, valuesList);
            }
            product.setAttributes(attributes);

            // Image URLs are kept in the order the server lists them.
            JSONArray productImages = productObj.getJSONArray("productImages");
            List<String> imagesList = new ArrayList<>();
            for (int i = 0; i < productImages.length(); i++) {
                String image = productImages.getString(i);
                imagesList.add(image);
            }
            product.setImages(imagesList);

            Intent intent = new Intent(getBaseContext(), ProductDetailsActivity.class);
            intent.putExtra("product", product);
            startActivity(intent);
            // finish means Back from the details screen does not return to this routing screen.
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
