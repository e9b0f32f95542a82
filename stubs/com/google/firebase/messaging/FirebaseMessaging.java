package com.google.firebase.messaging;

import d.f.b.d.p.h0;
import d.f.b.d.p.i_2;

import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * Stand-in for Firebase Cloud Messaging: records the topics this device is subscribed to and
 * prints each change.
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    /** the subscribed topics */
    public final Set<String> topics = new ConcurrentSkipListSet<>();
    /** the task of the topics subscriber, here this object */
    public final i_2<FirebaseMessaging> topicsSubscriberTask;

    private FirebaseMessaging() {
        h0<FirebaseMessaging> subscriber = new h0<>();
        subscriber.t(this);
        topicsSubscriberTask = subscriber;
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** Adds or removes a topic; the task is done once it is recorded. */
    public i_2<Void> change(String topic, boolean subscribe) {
        if (subscribe) {
            topics.add(topic);
        } else {
            topics.remove(topic);
        }
        System.out.println("[messaging] " + (subscribe ? "subscribed to " : "unsubscribed from ") + topic);
        h0<Void> done = new h0<>();
        done.t(null);
        return done;
    }
}
