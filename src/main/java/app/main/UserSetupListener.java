/*
 * Completion callback used by StepActivity. When the lookup task reports q() and its result's a()
 * is false, it adds a "created" entry to data and parses data into a value, a mask and a transform
 * list. It then builds one mutation for the stored document key and queues it on the client's
 * async queue; listeners on the resulting task dismiss signInProgress and call finishOnboarding.
 * Every other outcome shows nothing or a toast and calls finishOnboarding(true) directly at the
 * end.
 */
package app.main;

import android.widget.Toast;

import com.eaglesoft.vninevpn.StepActivity;

import d.f.b.d.p.h0;
import d.f.e.a0.b0.n0;
import d.f.e.a0.b0.p0;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

public class UserSetupListener implements d.f.b.d.p.d_2<d.f.e.a0.h_2> {

    public final StepActivity activity;
    public final Map data;
    public final d.f.e.a0.g_2 firestore;

    public UserSetupListener(StepActivity activity, Map data, d.f.e.a0.g_2 firestore) {
        this.activity = activity;
        this.data = data;
        this.firestore = firestore;
    }

    @Override
    public void onComplete(d.f.b.d.p.i_2<d.f.e.a0.h_2> task) {
        boolean finished = false;
        if(task.q()) {
            // finished is only read inside this branch, so its false default only matters as a
            // starting value.
            finished = task.m().a();

            if (!finished) {
                // The put changes the Map passed to the constructor in place, so the caller's map
                // also gains "created".
                data.put("created", d.f.e.a0.l_2.a);

                d.f.e.a0.g_2 firestore = this.firestore;
                Objects.requireNonNull(firestore);
                // options is always the constant a_4, so which branch runs below depends only on
                // that constant's b flag.
                d.f.e.a0.v options = d.f.e.a0.v.a_4;
                d.f.b.e.a.r(data, "Provided data must not be null.");
                d.f.b.e.a.r(options, "Provided options must not be null.");

                p0 parsedData;
                if (options.b) {
                    // merge write
                    d.f.e.a0.y dataReader = firestore.b.f;
                    d.f.e.a0.d0.p.c_2 fieldMask = options.c;
                    Objects.requireNonNull(dataReader);
                    // While dataReader.a converts data, the accumulator collects field paths in b
                    // and transforms in c; this branch builds it with 2 and the other branch with
                    // 1.
                    n0 accumulator = new n0(2);
                    d.f.e.a0.d0.l_2 objectValue = dataReader.a(data, accumulator.a());
                    if (fieldMask != null) {
                        // every path of the mask has to be covered by the parsed fields or transforms
                        Iterator<d.f.e.a0.d0.j_2> maskIterator = fieldMask.a_4.iterator();
                        while (maskIterator.hasNext()) {
                            d.f.e.a0.d0.j_2 maskPath = maskIterator.next();
                            boolean covered = false;
                            Iterator<d.f.e.a0.d0.j_2> fieldIterator = accumulator.b.iterator();
                            while (!covered && fieldIterator.hasNext()) {
                                // The inner loops stop at the first match; a mask path that
                                // matches neither a parsed field nor a transform path raises an
                                // IllegalArgumentException, which leaves onComplete without
                                // dismissing signInProgress.
                                covered = maskPath.l(fieldIterator.next());
                            }
                            Iterator<d.f.e.a0.d0.p.d_2> transformIterator = accumulator.c.iterator();
                            while (!covered && transformIterator.hasNext()) {
                                covered = maskPath.l(transformIterator.next().a);
                            }
                            if (!covered) {
                                throw new IllegalArgumentException("Field '" + maskPath.f()
                                        + "' is specified in your field mask but not in your input data.");
                            }
                        }
                        // keep only the transforms that lie under the mask
                        List<d.f.e.a0.d0.p.d_2> maskedTransforms = new ArrayList<>();
                        for (d.f.e.a0.d0.p.d_2 transform : accumulator.c) {
                            d.f.e.a0.d0.j_2 transformPath = transform.a;
                            Iterator<d.f.e.a0.d0.j_2> pathIterator = fieldMask.a_4.iterator();
                            while (pathIterator.hasNext()) {
                                if (pathIterator.next().l(transformPath)) {
                                    maskedTransforms.add(transform);
                                    // The break means each transform is added at most once, even
                                    // when several mask paths match it.
                                    break;
                                }
                            }
                        }
                        parsedData = new p0(objectValue, fieldMask, Collections.unmodifiableList(maskedTransforms));
                    } else {
                        // With no mask supplied, a mask is built from every parsed field path, and
                        // all transforms are kept.
                        d.f.e.a0.d0.p.c_2 parsedMask = new d.f.e.a0.d0.p.c_2(accumulator.b);
                        parsedData = new p0(objectValue, parsedMask, Collections.unmodifiableList(accumulator.c));
                    }
                } else {
                    d.f.e.a0.y dataReader = firestore.b.f;
                    Objects.requireNonNull(dataReader);
                    n0 accumulator = new n0(1);
                    d.f.e.a0.d0.l_2 objectValue = dataReader.a(data, accumulator.a());
                    // The non-merge path passes a null mask, which decides the mutation type
                    // below.
                    parsedData = new p0(objectValue, null, Collections.unmodifiableList(accumulator.c));
                }

                d.f.e.a0.b0.t client = firestore.b.h;
                d.f.e.a0.d0.h_2 documentKey = firestore.a_4;
                d.f.e.a0.d0.p.k_2 precondition = d.f.e.a0.d0.p.k_2.a_4;
                d.f.e.a0.d0.p.c_2 fieldMask = parsedData.b;
                d.f.e.a0.d0.p.e_2 mutation;

                // The merge branch always yields a non-null mask (either supplied or built), so it
                // produces j_2, while the non-merge branch produces m_2.
                if (fieldMask != null) {
                    mutation = new d.f.e.a0.d0.p.j_2(documentKey, parsedData.a, fieldMask, precondition, parsedData.c);
                } else {
                    mutation = new d.f.e.a0.d0.p.m_2(documentKey, parsedData.a, precondition, parsedData.c);
                }

                List singletonList = Collections.singletonList(mutation);
                client.b();
                d.f.b.d.p.j_2 source = new d.f.b.d.p.j_2();
                d.f.e.a0.g0.l_2 asyncQueue = client.c;
                d.f.e.a0.b0.g_2 writeRunnable = new d.f.e.a0.b0.g_2(client, singletonList, source);
                // The write runs on the client's async queue, and source is passed into the
                // runnable so that its task (source.a_4) can carry the outcome.
                asyncQueue.a(new d.f.e.a0.g0.d_2(writeRunnable));

                d.f.b.d.p.i_2 task1 = source.a_4.i(d.f.e.a0.g0.p.b, d.f.e.a0.g0.u.b);

                d.f.b.d.p.f_2 successListener = new d.f.b.d.p.f_2() {
                    @Override
                    public void c(Object ignored) {
                        activity.signInProgress.dismissProgress();
                        activity.finishOnboarding(false);
                    }
                };
                // Both listeners run on this executor and hide signInProgress first. Success
                // finishes onboarding with false, failure with true after a toast.
                Executor executor = d.f.b.d.p.k_2.a;
                // The cast is needed to reach g and e, which register the success and failure
                // listeners on the shared executor.
                h0 task2 = (h0) task1;
                task2.g(executor, successListener);
                task2.e(executor, new d.f.b.d.p.e_2() {
                    @Override
                    public void e(Exception e) {
                        activity.signInProgress.dismissProgress();
                        Toast.makeText(activity, "Add user failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        activity.finishOnboarding(true);
                    }
                });

                // Returning here keeps the fall-through below from running, because the task
                // listeners will dismiss the progress and finish onboarding later.
                return;
            }
        } else {
            // A failed check shows a toast and then falls through to finish with true.
            Toast.makeText(activity, "Check user failed.", Toast.LENGTH_LONG).show();
        }
        // This is reached when q() is false or a() is true; both cases finish with true without
        // writing.
        activity.signInProgress.dismissProgress();
        activity.finishOnboarding(true);
    }
}
