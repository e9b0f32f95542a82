/*
 * Implements the opener by handing each campaign id and its completion straight to the repository.
 * The repository alone decides whether the campaign is shown and what result the completion gets.
 */
package io.selvedex.sdk.inappmessage;

import io.selvedex.sdk.api.Repository;
import io.selvedex.sdk.component.SdkComponent;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.Empty;
import io.selvedex.sdk.domain.model.Result;

/**
 * Opens campaigns through the repository, which shows them over the current activity.
 */
public class InAppMessageOpenerImpl implements InAppMessageOpener {

    public final Repository repository;

    public InAppMessageOpenerImpl(SdkComponent sdkComponent, Repository repository) {
        this.repository = repository;
    }

    @Override
    public void openInAppMessage(String campaignId, Completion<Result<Empty>> completion) {
        repository.openInAppMessage(campaignId, completion);
    }
}
