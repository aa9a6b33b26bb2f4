package com.mellano.app.firebase;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

/**
 * Started on sign-out: deletes this device's instance id, and with it the FCM token, off the main
 * thread so the signed-out device gets no more pushes.
 */
public class DeleteTokenService extends IntentService {

    private static final String TAG = DeleteTokenService.class.getSimpleName();

    public DeleteTokenService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            FirebaseInstanceId.getInstance().deleteInstanceId();
        } catch (IOException e) {
            Log.e(TAG, "deleteInstanceId failed", e);
        }
    }
}
