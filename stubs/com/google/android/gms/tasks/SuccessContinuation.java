package com.google.android.gms.tasks;

import d.f.b.d.p.i_2;

/** Stand-in for Play services' SuccessContinuation: the next task, made from a successful result. */
public interface SuccessContinuation<T, R> {
    i_2<R> then(T result) throws Exception;
}
