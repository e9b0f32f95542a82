package d.f.e.a0;

import d.f.b.d.p.h0;
import d.f.b.d.p.j_2;

/**
 * Stand-in for Firestore's one-shot get() listener (obfuscated b_2): the first snapshot completes
 * the result and removes the listener's registration.
 */
public final class b_2 implements i_2<h_2> {
    private final j_2<h_2> result;
    private final j_2<r> registration;

    /** The source (server or cache) makes no difference to the in-memory documents. */
    public b_2(j_2<h_2> result, j_2<r> registration, int source) {
        this.result = result;
        this.registration = registration;
    }

    @Override
    public void a(h_2 snapshot, m_2 error) {
        h0<r> listening = registration.a_4;
        if (listening.q()) {
            listening.m().remove();
        } else {
            listening.b(task -> task.m().remove());
        }
        if (error != null) {
            result.a_4.setException(error);
        } else {
            result.a_4.t(snapshot);
        }
    }
}
