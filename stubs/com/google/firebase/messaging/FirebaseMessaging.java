// Stand-in for Firebase Cloud Messaging: no push server here. The registration token is made once
// per app process, at random, and handed out through a Task as the real one is.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        Task<String> task = new Task<>();
        task.setResult(token);
        return task;
    }
}
