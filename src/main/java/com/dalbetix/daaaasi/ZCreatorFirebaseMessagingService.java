/*
 * Receives Firebase Cloud Messaging callbacks and turns data messages into system notifications. A
 * new token is registered with the app server through MobileUtil using the application's instance
 * id, and the outcome is saved as the application's registration flag. For each message,
 * handleNotification derives a title and a plain-text message from the payload. Only when an rfid
 * value is present does it look up the referenced record on a background task, after which
 * sendNotification posts a notification whose tap opens the application's detail intent. Two
 * static fields are shared across messages: one supplies increasing notification ids and one
 * throttles sound and vibration.
 */
package com.dalbetix.daaaasi;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.components.ZCNotification;
import com.zoho.creator.framework.utils.ZOHOCreator;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZCreatorFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Time of the last notification that played sound and vibration; -1 makes sure the first
     * notification qualifies.
     */
    static long lastNotifyTime = -1;
    /**
     * Incremented before each use, so the first notification gets id 101 and later ones do not
     * replace earlier ones within the process.
     */
    static int randomNotificationId = 100;

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        boolean fcmRegistered = MobileUtil.registerWithAppServer(getApplicationContext(), s, ZCreatorApplication.delegate.getInsId());
        ZCreatorApplication.delegate.setFCMRegistered(fcmRegistered);

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.e("ZCMessagingService", "Message Received");
        Map<String, String> data = remoteMessage.getData();
        handleNotification(getApplicationContext(), data);
    }

    /**
     * The title comes from addInfo. Text starting with { or [ is parsed as a JSON object and its
     * title key is used, or null if the key is absent; other text is used as is, and a missing
     * addInfo gives an empty title. If parsing fails, the raw addInfo stays the title; for example
     * {"title":"Order"} gives the title Order.
     */
    private static void handleNotification(Context context, Map<String, String> data) {
        String addInfo = data.get("addInfo");
        String title = addInfo;
        if (addInfo != null) {
            if (addInfo.startsWith("{") || addInfo.startsWith("[")) {
                try {
                    JSONObject jsonObject = new JSONObject(addInfo);
                    title = jsonObject.has("title") ? jsonObject.getString("title") : null;
                } catch (JSONException exception) {
                    Log.e("ZCMessagingService", exception.getMessage());
                }
            }
        } else {
            title = "";
        }

        String message = data.get("msg");
        String rfidContent = data.get("rfid");
        // HTML in the message is reduced to plain text, except for the logged-out message, which
        // is kept verbatim.
        if(message != null && !message.isEmpty() && !message.equalsIgnoreCase("You have been logged out"))
            message = Html.fromHtml(message).toString();
        // Messages without rfid content are dropped, and no notification is posted for them.
        if (rfidContent != null && !rfidContent.isEmpty()) {

            final String finalTitle = title;
            final String finalMsg = message;

            // Runs the record lookup off the main thread; onPostExecute then builds the tap intent
            // and posts the notification.
            class RfIdTask extends AsyncTask<Object, Object, Object> {

                private ZCNotification zcNotification = null;
                private ZCRecordsDBHelper recordsDBHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Object doInBackground(Object... voids) {
                    try {
                        // With no signed-in user the task is cancelled, so onPostExecute is
                        // skipped and no notification appears.
                        if (ZOHOCreator.getZohoUser(false) == null) {
                            cancel(true);
                            return null;
                        }
                        // Only the first comma-separated part of the rfid is recorded in the
                        // notifications table, while the full string is used for the lookup. A
                        // ZCException leaves zcNotification null, and the notification is still
                        // posted with the fallback theme colour.
                        String[] rfidComponents = rfidContent.split(",");
                        if(recordsDBHelper != null) {
                            recordsDBHelper.insertNewNotificationInTable(rfidComponents[0]);
                        }
                        zcNotification = ZOHOCreator.getRecordInfoFromRefId(rfidContent);
                    } catch (ZCException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    Intent intent = ZCreatorApplication.delegate.getOnClickIntent(rfidContent, zcNotification);
                    sendNotification(context, intent, finalTitle, finalMsg);
                }
            }
            new RfIdTask().execute();
        }
    }

    /**
     * On API 26 and later the channel is created before use, and creating it again with the same
     * id adds no second channel; the builder is then bound to it. Otherwise the builder without a
     * channel is used.
     */
    private static void sendNotification(Context context, Intent intent, String title, String message) {
        int notificationId = ++randomNotificationId;
        if (intent == null) {
            intent = new Intent();
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = ZCreatorApplication.delegate.getNotificationChannel();
            if (channel != null) {
                notificationManager.createNotificationChannel(channel);
                builder = new NotificationCompat.Builder(context, channel.getId());
            }
        }

        if (builder == null) {
            //noinspection deprecation
            builder = new NotificationCompat.Builder(context);

        }

        // The notification id doubles as the request code, so each pending intent stays separate;
        // FLAG_IMMUTABLE is added from API 31, where a mutability flag is required.
        builder.setContentIntent(PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0)));
        builder.setSmallIcon(R.drawable.ic_creator_notification);
        builder.setTicker(title);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setContentTitle(title);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);
        builder.setStyle(bigTextStyle);

        builder.setContentText(message);
        Notification notification = builder.build();
        long currentTime = System.currentTimeMillis();
        // Sound and vibration are added only when more than 5000 ms have passed since the last
        // alerting notification. For example, notifications at 0 s, 3 s and 6 s alert at 0 s and 6
        // s.
        if (currentTime - lastNotifyTime > 5000) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.defaults |= Notification.DEFAULT_SOUND;
            lastNotifyTime = currentTime;
        }
        notificationManager.notify(notificationId, notification);

    }
}
