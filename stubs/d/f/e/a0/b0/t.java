package d.f.e.a0.b0;

import android.os.Handler;
import android.os.Looper;

import d.f.e.a0.d0.h_2;
import d.f.e.a0.d0.p.e_2;
import d.f.e.a0.g0.l_2;
import d.f.e.a0.i_2;
import d.f.e.a0.r;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * Stand-in for Firestore's FirestoreClient (obfuscated t): holds the documents in memory by path,
 * applies writes to them and tells each document's listeners.
 */
public final class t {
    /** Set only by a test: the next writes fail with it. */
    public static RuntimeException writeError;
    /** the queue the writes run on */
    public final l_2 c = new l_2();
    private final Map<String, Map<String, Object>> documents = new HashMap<>();
    private final Map<String, List<Listener>> listeners = new HashMap<>();

    private final class Listener {
        final Executor executor;
        final i_2<d.f.e.a0.h_2> target;

        Listener(Executor executor, i_2<d.f.e.a0.h_2> target) {
            this.executor = executor;
            this.target = target;
        }

        void tell(String path) {
            d.f.e.a0.h_2 snapshot = snapshot(path);
            executor.execute(() -> target.a(snapshot, null));
        }
    }

    /** verifyNotTerminated: nothing terminates this client. */
    public void b() {
    }

    private synchronized d.f.e.a0.h_2 snapshot(String path) {
        return new d.f.e.a0.h_2(documents.get(path));
    }

    /** Applies the mutations in order, then tells the listeners of each document written. */
    public void write(List<e_2> mutations) {
        if (writeError != null) {
            throw writeError;
        }
        for (e_2 mutation : mutations) {
            String path = mutation.key.d_5.f();
            List<Listener> told;
            synchronized (this) {
                documents.put(path, mutation.applyTo(documents.get(path)));
                told = listeners.getOrDefault(path, List.of());
            }
            told.forEach(listener -> listener.tell(path));
        }
    }

    /** The listener gets the current document soon after, as Firestore's first event, then each change. */
    public synchronized r listen(h_2 key, Executor executor, i_2<d.f.e.a0.h_2> target) {
        String path = key.d_5.f();
        Listener listener = new Listener(executor, target);
        List<Listener> forPath = listeners.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>());
        forPath.add(listener);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (forPath.contains(listener)) {
                listener.tell(path);
            }
        });
        return () -> forPath.remove(listener);
    }
}
