package com.mellano.app.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mellano.app.R;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.ui.mainScreen.MainScreenActivity;
import com.mellano.app.utils.DebugLog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Keeps the FCM registration token in PrefManager (AuthenticationActivity sends it to the server
 * as "registration_id") and turns incoming pushes into what the screens read: a "PaymentData"
 * local broadcast for PaymentActivity, or a notification that opens MainScreenActivity on the tab
 * given by "fragmentToLoad".
 */
public class MyFirebaseMessagingTokenService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingTokenService.class.getSimpleName();

    /**
     * Stores the current token. getToken returns null while no token exists yet; onNewToken stores
     * it once it arrives.
     */
    public static void refreshFirebaseToken(Context context) {
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null) {
            new PrefManager(context).saveFirebaseToken(token);
        }
    }

    @Override
    public void onNewToken(String token) {
        new PrefManager(this).saveFirebaseToken(token);
    }

    /**
     * Data keys: "status" marks a payment result ("notification" = JSON with "body", as
     * PaymentActivity reads it); otherwise "title"/"body" make the notification and
     * "fragmentToLoad" (1-4) picks the tab of MainScreenActivity.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        DebugLog.i(TAG, "message: " + data);

        if (data.containsKey("status")) {
            Intent intent = new Intent("PaymentData");
            intent.putExtra("notification", data.get("notification"));
            intent.putExtra("status", data.get("status"));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            return;
        }

        // Every data pair goes along as an extra, since MainScreenActivity hands its extras to the
        // tab's fragment as arguments (e.g. "collegeId", "userPk").
        Intent intent = new Intent(this, MainScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        String fragmentToLoad = data.get("fragmentToLoad");
        if (fragmentToLoad != null) {
            intent.putExtra("fragmentToLoad", Integer.parseInt(fragmentToLoad));
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "mellano")
                .setSmallIcon(R.drawable.ic_message_outline)
                .setContentTitle(data.get("title"))
                .setContentText(data.get("body"))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("mellano", "Mellano",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
