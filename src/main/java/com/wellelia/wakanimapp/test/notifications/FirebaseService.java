/*
 * Receives push messages and turns each into a system notification on a channel named by the
 * message's type. onMessageReceived reads either the notification payload, filling priority and
 * type with fixed values, or the data map, and hands the fields to showNotification.
 * showNotification builds the tap intent from the link, optionally downloads a large icon, maps
 * the priority string, and derives a numeric id from the type and the shared counter in
 * NotificationIds. The static channel methods are separate and must have run before posting on
 * Android O and later, since a notification is only shown on an existing channel.
 */
package com.wellelia.wakanimapp.test.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.wellelia.wakanimapp.test.DeepLinksActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import wakanimapp.presetool.R;

public class FirebaseService extends FirebaseMessagingService {

    private String logTag = "FirebaseService";

    /**
     * Assigned on each showNotification call and used right after to post the notification.
     */
    private NotificationManager notificationManager;

    /**
     * Crée les canaux de notifications.
     */
    public static void createNotificationChannels(Context context) {
        // Channels exist only from Android O; on earlier versions nothing is created and the
        // builder's channel id has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ArrayList<ChannelInfo> channels = buildNotificationChannels(context);
            for (ChannelInfo channelInfo : channels) {
                // Every channel gets high importance; recreating an existing id only updates its
                // name and description and keeps any importance the user has chosen.
                NotificationChannel channel = new NotificationChannel(channelInfo.getId(), channelInfo.getName(), NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription(channelInfo.getDescription());
                channel.setShowBadge(true);
                NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Crée une liste des canaux de notifications.
     * @return liste des canaux
     */
    public static ArrayList<ChannelInfo> buildNotificationChannels(Context context) {
        ArrayList<ChannelInfo> list = new ArrayList<>();
        // The ids here must match the type strings sent in messages, since showNotification uses
        // the type directly as the channel id; each name string also serves as the description.
        ChannelInfo channel;
        //general
        channel = new ChannelInfo("general", context.getString(R.string.notif_channel_general), context.getString(R.string.notif_channel_general));
        list.add(channel);
        //media
        channel = new ChannelInfo("media", context.getString(R.string.notif_channel_media), context.getString(R.string.notif_channel_media));
        list.add(channel);
        //news
        channel = new ChannelInfo("news", context.getString(R.string.notif_channel_news), context.getString(R.string.notif_channel_news));
        list.add(channel);
        //watchlist
        channel = new ChannelInfo("watchlist", context.getString(R.string.notif_channel_watchlist), context.getString(R.string.notif_channel_watchlist));
        list.add(channel);
        //recommandation
        channel = new ChannelInfo("recommandation", context.getString(R.string.notif_channel_recommandation), context.getString(R.string.notif_channel_recommandation));
        list.add(channel);
        //comments
        channel = new ChannelInfo("comments", context.getString(R.string.notif_channel_comments), context.getString(R.string.notif_channel_comments));
        list.add(channel);
        return list;
    }

    /**
     * Affiche notification.
     */
    private void showNotification(String title, String body, String link, String priority, String topics, String img) {
        Intent intent;
        if (link != null) {
            if (link.contains("http://") || link.contains("https://")) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
            } else {
                intent = new Intent(this, DeepLinksActivity.class);
                intent.putExtra("uriDeepLink", link);
                // CLEAR_TOP with SINGLE_TOP brings an existing deep-link activity forward and
                // delivers the intent to it instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        } else {
            // Without a link the deep-link activity still opens, just with no extra.
            intent = new Intent(this, DeepLinksActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The request code is the current time cast to int, so each notification gets its own
        // PendingIntent rather than FLAG_UPDATE_CURRENT overwriting the extras of an earlier one;
        // FLAG_IMMUTABLE is required from Android 12.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);

        // Create a builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, topics)
                .setContentTitle(title) // Titre
                .setContentText(body) // Texte
                .setSmallIcon(R.drawable.ic_download_notif) // Icone
                .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(body));

        // Gestion de l'image
        if (img != null && !img.isEmpty()) {
            // The download runs synchronously before posting; when it fails the bitmap is null and
            // the notification simply has no large icon.
            Bitmap icon = downloadBitmap(img);
            builder.setLargeIcon(icon);
        }

        // Gestion couleur icone
        builder.setColor(ContextCompat.getColor(this, R.color.colorSecondary));

        // Persistante
        builder.setOngoing(false);

        // Ne pas afficher l'heure
        builder.setShowWhen(false);

        // Fenêtre modale
        builder.setAutoCancel(true);

        // Priorité
        if (priority == null) priority = "default";
        // Any value other than "high" or "low", including a missing one, gets the default
        // priority; this priority only applies below Android O, where channel importance takes
        // over.
        switch (priority) {
            case "high":
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
                break;
            case "low":
                builder.setPriority(NotificationCompat.PRIORITY_LOW);
                break;
            default:
                builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                break;
        }

        // Intent
        builder.setContentIntent(pendingIntent);

        // Identifiant : préfixe selon le type, suivi d'un compteur
        if (topics == null) topics = "general";
        Integer notificationID;
        // The id is a two-digit prefix by type followed by the shared counter: with the counter at
        // 7, a watchlist message gives 447, media 337 and any other type 227.
        switch (topics) {
            case "watchlist":
                notificationID = Integer.parseInt("44" + String.valueOf(NotificationIds.nextId()));
                break;
            case "media":
                notificationID = Integer.parseInt("33" + String.valueOf(NotificationIds.nextId()));
                break;
            default:
                notificationID = Integer.parseInt("22" + String.valueOf(NotificationIds.nextId()));
                break;
        }
        // The type is used unchanged as the channel id, so only the six ids from
        // buildNotificationChannels match a created channel.
        builder.setChannelId(topics);
        notificationManager.notify(notificationID, builder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String body, type, title, link, priority, imgUrl;
        // Notification-payload messages reach this method while the app is in the foreground; in
        // the background the system shows them itself.
        if (remoteMessage.getNotification() != null) {
            body = remoteMessage.getNotification().getBody();
            link = remoteMessage.getNotification().getLink() != null ? remoteMessage.getNotification().getLink().toString() : null;
            title = remoteMessage.getNotification().getTitle();

            //default config
            priority = "low";
            type = "general";
            imgUrl = null;

        } else {
            // Data-only messages supply each field as a map entry; absent keys give null, which
            // showNotification replaces with its defaults for priority and type.
            body = remoteMessage.getData().get("body");
            type = remoteMessage.getData().get("type");
            title = remoteMessage.getData().get("title");
            link = remoteMessage.getData().get("link");
            priority = remoteMessage.getData().get("priority");
            imgUrl = remoteMessage.getData().get("img");
        }
        showNotification(title, body, link, priority, type, imgUrl);
    }

    /*
     * Download Bitmap
     */
    public Bitmap downloadBitmap(String imgUrl) {
        // Returns null when the URL is malformed, the connection fails or the stream is not a
        // decodable image.
        Bitmap bitmap = null;
        try {
            URL url = new URL(imgUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
