package app.ui.clicks;

import android.content.Context;
import android.net.Uri;

import d.c.a.g_2;
import d.c.a.i_2;
import d.c.a.j_2;
import d.c.a.n.q;
import d.c.a.n.s.k_2;
import d.c.a.n.u.c.l_2;
import d.c.a.r.e_2;

public class AppRequestBuilder<TranscodeType> extends i_2 implements Cloneable {

    public AppRequestBuilder(d.c.a.c_2 glide, j_2 requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public i_2 D(Uri uri) {
        return (AppRequestBuilder) F(uri);
    }

    @Override
    public i_2 E(Object model) {
        return (AppRequestBuilder) F(model);
    }

    @Override
    public i_2 H(float sizeMultiplier) {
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
    public d.c.a.r.a a(d.c.a.r.a options) {
        return (AppRequestBuilder) super.y_3(options);
    }

    @Override
    public d.c.a.r.a d(Class resourceClass) {
        return (AppRequestBuilder) super.d(resourceClass);
    }

    @Override
    public d.c.a.r.a e(k_2 strategy) {
        return (AppRequestBuilder) super.e(strategy);
    }

    @Override
    public d.c.a.r.a m(int width, int height) {
        return (AppRequestBuilder) super.m(width, height);
    }

    @Override
    public d.c.a.r.a r(float sizeMultiplier) {
        return (AppRequestBuilder) super.r(sizeMultiplier);
    }

    @Override
    public d.c.a.r.a n(g_2 priority) {
        return (AppRequestBuilder) super.n(priority);
    }

    @Override
    public d.c.a.r.a s(boolean skip) {
        return (AppRequestBuilder) super.s(skip);
    }

    @Override
    public d.c.a.r.a w(boolean onlyRetrieveFromCache) {
        return (AppRequestBuilder) super.w(onlyRetrieveFromCache);
    }

    @Override
    public d.c.a.r.a q(d.c.a.n.k_2 strategy) {
        return (AppRequestBuilder) super.q(strategy);
    }

    @Override
    public d.c.a.r.a p(d.c.a.n.l_2 option, Object value) {
        return (AppRequestBuilder) super.p(option, value);
    }

    @Override
    public d.c.a.r.a h() {
        t2 = true;
        return this;
    }

    @Override
    public d.c.a.r.a i() {
        return (AppRequestBuilder) super.i();
    }

    @Override
    public i_2 y_3(d.c.a.r.a requestOptions) {
        return (AppRequestBuilder) super.y_3(requestOptions);
    }

    @Override
    public i_2 x(e_2 requestListener) {
        return (AppRequestBuilder) super.x(requestListener);
    }

    @Override
    public d.c.a.r.a k() {
        return (AppRequestBuilder) super.k();
    }

    @Override
    public d.c.a.r.a j() {
        return (AppRequestBuilder) super.j();
    }

    @Override
    public d.c.a.r.a t(q transformation) {
        return (AppRequestBuilder) u(transformation, true);
    }

    @Override
    public d.c.a.r.a f(l_2 transformation) {
        return (AppRequestBuilder) super.f(transformation);
    }

}
