package d.f.b.d.p;

import com.google.android.gms.tasks.SuccessContinuation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Stand-in for Play services' Task implementation (obfuscated h0): completes once with a result or
 * an exception and then runs each listener on its executor.
 */
public final class h0<T> extends i_2<T> {
    private boolean complete;
    private T result;
    private Exception exception;
    private final List<Runnable> waiting = new ArrayList<>();

    /** What getResult throws for a failed task; continuations unwrap it. */
    static final class ExecutionFailure extends RuntimeException {
        ExecutionFailure(Exception cause) {
            super(cause);
        }
    }

    /** setResult */
    public void t(T value) {
        finish(value, null);
    }

    public void setException(Exception e) {
        finish(null, e);
    }

    private void finish(T value, Exception e) {
        List<Runnable> run;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            exception = e;
            run = new ArrayList<>(waiting);
            waiting.clear();
        }
        run.forEach(Runnable::run);
    }

    private void whenComplete(Executor executor, Runnable action) {
        synchronized (this) {
            if (!complete) {
                waiting.add(() -> executor.execute(action));
                return;
            }
        }
        executor.execute(action);
    }

    @Override
    public synchronized boolean q() {
        return complete && exception == null;
    }

    @Override
    public synchronized T m() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            // Throws ExecutionFailure where Play services throws RuntimeExecutionException, so
            // code that catches the latter does not see this failure.
            throw new ExecutionFailure(exception);
        }
        return result;
    }

    @Override
    public h0<T> b(d_2<T> listener) {
        whenComplete(k_2.a, () -> listener.onComplete(this));
        return this;
    }

    /** addOnSuccessListener */
    public h0<T> g(Executor executor, f_2<? super T> listener) {
        whenComplete(executor, () -> {
            if (exception == null) {
                listener.c(result);
            }
        });
        return this;
    }

    /** addOnFailureListener */
    public h0<T> e(Executor executor, e_2 listener) {
        whenComplete(executor, () -> {
            if (exception != null) {
                listener.e(exception);
            }
        });
        return this;
    }

    @Override
    public <R> i_2<R> i(Executor executor, a<T, R> continuation) {
        h0<R> next = new h0<>();
        whenComplete(executor, () -> {
            try {
                next.t(continuation.a(this));
            } catch (ExecutionFailure failure) {
                next.setException((Exception) failure.getCause());
            } catch (Exception e) {
                next.setException(e);
            }
        });
        return next;
    }

    @Override
    public <R> i_2<R> r(SuccessContinuation<T, R> continuation) {
        h0<R> next = new h0<>();
        whenComplete(k_2.a, () -> {
            if (exception != null) {
                next.setException(exception);
                return;
            }
            try {
                // The continuation must return an h0; any other task fails next with a
                // ClassCastException, whereas Play services accepts any Task here.
                h0<R> then = (h0<R>) continuation.then(result);
                then.whenComplete(Runnable::run, () -> next.finish(then.result, then.exception));
            } catch (Exception e) {
                next.setException(e);
            }
        });
        return next;
    }
}
