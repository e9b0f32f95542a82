package d.f.e.i0;

/** Stand-in for Firebase Messaging's unsubscribeFromTopic step (obfuscated lambda u): t, unsubscribing. */
public final class u extends t {
    public u(String topic) {
        super(topic, false);
    }
}
