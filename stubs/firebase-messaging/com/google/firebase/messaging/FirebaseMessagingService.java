/*
 * Stand-in for Firebase Cloud Messaging's service (firebase-messaging, not served). The push server is not rebuilt:
 * a MESSAGING_EVENT intent started on the service is handed to onMessageReceived as a RemoteMessage, on a worker
 * thread as the SDK does.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || !"com.google.firebase.MESSAGING_EVENT".equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        Bundle extras = intent.getExtras();
        RemoteMessage message = new RemoteMessage(extras != null ? extras : new Bundle());
        // Each message gets its own thread; the SDK uses one.
        new Thread(() -> {
            onMessageReceived(message);
            stopSelf(startId);
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
