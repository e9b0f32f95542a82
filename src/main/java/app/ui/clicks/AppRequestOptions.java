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

    public AppRequestOptions applyOptions(BaseRequestOptions<?> options) {
        return (AppRequestOptions) super.a(options);
    }

    @Override
    public Object clone() {
        return (AppRequestOptions) super.c_5();
    }

    @Override
    public BaseRequestOptions c_5() {
        return (AppRequestOptions) super.c_5();
    }

    @Override
    public BaseRequestOptions d(Class aClass) {
        return (AppRequestOptions) super.d(aClass);
    }

    @Override
    public BaseRequestOptions a(BaseRequestOptions aT) {
        return (AppRequestOptions) super.a(aT);
    }

    @Override
    public BaseRequestOptions e(DiskCacheStrategy strategy) {
        return (AppRequestOptions) super.e(strategy);
    }

    @Override
    public BaseRequestOptions m(int width, int height) {
        return (AppRequestOptions) super.m(width, height);
    }

    @Override
    public BaseRequestOptions q(Key strategy) {
        return (AppRequestOptions) super.q(strategy);
    }

    @Override
    public BaseRequestOptions r(float sizeMultiplier) {
        return (AppRequestOptions) super.r(sizeMultiplier);
    }

    @Override
    public BaseRequestOptions n(Priority priority) {
        return (AppRequestOptions) super.n(priority);
    }

    @Override
    public BaseRequestOptions h() {
        t2 = true;
        return this;
    }

    @Override
    public BaseRequestOptions p(Option option, Object aT) {
        return (AppRequestOptions) super.p(option, aT);
    }

    @Override
    public BaseRequestOptions s(boolean useAnimationPool) {
        return (AppRequestOptions) super.s(useAnimationPool);
    }

    @Override
    public BaseRequestOptions w(boolean onlyRetrieveFromCache) {
        return (AppRequestOptions) super.w(onlyRetrieveFromCache);
    }

    @Override
    public BaseRequestOptions i() {
        return (AppRequestOptions) super.i();
    }

    @Override
    public BaseRequestOptions k() {
        return (AppRequestOptions) super.k();
    }

    @Override
    public BaseRequestOptions j() {
        return (AppRequestOptions) super.j();
    }

    @Override
    public BaseRequestOptions t(Transformation transformation) {
        return (AppRequestOptions) u(transformation, true);
    }

    @Override
    public BaseRequestOptions b() {
        return (AppRequestOptions) super.b();
    }

    @Override
    public BaseRequestOptions f(DownsampleStrategy transformation) {
        return (AppRequestOptions) super.f(transformation);
    }
}
