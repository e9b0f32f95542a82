/*
 * Subclasses Glide's request builder so that chained calls keep returning this builder type. Most
 * overrides call the inherited implementation and cast the result to AppRequestBuilder; lock sets
 * the locked flag itself. Instances come from AppRequestManager.as, so model, thumbnail, cache,
 * size, priority, listener and transformation settings chained on them stay on this subclass.
 */
package app.ui.clicks;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * TranscodeType is the resource class handed to the constructor, such as Bitmap or Drawable from
 * AppRequestManager; it is tied only to that argument because the superclass is used raw.
 */
public class AppRequestBuilder<TranscodeType> extends RequestBuilder implements Cloneable {

    public AppRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public RequestBuilder load(Uri uri) {
        // Stores the model through loadGeneric. The cast holds as long as that call returns this
        // same builder, which the following options in the chain then modify.
        return (AppRequestBuilder) loadGeneric(uri);
    }

    @Override
    public RequestBuilder load(Object model) {
        return (AppRequestBuilder) loadGeneric(model);
    }

    @Override
    public RequestBuilder thumbnail(float sizeMultiplier) {
        // The thumbnail size is given as a fraction of the full request's size, and the result is
        // cast back so the chain can go on with this subclass.
        return (AppRequestBuilder) super.thumbnail(sizeMultiplier);
    }

    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        // Object.clone keeps the runtime class, so the copy is an AppRequestBuilder and this cast
        // does not fail.
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public BaseRequestOptions decode(Class resourceClass) {
        return (AppRequestBuilder) super.decode(resourceClass);
    }

    @Override
    public BaseRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (AppRequestBuilder) super.diskCacheStrategy(strategy);
    }

    @Override
    public BaseRequestOptions override(int width, int height) {
        return (AppRequestBuilder) super.override(width, height);
    }

    @Override
    public BaseRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (AppRequestBuilder) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public BaseRequestOptions priority(Priority priority) {
        return (AppRequestBuilder) super.priority(priority);
    }

    @Override
    public BaseRequestOptions skipMemoryCache(boolean skip) {
        return (AppRequestBuilder) super.skipMemoryCache(skip);
    }

    @Override
    public BaseRequestOptions useAnimationPool(boolean flag) {
        return (AppRequestBuilder) super.useAnimationPool(flag);
    }

    @Override
    public BaseRequestOptions signature(Key signature) {
        return (AppRequestBuilder) super.signature(signature);
    }

    @Override
    public BaseRequestOptions set(Option option, Object value) {
        return (AppRequestBuilder) super.set(option, value);
    }

    @Override
    public BaseRequestOptions lock() {
        // Sets the locked flag directly instead of calling the inherited lock, and returns this
        // same object, so the caller keeps the subclass instance.
        isLocked = true;
        return this;
    }

    @Override
    public BaseRequestOptions optionalCenterCrop() {
        return (AppRequestBuilder) super.optionalCenterCrop();
    }

    @Override
    public RequestBuilder apply(BaseRequestOptions requestOptions) {
        // Merges the settings of the given options into this builder; AppRequestOptions and plain
        // RequestOptions are both accepted because the parameter is their common base type.
        return (AppRequestBuilder) super.apply(requestOptions);
    }

    @Override
    public RequestBuilder addListener(RequestListener requestListener) {
        return (AppRequestBuilder) super.addListener(requestListener);
    }

    @Override
    public BaseRequestOptions optionalFitCenter() {
        return (AppRequestBuilder) super.optionalFitCenter();
    }

    @Override
    public BaseRequestOptions optionalCenterInside() {
        return (AppRequestBuilder) super.optionalCenterInside();
    }

    @Override
    public BaseRequestOptions transform(Transformation transformation) {
        // Delegates to the two-argument transform overload with true as the second argument, then
        // casts the result back to this builder type.
        return (AppRequestBuilder) transform(transformation, true);
    }

    @Override
    public BaseRequestOptions downsample(DownsampleStrategy strategy) {
        return (AppRequestBuilder) super.downsample(strategy);
    }

}
