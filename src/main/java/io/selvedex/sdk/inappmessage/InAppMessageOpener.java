/*
 * Callers pass a campaign id and receive the outcome of showing it through the completion.
 */
package io.selvedex.sdk.inappmessage;

import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.Empty;
import io.selvedex.sdk.domain.model.Result;

/**
 * Shows a stored campaign on request.
 */
public interface InAppMessageOpener {

    void openInAppMessage(String campaignId, Completion<Result<Empty>> completion);
}
