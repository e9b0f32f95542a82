package d.f.e.b0;

/** Stand-in for Cloud Functions' HttpsCallableResult (obfuscated t). */
public class t {
    /** the data the function answered */
    public final Object a;

    public t(Object data) {
        this.a = data;
    }
}
