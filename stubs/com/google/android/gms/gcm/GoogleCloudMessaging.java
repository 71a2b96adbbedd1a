package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for the GCM client of Play services 7.x (not served by any registry): the message type
 * is read from the intent, and register() answers a token made on this device.
 */
public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static GoogleCloudMessaging instance;

    private String registrationId;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /**
     * The intent's "message_type" extra; an intent without one is a plain message.
     */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }

    /**
     * The first call makes a random token; later calls on this instance return the same one.
     */
    public synchronized String register(String... senderIds) throws IOException {
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString();
        }
        return registrationId;
    }
}
