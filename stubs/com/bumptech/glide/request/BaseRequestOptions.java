package com.bumptech.glide.request;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Stand-in for Glide's BaseRequestOptions. The image is loaded as it is and the ImageView's scale
 * type fits it, so the options are accepted and not applied; fields keeps the flags the callers
 * read (2048 once a transformation is set), isTransformationAllowed whether a transformation may
 * be picked from the scale type, isLocked whether the options are locked.
 */
public abstract class BaseRequestOptions<T extends BaseRequestOptions<T>> implements Cloneable {
    public int fields;
    public boolean isTransformationAllowed = true;
    public boolean isLocked;

    public static boolean isSet(int fields, int flag) {
        return (fields & flag) != 0;
    }

    public T apply(BaseRequestOptions<?> other) {
        fields |= other.fields;
        return (T) this;
    }

    public T autoClone() {
        return (T) this;
    }

    public T clone() {
        try {
            BaseRequestOptions<?> copy = (BaseRequestOptions<?>) super.clone();
            copy.isLocked = false;
            return (T) copy;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public T decode(Class<?> resourceClass) {
        return (T) this;
    }

    public T diskCacheStrategy(DiskCacheStrategy strategy) {
        return (T) this;
    }

    public T downsample(DownsampleStrategy strategy) {
        return (T) this;
    }

    public T lock() {
        isLocked = true;
        return (T) this;
    }

    public T optionalCenterCrop() {
        return (T) this;
    }

    public T optionalCenterInside() {
        return (T) this;
    }

    public T optionalFitCenter() {
        return (T) this;
    }

    public T override(int width, int height) {
        return (T) this;
    }

    public T priority(Priority priority) {
        return (T) this;
    }

    public T set(Option option, Object value) {
        return (T) this;
    }

    public T signature(Key signature) {
        return (T) this;
    }

    public T sizeMultiplier(float sizeMultiplier) {
        return (T) this;
    }

    public T skipMemoryCache(boolean skip) {
        return (T) this;
    }

    public T transform(Transformation transformation) {
        return transform(transformation, true);
    }

    public T transform(Transformation transformation, boolean isRequired) {
        fields |= 2048;
        return (T) this;
    }

    public T useAnimationPool(boolean flag) {
        return (T) this;
    }
}
