/*
 * Extends Glide's RequestOptions so that chained option calls return AppRequestOptions. Each
 * override calls the inherited version and casts the result back. The exceptions are lock, which
 * sets the locked flag itself, and transform, which uses the two-argument overload.
 * AppRequestManager.setRequestOptions relies on applyOptions to turn any other options object into
 * this type before storing it as the manager's default.
 */
package app.ui.clicks;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class AppRequestOptions extends RequestOptions implements Cloneable {

    /**
     * Merges the settings of options into this instance through the inherited apply and returns it
     * already typed as AppRequestOptions, so callers need no cast.
     */
    public AppRequestOptions applyOptions(BaseRequestOptions<?> options) {
        return (AppRequestOptions) super.apply(options);
    }

    @Override
    public BaseRequestOptions clone() {
        // The cast holds because Object.clone keeps the runtime class of this final type.
        return (AppRequestOptions) super.clone();
    }

    @Override
    public BaseRequestOptions decode(Class aClass) {
        return (AppRequestOptions) super.decode(aClass);
    }

    @Override
    public BaseRequestOptions apply(BaseRequestOptions options) {
        return (AppRequestOptions) super.apply(options);
    }

    @Override
    public BaseRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (AppRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public BaseRequestOptions override(int width, int height) {
        return (AppRequestOptions) super.override(width, height);
    }

    @Override
    public BaseRequestOptions signature(Key signature) {
        return (AppRequestOptions) super.signature(signature);
    }

    @Override
    public BaseRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public BaseRequestOptions priority(Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    @Override
    public BaseRequestOptions lock() {
        // Sets the locked flag directly instead of calling the inherited lock, and returns this
        // same object rather than a copy.
        isLocked = true;
        return this;
    }

    @Override
    public BaseRequestOptions set(Option option, Object value) {
        return (AppRequestOptions) super.set(option, value);
    }

    @Override
    public BaseRequestOptions skipMemoryCache(boolean skip) {
        return (AppRequestOptions) super.skipMemoryCache(skip);
    }

    @Override
    public BaseRequestOptions useAnimationPool(boolean flag) {
        return (AppRequestOptions) super.useAnimationPool(flag);
    }

    @Override
    public BaseRequestOptions optionalCenterCrop() {
        return (AppRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public BaseRequestOptions optionalFitCenter() {
        return (AppRequestOptions) super.optionalFitCenter();
    }

    @Override
    public BaseRequestOptions optionalCenterInside() {
        return (AppRequestOptions) super.optionalCenterInside();
    }

    @Override
    public BaseRequestOptions transform(Transformation transformation) {
        // Passes true as the second argument of the two-argument transform overload and casts the
        // returned options back to this class.
        return (AppRequestOptions) transform(transformation, true);
    }

    @Override
    public BaseRequestOptions autoClone() {
        // The cast holds as long as the inherited call returns this object or a clone, since both
        // keep this final class.
        return (AppRequestOptions) super.autoClone();
    }

    @Override
    public BaseRequestOptions downsample(DownsampleStrategy strategy) {
        return (AppRequestOptions) super.downsample(strategy);
    }
}
