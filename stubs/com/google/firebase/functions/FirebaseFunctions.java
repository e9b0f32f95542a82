package com.google.firebase.functions;

/**
 * Stand-in for Cloud Functions and the app's billing functions behind it. "createPaymentIntent"
 * opens a payment that waits for a payment method and never marks it succeeded;
 * "registerTrialUser" answers trialStatus, "fail" unless a test sets another answer.
 */
public class FirebaseFunctions {
    private static final FirebaseFunctions INSTANCE = new FirebaseFunctions();

    /** Set only by a test: the status the trial registration answers. */
    public static String trialStatus = "fail";

    public static FirebaseFunctions getInstance() {
        return INSTANCE;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(name);
    }
}
