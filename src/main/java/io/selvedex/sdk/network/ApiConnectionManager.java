/*
 * Turns an HttpRequestBuilder outcome into listener callbacks or a Result. dispatchResult and
 * handleDeeplinkResponse report to the ResponseListener given at construction and pass the stored
 * param back unchanged; parseResult returns Success or Error instead. All three read the body
 * first. On a non-success status they flag the app key as invalid when it is wrong or invalid, and
 * the invalid case also dispatches a stop command. Only handleDeeplinkResponse retries:
 * scheduleRetry re-runs it on a Timer thread with growing delays and counts attempts in the shared
 * retryCount.
 */
package io.selvedex.sdk.network;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.configuration.control.CommandDispatcher;
import io.selvedex.sdk.core.state.AppKeyState;
import io.selvedex.sdk.domain.model.Error;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.domain.model.Success;

import java.util.Timer;
import java.util.TimerTask;

public class ApiConnectionManager<Param> {

    public interface ResponseListener<Param> {
        void onSuccess(String response, int statusCode, Param param);
        void onFailure(int statusCode, Param param);
    }

    /**
     * No-op listener used by the no-argument constructor, so the dispatch methods can call
     * listener without null checks.
     */
    public static class EmptyResponseListener<Param> implements ResponseListener<Param> {
        @Override
        public void onSuccess(String response, int statusCode, Param param) {}

        @Override
        public void onFailure(int statusCode, Param param) {}
    }
    public static class ApiResponse {
        public ApiResponse(int statusCode, String body) {
        }
    }

    /**
     * With the 5000 ms base below, the three retries wait 5, 10 and 15 seconds.
     */
    private static final int MAX_API_CONNECTION_RETRY_COUNT = 3;
    private static final long API_CONNECTION_RETRY_INTERVAL_MS = 5000;

    public Param param;
    public final ResponseListener<Param> listener;
    /**
     * Shared across retries of one response. It is reset to 0 only when the limit is reached, so a
     * later success leaves it at its current value.
     */
    public int retryCount;
    public TimerTask retryTask;

    public ApiConnectionManager() {
        retryCount = 0;
        listener = new EmptyResponseListener<>();
    }

    public ApiConnectionManager(ResponseListener<Param> listener, Param param) {
        retryCount = 0;
        this.param = param;
        this.listener = listener;
    }

    /**
     * Sends the request within this call and reports it to the listener.
     */
    public void connect(HttpRequestBuilder request) {
        dispatchResult(request);
    }

    public void request(HttpRequestBuilder request) {
        dispatchResult(request);
    }

    /**
     * Sends the request within this call and returns its outcome.
     */
    public Result<ApiResponse> execute(HttpRequestBuilder request) {
        return parseResult(request);
    }

    /**
     * Success calls onSuccess with the body, and every other status calls onFailure after logging.
     * A request that cannot be sent calls onFailure too.
     */
    public void dispatchResult(HttpRequestBuilder response) {
        String body;
        try{
            // If the body cannot be read, the listener gets onFailure with whatever responseCode
            // the builder holds, and no key checks run.
            body = response.getResponseString();
        }catch (Exception e){
            AbxLog.e(e, true);
            listener.onFailure(response.responseCode, param);
            return;
        }
        if (response.isSuccessful()) {
            listener.onSuccess(body, response.responseCode, param);
        } else {
            if (response.isWrongAppKey()) {
                // A wrong key and an invalid key both set the invalid flag.
                AppKeyState.INSTANCE.invalid.getAndSet(true);
                AbxLog.w("Warning!! :: wrong appkey : " + body, true);
            } else if (response.isInvalidAppKey()) {
                AppKeyState.INSTANCE.invalid.getAndSet(true);
                AbxLog.w("Warning!! :: Appkey is not valid. " + body, true);
                AbxLog.w("Broken connection to SelveDexRm. Skip retry uploading events. " + body, true);
                // An invalid key, unlike a wrong key, dispatches "SelvedexAllStop" as well.
                CommandDispatcher.INSTANCE.dispatch("SelvedexAllStop");
            } else {
                AbxLog.d("Broken connection to SelveDexRm. Skip retry uploading events. " + body, true);
            }
            // Every non-success status ends in onFailure, whichever branch logged it.
            listener.onFailure(response.responseCode, param);
        }
    }

    public Result<ApiResponse> parseResult(HttpRequestBuilder response){
        String body;
        try{
            body = response.getResponseString();
        }catch (Exception e){
            AbxLog.e(e, true);
            // A read failure carries the exception, while status failures below carry the response
            // body.
            return Error.of(e);
        }
        if (response.isSuccessful()) {
            ApiResponse apiResponse = new ApiResponse(response.responseCode, body);
            return Success.of(apiResponse);
        } else {
            if (response.isWrongAppKey()) {
                AppKeyState.INSTANCE.invalid.getAndSet(true);
                AbxLog.w("Warning!! :: wrong appkey : " + body, true);
                // Returns early with the same Error as the end of the method, skipping only the
                // stop dispatch.
                return Error.of(body);
            } else if (response.isInvalidAppKey()) {
                AppKeyState.INSTANCE.invalid.getAndSet(true);
                AbxLog.w("Warning!! :: Appkey is not valid. " + body, true);
                AbxLog.w("Broken connection to SelveDexRm. Skip retry uploading events. " + body, true);
                CommandDispatcher.INSTANCE.dispatch("SelvedexAllStop");
            } else {
                AbxLog.d("Broken connection to SelveDexRm. Skip retry uploading events. " + body, true);
            }
            return Error.of(body);
        }
    }
    public void handleDeeplinkResponse(HttpRequestBuilder response) {
        String body;
        try{
            body = response.getResponseString();
        }catch (Exception e){
            AbxLog.e(e, true);
            // A read failure here returns with no listener callback at all.
            return;
        }
        if (response.isSuccessful()) {
            // Only this exact text triggers a retry. A body such as {"deeplink": null} with a
            // space does not match and goes to onSuccess.
            if(body != null && body.equals("{\"deeplink\":null}")){
                scheduleRetry(response);
            }else {
                listener.onSuccess(body, response.responseCode, param);
            }
        } else {
            if (response.isWrongAppKey()) {
                AppKeyState.INSTANCE.invalid.getAndSet(true);
                AbxLog.w("Warning!! :: wrong appkey : " + body, true);
                // A wrong key is retried, while an invalid key fails at once.
                scheduleRetry(response);
            } else if (response.isInvalidAppKey()) {
                AppKeyState.INSTANCE.invalid.getAndSet(true);
                AbxLog.w("Warning!! :: Appkey is not valid. " + body, true);
                AbxLog.d("Broken connection to SelveDexRm. Skip retry uploading events. " + body, true);
                CommandDispatcher.INSTANCE.dispatch("SelvedexAllStop");
                listener.onFailure(response.responseCode, param);
            } else {
                AbxLog.d("Broken connection to SelveDexRm. Skip retry uploading events. " + body, true);
                listener.onFailure(response.responseCode, param);
            }
        }
    }

    /**
     * Trace for repeated null deeplinks: count 0 waits 5000 ms and becomes 1; then 10000 ms and
     * becomes 2; then 15000 ms and becomes 3. The next call hits the limit, calls onFailure and
     * resets the count to 0.
     */
    public final void scheduleRetry(HttpRequestBuilder response) {
        if (retryCount >= MAX_API_CONNECTION_RETRY_COUNT) {
            AbxLog.d("ApiConnectionManager retry failed. Skip retry uploading events.", true);
            listener.onFailure(response.responseCode, param);
            retryCount = 0;
            return;
        }

        // Each retry gets its own Timer and therefore its own background thread.
        Timer timer = new Timer();
        retryTask = new TimerTask() {
            @Override
            public void run() {
                // Cancelled from its only task, so the timer thread ends once the retry has run.
                timer.cancel();
                AbxLog.d("ApiConnectionManager retry : (" + (retryCount + 1) + "/" + MAX_API_CONNECTION_RETRY_COUNT + ")", true);
                // Incremented before re-handling, so the scheduleRetry call that this may reach
                // sees the new count.
                retryCount++;
                handleDeeplinkResponse(response);
            }
        };

        // Delay grows linearly: 5000 × (retryCount + 1) ms.
        timer.schedule(retryTask, API_CONNECTION_RETRY_INTERVAL_MS * (retryCount + 1));
    }
}
