/*
 * Handles Firebase push messages and token refreshes. Each data message increments one of three
 * stored counters by its type, posts a system notification with the message's title and text, then
 * sends a local ON_NOTIFICATION_RECEIVED broadcast. The notification opens home when LOGGED_IN is
 * set and login otherwise. A new token is always stored under PREFS_FCM_TOKEN but is uploaded only
 * when UserDataModel holds a user.
 */
package com.jalrato.android.client.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalrato.android.R;
import com.jalrato.android.client.components.home.HomeActivity;
import com.jalrato.android.client.components.notification.enums.NOTIFICATION_TYPE;
import com.jalrato.android.client.components.user.activity.LoginActivity;
import com.jalrato.android.client.helper.StorageService;
import com.jalrato.android.client.helper.UserDataModel;
import com.jalrato.android.client.utils.Utils;
import com.jalrato.android.server.common.ResponseCallback;
import com.jalrato.android.server.common.model.CommonResponse;
import com.jalrato.android.server.components.login.api.Login;
import com.jalrato.android.server.services.ServiceLocator;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class JalraToFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * On API 26 and above this id replaces the string-resource channel id set on the builder.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10001";
    private static final String TAG = "JalraToFirebaseMessagingService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Without a data map nothing is counted, shown or broadcast; only a log line is written.
        if (remoteMessage != null && remoteMessage.getData() != null) {
            Log.d(TAG, "Notification Msg: " + remoteMessage.getData().toString());
            String notificationType = remoteMessage.getData().get("notificationType");
            String title = remoteMessage.getData().get("title");
            String msg = remoteMessage.getData().get("text");
            // Counters are saved before the broadcast goes out, so receivers reading the counts
            // get the new values.
            updateCount(notificationType);
            sendNotification(title, msg);
            sendBroadcast();
        } else {
            Log.d(TAG, "Notification error");
        }
    }

    private void sendBroadcast() {
        // LocalBroadcastManager delivers this only to receivers registered inside the app's own
        // process.
        Intent intent = new Intent("ON_NOTIFICATION_RECEIVED");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Reads all three counters, increments at most one, and writes all three back. For example,
     * type "jobs" matching JOBS case-insensitively with a job count of 2 stores 3. Any other
     * non-empty type adds one to the general count, and a null or empty type changes none.
     */
    private void updateCount(String notificationType) {
        int generalCount = StorageService.getInstance().getInt("PREFS_NOTIFICATION_COUNT");
        int messageCount = StorageService.getInstance().getInt("PREFS_MESSAGE_COUNT");
        int jobsCount = StorageService.getInstance().getInt("PREFS_JOB_COUNT");

        if (!TextUtils.isEmpty(notificationType)) {
            if (notificationType.equalsIgnoreCase(NOTIFICATION_TYPE.JOBS.getNotificationType())) {
                jobsCount++;
            } else if (notificationType.equalsIgnoreCase(NOTIFICATION_TYPE.MESSAGE.getNotificationType())) {
                messageCount++;
            } else {
                generalCount++;
            }
        }

        StorageService.getInstance().putInt("PREFS_NOTIFICATION_COUNT", generalCount);
        StorageService.getInstance().putInt("PREFS_MESSAGE_COUNT", messageCount);
        StorageService.getInstance().putInt("PREFS_JOB_COUNT", jobsCount);
    }

    private void sendNotification(String title, String text) {
        Intent intent;
        if (StorageService.getInstance().getBoolean("LOGGED_IN")) {
            intent = new Intent(this, HomeActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }

        // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing instance of the target
        // instead of stacking a new one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT means the PendingIntent works only once, so a second tap on the same
        // notification does nothing.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setSmallIcon(R.drawable.notification_icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.notification_icon))
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setChannelId(getString(R.string.default_notification_channel_id));

        // Channels exist only from API 26. The channel is created on each message, and creating
        // one with an existing id does not make a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, getString(R.string.default_notification_channel_id), NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            // Values are milliseconds that alternate wait and vibrate, starting with a 100 ms
            // wait.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        if (notificationManager != null) {
            // The fixed id 0 means each new notification replaces the one before instead of adding
            // another.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        }

    }

    @Override
    public void onNewToken(@NonNull String token) {
        Log.d(TAG, "onNewToken: " + token);
        StorageService.getInstance().putString("PREFS_FCM_TOKEN", token);
        // With no user loaded, the token is only stored locally here.
        if(UserDataModel.getInstance().getUser() != null){
            sendRegistrationToServer(token);
        }
    }

    private void sendRegistrationToServer(String token) {
        Login login = ServiceLocator.get().need(Login.class);
        login.updateFCMToken(this, token, new ResponseCallback<CommonResponse>() {
            @Override
            public void response(CommonResponse response) {
                // Every callback just logs, so an upload that fails is not retried here.
                Log.d(TAG, response.getMessage());
            }

            @Override
            public void failure(String message) {
                Log.d(TAG, message);
            }

            @Override
            public void error(Throwable error) {
                String message = Utils.getErrorMessage(JalraToFirebaseMessagingService.this, error);
                Log.d(TAG, message);
            }
        });
    }
}
