package com.google.firebase.functions;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import d.f.b.d.p.h0;
import d.f.b.d.p.i_2;
import d.f.e.a0.d0.h_2;
import d.f.e.a0.d0.l_2;
import d.f.e.a0.d0.m_2;
import d.f.e.a0.d0.p.k_2;
import d.f.e.b0.t;
import d.f.e.r.p;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Stand-in for Cloud Functions' HttpsCallableReference: runs the named billing function here. */
public class HttpsCallableReference {
    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    /** Calls the function as the signed-in user; its answer is {"respond": {...}}. */
    public i_2<t> call(Object data) {
        h0<t> task = new h0<>();
        p user = FirebaseAuth.getInstance().f;
        Map<String, Object> respond = new HashMap<>();
        // Fails here when no one is signed in, whereas Cloud Functions sends the call without a
        // token and leaves the check to the function.
        if (user == null) {
            task.setException(new IllegalStateException("UNAUTHENTICATED: no signed-in user"));
            return task;
        }
        // Every other name is answered as registerTrialUser, whereas Cloud Functions fails a name
        // that has no deployed function.
        if (name.equals("createPaymentIntent")) {
            String paymentId = "pi_" + UUID.randomUUID().toString().replace("-", "");
            Map<String, Object> payment = new HashMap<>();
            payment.put("status", "requires_payment_method");
            payment.put("amount", ((Number) ((Map<?, ?>) data).get("amount")).longValue());
            payment.put("client_secret", paymentId + "_secret_" + UUID.randomUUID().toString().replace("-", ""));
            payment.put("customer", "cus_" + user.R());
            payment.put("ephemeralKey", "ek_" + UUID.randomUUID().toString().replace("-", ""));
            h_2 key = new h_2(m_2.v("stripe_customers/" + user.R() + "/payments/" + paymentId));
            FirebaseFirestore.b().h.write(Collections.singletonList(
                    new d.f.e.a0.d0.p.m_2(key, new l_2(payment), k_2.a_4, Collections.emptyList())));
            respond.put("status", "requires_payment_method");
            respond.put("payment_id", paymentId);
        } else {
            // registerTrialUser
            respond.put("status", FirebaseFunctions.trialStatus);
        }
        task.t(new t(Collections.singletonMap("respond", respond)));
        return task;
    }
}
