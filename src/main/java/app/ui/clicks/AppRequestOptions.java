package app.ui.clicks;

import d.c.a.g_2;
import d.c.a.n.q;
import d.c.a.n.s.k_2;
import d.c.a.n.u.c.l_2;
import d.c.a.r.f_2;

public final class AppRequestOptions extends f_2 implements Cloneable {

    public AppRequestOptions applyOptions(d.c.a.r.a<?> options) {
        return (AppRequestOptions) super.a(options);
    }

    @Override
    public Object clone() {
        return (AppRequestOptions) super.c_5();
    }

    @Override
    public d.c.a.r.a c_5() {
        return (AppRequestOptions) super.c_5();
    }

    @Override
    public d.c.a.r.a d(Class aClass) {
        return (AppRequestOptions) super.d(aClass);
    }

    @Override
    public d.c.a.r.a a(d.c.a.r.a aT) {
        return (AppRequestOptions) super.a(aT);
    }

    @Override
    public d.c.a.r.a e(k_2 strategy) {
        return (AppRequestOptions) super.e(strategy);
    }

    @Override
    public d.c.a.r.a m(int width, int height) {
        return (AppRequestOptions) super.m(width, height);
    }

    @Override
    public d.c.a.r.a q(d.c.a.n.k_2 strategy) {
        return (AppRequestOptions) super.q(strategy);
    }

    @Override
    public d.c.a.r.a r(float sizeMultiplier) {
        return (AppRequestOptions) super.r(sizeMultiplier);
    }

    @Override
    public d.c.a.r.a n(g_2 priority) {
        return (AppRequestOptions) super.n(priority);
    }

    @Override
    public d.c.a.r.a h() {
        t2 = true;
        return this;
    }

    @Override
    public d.c.a.r.a p(d.c.a.n.l_2 option, Object aT) {
        return (AppRequestOptions) super.p(option, aT);
    }

    @Override
    public d.c.a.r.a s(boolean useAnimationPool) {
        return (AppRequestOptions) super.s(useAnimationPool);
    }

    @Override
    public d.c.a.r.a w(boolean onlyRetrieveFromCache) {
        return (AppRequestOptions) super.w(onlyRetrieveFromCache);
    }

    @Override
    public d.c.a.r.a i() {
        return (AppRequestOptions) super.i();
    }

    @Override
    public d.c.a.r.a k() {
        return (AppRequestOptions) super.k();
    }

    @Override
    public d.c.a.r.a j() {
        return (AppRequestOptions) super.j();
    }

    @Override
    public d.c.a.r.a t(q transformation) {
        return (AppRequestOptions) u(transformation, true);
    }

    @Override
    public d.c.a.r.a b() {
        return (AppRequestOptions) super.b();
    }

    @Override
    public d.c.a.r.a f(l_2 transformation) {
        return (AppRequestOptions) super.f(transformation);
    }
}
