// Stand-in for the unserved Facebook SDK: a "/me" request answered locally from the profile fields
// the login result Intent carried (see LoginManager): executeAsync posts to the main thread a
// JSONObject with those fields, limited to the comma-separated "fields" parameter when one is set.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        Set<String> fields = null;
        String fieldsParameter = parameters.getString("fields");
        if (fieldsParameter != null) {
            fields = new HashSet<>();
            for (String field : Arrays.asList(fieldsParameter.split(","))) {
                fields.add(field.trim());
            }
            fields.add("id");
        }
        final JSONObject object = new JSONObject();
        Bundle profile = accessToken.getProfile();
        try {
            for (String key : profile.keySet()) {
                if (fields == null || fields.contains(key)) {
                    object.put(key, profile.getString(key));
                }
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(object, new GraphResponse());
            }
        });
    }
}
