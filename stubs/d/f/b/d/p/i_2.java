package d.f.b.d.p;

import com.google.android.gms.tasks.SuccessContinuation;

import java.util.concurrent.Executor;

/** Stand-in for Play services' Task, under its obfuscated name; h0 is the one implementation. */
public abstract class i_2<T> {
    /** isSuccessful */
    public abstract boolean q();

    /** getResult */
    public abstract T m();

    /** addOnCompleteListener, run on the main thread */
    public abstract i_2<T> b(d_2<T> listener);

    /** continueWith */
    public abstract <R> i_2<R> i(Executor executor, a<T, R> continuation);

    /** onSuccessTask, run on the main thread */
    public abstract <R> i_2<R> r(SuccessContinuation<T, R> continuation);
}
