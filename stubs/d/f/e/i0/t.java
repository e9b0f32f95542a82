package d.f.e.i0;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.firebase.messaging.FirebaseMessaging;

import d.f.b.d.p.i_2;

/** Stand-in for Firebase Messaging's subscribeToTopic step (obfuscated lambda t). */
public class t implements SuccessContinuation<FirebaseMessaging, Void> {
    private final String topic;
    private final boolean subscribe;

    public t(String topic) {
        this(topic, true);
    }

    t(String topic, boolean subscribe) {
        this.topic = topic;
        this.subscribe = subscribe;
    }

    @Override
    public i_2<Void> then(FirebaseMessaging subscriber) {
        return subscriber.change(topic, subscribe);
    }
}
