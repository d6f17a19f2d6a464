/*
 * Turns incoming data-only push messages into system notifications. onMessageReceived first
 * filters messages on their "apiversion" and "vc" keys, then reads the channel, id, icon, text and
 * image keys from the data map to build the notification. downloadImage fetches image keys over
 * HTTP, and getNotificationIcon maps icon numbers to drawables. Each JSON entry in "actions"
 * becomes a PendingIntent whose target Intent comes from createIntentWithExtras. The only state
 * kept between messages is the retry counter of downloadImage; the channel and id fields only act
 * as per-message defaults.
 */
package com.taldario.writings.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.taldario.writings.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WritingsMessagingService  extends FirebaseMessagingService {

    /**
     * Defaults used when a message carries no "cid", "cnm", "cdes" or "nid". onMessageReceived
     * copies them into locals and never writes these fields.
     */
    private String channelId = "writingsnormalnotificationchannelid";
    private String channelName = "Cloud Notification Channel";
    private String channelDescription = "This is Writings app channel description!";
    private int notificationId = 1;
    /**
     * Counts failed attempts of downloadImage across its recursive calls. It starts at 1 and is
     * set back to 1 only when a download gives up.
     */
    private int retryCount = 1;

    /**
     * Maps an icon number from a message or an action to a drawable. 7 has no case, so it gets
     * ic_doubletick, like 0 or any unknown number. An action without "icon" reads as 0 through
     * optInt and therefore also gets ic_doubletick.
     */
    private int getNotificationIcon(int value){

        int iconId = 0;

        switch(value){

            case 1 : iconId = R.drawable.ic_small;
                break;

            case 2 : iconId = R.drawable.ic_youtube;
                break;

            case 3 : iconId = R.drawable.ic_link;
                break;

            case 4 : iconId = R.drawable.ic_eye;
                break;

            case 5 : iconId = R.drawable.ic_coding;
                break;

            case 6 : iconId = R.drawable.ic_googleplay;
                break;

            case 8 : iconId = R.drawable.ic_news;
                break;

            case 9 : iconId = R.drawable.ic_farrow;
                break;

            case 10 : iconId = R.drawable.ic_close_red;
                break;

            case 11 : iconId = R.drawable.ic_rating;
                break;

            case 12 : iconId = R.drawable.ic_download;
                break;

            default : iconId = R.drawable.ic_doubletick;
        }

        return iconId;
    }

    /**
     * Builds the Intent an action opens, choosing the target by type and then adding the action's
     * "extras". Type 1 opens the activity named by "loc" "pkg" and "acnm". Type 2 views the "href"
     * URI, type 3 opens video id "vid" through the vnd.youtube scheme, and type 4 opens the
     * "channel" URI in the YouTube package. Any other value, including 0 when "type" is missing,
     * opens the app's own DatabaseCopierActivity.
     */
    private Intent createIntentWithExtras(int type, JSONObject actionObject) {

        JSONArray extrasArray = actionObject.optJSONArray("extras");
        JSONObject locationObject = actionObject.optJSONObject("loc");

        Intent intent = new Intent();

        switch (type) {

            case 1:
                intent.setAction(Intent.ACTION_MAIN);
                ComponentName componentName = new ComponentName(locationObject.optString("pkg"), locationObject.optString("acnm"));
                intent.setComponent(componentName);
                break;

            case 2:
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(locationObject.optString("href")));
                break;

            case 3:

                intent.setAction(Intent.ACTION_MAIN);
                intent.setData(Uri.parse("vnd.youtube://" + locationObject.optString("vid")));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Fall back to the browser when no YouTube app can handle the video link
                if (intent.resolveActivity(getPackageManager()) == null) {
                    // The replacement Intent is built from scratch, so the NEW_TASK flag set above
                    // does not carry over. Extras are still applied below to whichever Intent the
                    // variable ends up holding.
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.youtube.com/watch?v=" + locationObject.optString("vid")));
                }
                break;

            default:

                intent.setAction(Intent.ACTION_MAIN);

                if (type == 4) {

                    intent.setPackage("com.google.android.youtube");
                    intent.setData(Uri.parse(locationObject.optString("channel")));

                    // If nothing in the YouTube package answers the channel URI, a plain VIEW of
                    // the same URI lets any app that handles it take it.
                    if (intent.resolveActivity(getPackageManager()) == null) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(locationObject.optString("channel")));
                    }

                } else {

                    ComponentName activityComponentName = new ComponentName(getPackageName(), (getPackageName().concat(".activity.DatabaseCopierActivity")));
                    intent.setComponent(activityComponentName);
                }
        }

        // Each entry looks like {"dt": ..., "put": {"key": ..., "value": ...}}. The try sits
        // inside the loop, so a malformed entry is logged and skipped while the remaining entries
        // are still added.
        if (extrasArray != null) {

            for (int i = 0; i < extrasArray.length(); i++) {

                JSONObject extrasObject = null;

                try {
                    extrasObject = extrasArray.getJSONObject(i);

                    String dataType = null;

                    if (!extrasObject.optString("dt").equals(""))
                        dataType = extrasObject.optString("dt");

                    JSONObject putObject = extrasObject.optJSONObject("put");

                    // An empty or absent "dt" picks the default branch. "int" stores the value
                    // with getInt, while "str" and any other type name store it as a String. For
                    // example, {"dt":"int","put":{"key":"page","value":3}} adds the int extra
                    // page=3.
                    switch (dataType != null ? extrasObject.optString("dt") : "default") {

                        case "int":
                            intent.putExtra(putObject.getString("key"), putObject.getInt("value"));
                            break;

                        case "str":
                            intent.putExtra(putObject.getString("key"), putObject.getString("value"));
                            break;

                        default:
                            intent.putExtra(putObject.getString("key"), putObject.getString("value"));
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return intent;
    }

    /**
     * Fetches and decodes the image at url, retrying by recursion on any exception. With
     * retryCount starting at 1, failures raise it to 2, 3, 4 and 5, retrying each time; the
     * failure that reaches 6 gives up, so five attempts are made in all. On giving up it returns
     * the launcher icon if requireDefaultImage is true, otherwise null. The whole network exchange
     * blocks the calling thread.
     */
    private Bitmap downloadImage(String url, boolean requireDefaultImage){

        try{

            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();

            try (InputStream inputStream = httpURLConnection.getInputStream()) {
                // decodeStream returns null instead of throwing when the bytes are not an image,
                // so such a response is not retried and null goes back to the caller.
                return BitmapFactory.decodeStream(inputStream);
            } finally {
                // The connection is released whether or not decoding succeeded; try-with-resources
                // closes the stream before this runs.
                httpURLConnection.disconnect();
            }

        }catch (Exception e){

            retryCount++;

            // Retry up to five times before giving up
            if(retryCount <= 5){
                return downloadImage(url, requireDefaultImage);
            }else{
                retryCount = 1;

                return requireDefaultImage ? BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher) : null;
            }
        }
    }

    /**
     * One pass per message: filter, channel, builder settings, images, styles, actions, then
     * notify. A key missing from the data map reads as null.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Only data messages for API version 3 (and, if given, version code 504) are shown
        if (remoteMessage.getNotification() == null) {

            // For example, apiversion "3" with no "vc" passes, apiversion "3" with vc "503" is
            // dropped, and a message without "apiversion" is dropped.
            if(remoteMessage.getData().get("apiversion") != null && 3 == Integer.parseInt(remoteMessage.getData().get("apiversion"))
                    && (remoteMessage.getData().get("vc") == null || 504 == Integer.parseInt(remoteMessage.getData().get("vc")))) {

                // Each message starts from the defaults, not from what an earlier message set
                String channelId = this.channelId, channelName = this.channelName, channelDescription = this.channelDescription;
                int notificationId = this.notificationId;

                if(remoteMessage.getData().get("cid") != null) {
                    channelId = remoteMessage.getData().get("cid");
                }

                if(remoteMessage.getData().get("cnm") != null) {
                    channelName = remoteMessage.getData().get("cnm");
                }

                if(remoteMessage.getData().get("cdes") != null) {
                    channelDescription = remoteMessage.getData().get("cdes");
                }

                if(remoteMessage.getData().get("nid") != null) {
                    notificationId = Integer.parseInt(remoteMessage.getData().get("nid"));
                }

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // Channels exist only from Android O on. Creating a channel again under an
                // existing id is allowed, so this runs for every message, and a new "cid" adds a
                // new high-importance channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                    mChannel.setDescription(channelDescription);
                    mChannel.setLightColor(Color.GREEN);
                    mChannel.enableVibration(true);

                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(mChannel);
                    }
                }

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                    // Priority only affects display before Android O; from O on, the channel
                    // importance set above decides.
                    notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    notificationBuilder.setCategory(Notification.CATEGORY_PROMO);
                    notificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE);
                }

                // The second argument is true exactly when "iclarge" is absent. Building a URL
                // from null fails on every attempt, so after the retries the launcher icon becomes
                // the large icon. If "iclarge" is given but cannot be fetched, null comes back and
                // no large icon is set.
                Bitmap largeIcon = downloadImage(remoteMessage.getData().get("iclarge"), (remoteMessage.getData().get("iclarge") == null));

                if(largeIcon != null) {
                    notificationBuilder.setLargeIcon(largeIcon);
                }

                // A missing "icsmall" defaults to 1, which maps to ic_small.
                int smallIcon = remoteMessage.getData().get("icsmall") != null ? Integer.parseInt(remoteMessage.getData().get("icsmall")) : 1;

                notificationBuilder.setSmallIcon(getNotificationIcon(smallIcon));
                notificationBuilder.setContentTitle(remoteMessage.getData().get("title"));

                if(remoteMessage.getData().get("msg") != null) {
                    notificationBuilder.setContentText(remoteMessage.getData().get("msg"));
                }

                Bitmap bigPicture = null;

                // With "bimg" present, the expanded view shows the picture with the title and
                // message; if the picture cannot be fetched, no style is set at all. Without
                // "bimg", a BigTextStyle lets a long "msg" expand in full.
                if(remoteMessage.getData().get("bimg") != null) {

                    // Reuse the large icon when the big picture points to the same image
                    if(remoteMessage.getData().get("iclarge") != null && remoteMessage.getData().get("bimg").equals(remoteMessage.getData().get("iclarge"))) {
                        bigPicture = largeIcon;
                    }else{
                        bigPicture = downloadImage(remoteMessage.getData().get("bimg"), false);
                    }

                    if(bigPicture != null) {

                        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                        bigPictureStyle.bigPicture(bigPicture);
                        bigPictureStyle.setBigContentTitle(remoteMessage.getData().get("title"));
                        bigPictureStyle.setSummaryText(remoteMessage.getData().get("msg"));

                        notificationBuilder.setStyle(bigPictureStyle);
                    }

                }else{

                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.setBigContentTitle(remoteMessage.getData().get("title"));
                    bigTextStyle.bigText(remoteMessage.getData().get("msg"));

                    notificationBuilder.setStyle(bigTextStyle);
                }

                // Every element of "actions" becomes a button. An element with "contentintent"
                // true also becomes the tap target of the notification itself, and one with
                // "broadcast" true sends its Intent as a broadcast instead of starting an
                // activity. "rcode" is the request code, so actions whose Intents compare equal
                // need different codes to stay distinct, and FLAG_UPDATE_CURRENT replaces the
                // extras of a matching earlier PendingIntent. A JSONException, such as a missing
                // "name", abandons the remaining actions, but the notification is still posted.
                if(remoteMessage.getData().get("actions") != null){

                    try {

                        JSONArray actionsArray = new JSONArray(remoteMessage.getData().get("actions"));

                        for(int i = 0; i < actionsArray.length(); i++){

                            if(actionsArray.optJSONObject(i).optBoolean("contentintent")) {

                                notificationBuilder.setContentIntent(PendingIntent.getActivity(this,
                                        actionsArray.getJSONObject(i).optInt("rcode"),
                                        createIntentWithExtras(actionsArray.getJSONObject(i).optInt("type"), actionsArray.getJSONObject(i)),
                                        PendingIntent.FLAG_UPDATE_CURRENT));
                            }

                            if(actionsArray.optJSONObject(i).optBoolean("broadcast")) {

                                notificationBuilder.addAction(getNotificationIcon(actionsArray.getJSONObject(i).optInt("icon")),
                                        actionsArray.getJSONObject(i).getString("name"),
                                        PendingIntent.getBroadcast(this,
                                                actionsArray.getJSONObject(i).optInt("rcode"),
                                                createIntentWithExtras(actionsArray.getJSONObject(i).optInt("type"), actionsArray.getJSONObject(i)),
                                                PendingIntent.FLAG_UPDATE_CURRENT));
                            }else{

                                notificationBuilder.addAction(getNotificationIcon(actionsArray.getJSONObject(i).optInt("icon")),
                                        actionsArray.getJSONObject(i).getString("name"),
                                        PendingIntent.getActivity(this,
                                                actionsArray.getJSONObject(i).optInt("rcode"),
                                                createIntentWithExtras(actionsArray.getJSONObject(i).optInt("type"), actionsArray.getJSONObject(i)),
                                                PendingIntent.FLAG_UPDATE_CURRENT));
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // Only the text "true", in any letter case, makes the notification ongoing; any
                // other value turns ongoing off.
                if(remoteMessage.getData().get("ongoing") != null){
                    notificationBuilder.setOngoing(Boolean.parseBoolean(remoteMessage.getData().get("ongoing")));
                }

                // Auto-cancel is set on the builder and again as a flag on the built Notification,
                // so tapping the content removes it.
                notificationBuilder.setAutoCancel(true);
                Notification notification = notificationBuilder.build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;

                if(notificationManager != null) {
                    // Posting under an id that is already shown replaces that notification, and
                    // NotificationDismiss cancels by the same id.
                    notificationManager.notify(notificationId, notification);
                }
            }
        }
    }
}
