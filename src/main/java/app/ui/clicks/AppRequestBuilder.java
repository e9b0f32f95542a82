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

public class AppRequestBuilder<TranscodeType> extends RequestBuilder implements Cloneable {

    public AppRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public RequestBuilder D(Uri uri) {
        return (AppRequestBuilder) F(uri);
    }

    @Override
    public RequestBuilder E(Object model) {
        return (AppRequestBuilder) F(model);
    }

    @Override
    public RequestBuilder H(float sizeMultiplier) {
        return (AppRequestBuilder) super.H(sizeMultiplier);
    }

    @Override
    public AppRequestBuilder<TranscodeType> c_5() {
        return (AppRequestBuilder<TranscodeType>) super.c_5();
    }

    @Override
    public Object clone() {
        return c_5();
    }

    @Override
    public BaseRequestOptions a(BaseRequestOptions options) {
        return (AppRequestBuilder) super.y_3(options);
    }

    @Override
    public BaseRequestOptions d(Class resourceClass) {
        return (AppRequestBuilder) super.d(resourceClass);
    }

    @Override
    public BaseRequestOptions e(DiskCacheStrategy strategy) {
        return (AppRequestBuilder) super.e(strategy);
    }

    @Override
    public BaseRequestOptions m(int width, int height) {
        return (AppRequestBuilder) super.m(width, height);
    }

    @Override
    public BaseRequestOptions r(float sizeMultiplier) {
        return (AppRequestBuilder) super.r(sizeMultiplier);
    }

    @Override
    public BaseRequestOptions n(Priority priority) {
        return (AppRequestBuilder) super.n(priority);
    }

    @Override
    public BaseRequestOptions s(boolean skip) {
        return (AppRequestBuilder) super.s(skip);
    }

    @Override
    public BaseRequestOptions w(boolean onlyRetrieveFromCache) {
        return (AppRequestBuilder) super.w(onlyRetrieveFromCache);
    }

    @Override
    public BaseRequestOptions q(Key strategy) {
        return (AppRequestBuilder) super.q(strategy);
    }

    @Override
    public BaseRequestOptions p(Option option, Object value) {
        return (AppRequestBuilder) super.p(option, value);
    }

    @Override
    public BaseRequestOptions h() {
        t2 = true;
        return this;
    }

    @Override
    public BaseRequestOptions i() {
        return (AppRequestBuilder) super.i();
    }

    @Override
    public RequestBuilder y_3(BaseRequestOptions requestOptions) {
        return (AppRequestBuilder) super.y_3(requestOptions);
    }

    @Override
    public RequestBuilder x(RequestListener requestListener) {
        return (AppRequestBuilder) super.x(requestListener);
    }

    @Override
    public BaseRequestOptions k() {
        return (AppRequestBuilder) super.k();
    }

    @Override
    public BaseRequestOptions j() {
        return (AppRequestBuilder) super.j();
    }

    @Override
    public BaseRequestOptions t(Transformation transformation) {
        return (AppRequestBuilder) u(transformation, true);
    }

    @Override
    public BaseRequestOptions f(DownsampleStrategy transformation) {
        return (AppRequestBuilder) super.f(transformation);
    }

}
