package com.bumptech.glide.request;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Stand-in for Glide's BaseRequestOptions under short member names. The image is loaded as it is and
 * the ImageView's scale type fits it, so the options are accepted and not applied; c keeps the
 * flags the callers read (2048 once a transformation is set), n2 whether a transformation may be
 * picked from the scale type, t2 whether the options are locked.
 */
public abstract class BaseRequestOptions<T extends BaseRequestOptions<T>> implements Cloneable {
    public int c;
    public boolean n2 = true;
    public boolean t2;

    public static boolean g(int fields, int flag) {
        return (fields & flag) != 0;
    }

    public T a(BaseRequestOptions<?> other) {
        c |= other.c;
        return (T) this;
    }

    public T b() {
        return (T) this;
    }

    public T c_5() {
        try {
            BaseRequestOptions<?> copy = (BaseRequestOptions<?>) super.clone();
            copy.t2 = false;
            return (T) copy;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public T d(Class<?> resourceClass) {
        return (T) this;
    }

    public T e(DiskCacheStrategy strategy) {
        return (T) this;
    }

    public T f(DownsampleStrategy strategy) {
        return (T) this;
    }

    public T h() {
        t2 = true;
        return (T) this;
    }

    public T i() {
        return (T) this;
    }

    public T j() {
        return (T) this;
    }

    public T k() {
        return (T) this;
    }

    public T m(int width, int height) {
        return (T) this;
    }

    public T n(Priority priority) {
        return (T) this;
    }

    public T p(Option option, Object value) {
        return (T) this;
    }

    public T q(Key signature) {
        return (T) this;
    }

    public T r(float sizeMultiplier) {
        return (T) this;
    }

    public T s(boolean skip) {
        return (T) this;
    }

    public T t(Transformation transformation) {
        return u(transformation, true);
    }

    public T u(Transformation transformation, boolean isRequired) {
        c |= 2048;
        return (T) this;
    }

    public T w(boolean onlyRetrieveFromCache) {
        return (T) this;
    }
}
