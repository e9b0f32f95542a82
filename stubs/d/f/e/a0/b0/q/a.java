package d.f.e.a0.b0.q;

/**
 * Stand-in for Firestore's EventManager.ListenOptions (obfuscated q.a). The in-memory documents
 * have no metadata or sync state, so the options change nothing.
 */
public final class a {
    public boolean a;
    public boolean b;
    public boolean c;
}
