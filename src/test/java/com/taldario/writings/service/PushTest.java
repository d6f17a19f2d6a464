/*
 * Runs WritingsMessagingService under Robolectric with hand-built FCM data messages and checks the
 * notification it posts, read back through the shadow NotificationManager. Before each test a
 * loopback HTTP server on a free port serves the launcher PNG at any path, so the image URLs
 * passed as "iclarge" and "bimg" download real bytes; after each test the server is stopped. Every
 * message goes through receive, which starts a fresh service, delivers the message and returns the
 * first posted notification or null. The two JSON action constants are spliced into the "actions"
 * array of several messages.
 */
package com.taldario.writings.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;
import com.taldario.writings.R;
import com.taldario.writings.activity.DatabaseCopierActivity;
import com.taldario.writings.activity.DetailsActivity;
import com.taldario.writings.receiver.NotificationDismiss;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Activity action with two typed extras: the 'dt' tags 'int' and 'str' are checked below as an
     * int extra cat_ref of 7 and a string extra note of "hi".
     */
    private static final String DETAILS_ACTION = "{'name':'Read','icon':4,'rcode':2,'type':1,"
            + "'loc':{'pkg':'com.taldario.writings','acnm':'com.taldario.writings.activity.DetailsActivity'},"
            + "'extras':[{'dt':'int','put':{'key':'cat_ref','value':7}},{'dt':'str','put':{'key':'note','value':'hi'}}]}";
    /**
     * Broadcast action aimed at NotificationDismiss, with the same nid of 5 that the messages
     * using it are posted under.
     */
    private static final String DISMISS_ACTION = "{'name':'Dismiss','icon':10,'rcode':3,'type':1,'broadcast':true,"
            + "'loc':{'pkg':'com.taldario.writings','acnm':'com.taldario.writings.receiver.NotificationDismiss'},"
            + "'extras':[{'dt':'int','put':{'key':'nid','value':5}}]}";

    private HttpServer server;
    /**
     * The path part is arbitrary, since the context bound at "/" answers every path.
     */
    private String image;
    private NotificationManager manager;

    @Before
    public void serveAnImage() throws IOException {
        // The path is relative, so the tests need the module directory as their working directory.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/mipmap-xhdpi/ic_launcher.png"));
        // Port 0 lets the system choose a free port, which is read back below to build the URL; a
        // backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The content length is fixed before writing, so the body must be exactly png.length
            // bytes.
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(png);
            }
        });
        server.start();
        image = "http://127.0.0.1:" + server.getAddress().getPort() + "/image.png";
        manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void stopServing() {
        // A delay of 0 closes the server at once instead of waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Consecutive arguments pair up as key and value; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static Notification receive(String... keysAndValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("writings@fcm.googleapis.com");
        for (int i = 0; i < keysAndValues.length; i += 2)
            message.addData(keysAndValues[i], keysAndValues[i + 1]);
        return receive(message.build());
    }

    private static Notification receive(RemoteMessage message) {
        // A new service instance takes each message, so no service state carries over between
        // calls.
        Robolectric.setupService(WritingsMessagingService.class).onMessageReceived(message);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the first posted notification is returned, so within one test a later call still
        // sees an earlier one; the tests that expect null rely on nothing having been posted
        // before.
        return shadowOf(manager).getAllNotifications().isEmpty() ? null : shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void dataMessageBecomesANotificationWithActions() {
        // nid 5 becomes the notification id, icsmall 3 is expected to map to R.drawable.ic_link,
        // and the entry marked contentintent true supplies the content intent.
        Notification notification = receive("apiversion", "3", "vc", "504", "nid", "5", "title", "New writings",
                "msg", "Ten new letters", "icsmall", "3", "iclarge", image, "bimg", image, "ongoing", "true",
                "cid", "news", "cnm", "News", "cdes", "New writings each week",
                "actions", "[{'contentintent':true,'name':'Open','rcode':1}," + DETAILS_ACTION + "," + DISMISS_ACTION + "]");
        assertNotNull(shadowOf(manager).getNotification(5));
        assertEquals("news", notification.getChannelId());
        NotificationChannel channel = manager.getNotificationChannel("news");
        assertEquals("News", channel.getName().toString());
        assertEquals("New writings each week", channel.getDescription());
        assertEquals("New writings", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ten new letters", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.ic_link, notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Ongoing and auto-cancel are both expected to be set on the same notification.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        // The default action type opens the database copier.
        Intent content = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        assertEquals(DatabaseCopierActivity.class.getName(), content.getComponent().getClassName());

        // Each entry is a button too, the content intent's included.
        assertEquals(3, notification.actions.length);
        assertEquals("Read", notification.actions[1].title.toString());
        // Index 1, because index 0 is the "Open" content-intent entry.
        PendingIntent read = notification.actions[1].actionIntent;
        assertTrue(shadowOf(read).isActivityIntent());
        assertEquals(DetailsActivity.class.getName(), shadowOf(read).getSavedIntent().getComponent().getClassName());
        assertEquals(7, shadowOf(read).getSavedIntent().getIntExtra("cat_ref", 0));
        assertEquals("hi", shadowOf(read).getSavedIntent().getStringExtra("note"));
        PendingIntent dismiss = notification.actions[2].actionIntent;
        assertTrue(shadowOf(dismiss).isBroadcastIntent());
        assertEquals(NotificationDismiss.class.getName(), shadowOf(dismiss).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void dismissActionCancelsTheNotification() throws PendingIntent.CanceledException {
        Notification notification = receive("apiversion", "3", "nid", "5", "title", "Writings", "iclarge", image,
                "actions", "[" + DISMISS_ACTION + "]");
        assertEquals(1, shadowOf(manager).size());
        // send only queues the broadcast; idling the main looper lets NotificationDismiss run
        // before the count is read again.
        notification.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void onlyDataMessagesForThisVersionAreShown() {
        Bundle withNotification = new Bundle();
        withNotification.putString("apiversion", "3");
        // gcm.n.e set to 1 marks a notification payload, which must show nothing even with the
        // right apiversion.
        withNotification.putString("gcm.n.e", "1");
        withNotification.putString("gcm.n.title", "Writings");
        assertNull(receive(new RemoteMessage(withNotification)));
        // A wrong apiversion, a missing one, and vc 505 where the first test passes 504 each
        // suppress the notification.
        assertNull(receive("apiversion", "2", "title", "Writings", "iclarge", image));
        assertNull(receive("title", "Writings", "iclarge", image));
        assertNull(receive("apiversion", "3", "vc", "505", "title", "Writings", "iclarge", image));
    }

    @Test
    public void withoutAPictureTheTextIsBigAndTheLauncherIconIsLarge() {
        // With neither bimg nor iclarge, big-text style is expected, the large icon is still set
        // and the small icon falls back to ic_small.
        Notification notification = receive("apiversion", "3", "title", "Writings", "msg", "A long message");
        assertEquals("A long message", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertNull(notification.extras.get(Notification.EXTRA_PICTURE));
        assertNotNull(notification.getLargeIcon());
        assertEquals(R.drawable.ic_small, notification.getSmallIcon().getResId());
        assertEquals(0, notification.flags & Notification.FLAG_ONGOING_EVENT);
    }
}
