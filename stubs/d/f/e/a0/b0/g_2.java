package d.f.e.a0.b0;

import d.f.b.d.p.j_2;
import d.f.e.a0.d0.p.e_2;

import java.util.List;

/** Stand-in for Firestore's queued write (obfuscated lambda g_2): writes, then completes the source. */
public final class g_2 implements Runnable {
    private final t client;
    private final List<e_2> mutations;
    private final j_2<Void> source;

    public g_2(t client, List<e_2> mutations, j_2<Void> source) {
        this.client = client;
        this.mutations = mutations;
        this.source = source;
    }

    @Override
    public void run() {
        try {
            client.write(mutations);
        } catch (RuntimeException e) {
            source.a_4.setException(e);
            return;
        }
        // Completes at once, whereas Firestore's write task waits for the server's
        // acknowledgement.
        source.a_4.t(null);
    }
}
