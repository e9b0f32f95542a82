package d.f.e.i0;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.firebase.messaging.FirebaseMessaging;

import d.f.b.d.p.i_2;

/** Stand-in for Firebase Messaging's unsubscribeFromTopic step (obfuscated lambda u). */
public final class u implements SuccessContinuation<FirebaseMessaging, Void> {
    private final String topic;

    public u(String topic) {
        this.topic = topic;
    }

    @Override
    public i_2<Void> then(FirebaseMessaging subscriber) {
        return subscriber.change(topic, false);
    }
}
