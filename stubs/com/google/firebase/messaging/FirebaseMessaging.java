package com.google.firebase.messaging;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

/**
 * Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging:
 * the versions served here don't resolve, their dependencies are missing, and
 * the messaging server that issues tokens can't be reached). getToken() answers
 * on the main thread with a token made once per run (a random UUID), or fails
 * with tokenError when a test or a run has set one. Its Task is the real one
 * (com.google.android.gms:play-services-tasks).
 */
public class FirebaseMessaging {

    /** When set, getToken() fails with this exception. */
    public static Exception tokenError;

    private static FirebaseMessaging instance;

    /**
     * A new UUID for each process, unlike an FCM token, which lasts across runs until it is
     * deleted or rotated.
     */
    private final String token = UUID.randomUUID().toString();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            Exception error = tokenError;
            if (error != null) {
                source.setException(error);
            } else {
                source.setResult(token);
            }
        });
        return source.getTask();
    }
}
