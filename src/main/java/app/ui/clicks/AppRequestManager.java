package app.ui.clicks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import d.c.a.i_2;
import d.c.a.j_2;
import d.c.a.o.l_2;
import d.c.a.o.q;
import d.c.a.r.f_2;

public class AppRequestManager extends j_2 {

    public AppRequestManager(d.c.a.c_2 glide, l_2 lifecycle, q treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public i_2 i(Class resourceClass) {
        return new AppRequestBuilder<>(d_5, this, resourceClass, q);
    }

    @Override
    public i_2 j() {
        return (AppRequestBuilder<Bitmap>) i(Bitmap.class).y_3(j_2.c_4);
    }

    @Override
    public i_2 k() {
        return (AppRequestBuilder<Drawable>) i(Drawable.class);
    }

    @Override
    public i_2 m(Uri uri) {
        return (AppRequestBuilder<Drawable>) k().D(uri);
    }

    @Override
    public void p(f_2 defaultOptions) {
        if (!(defaultOptions instanceof AppRequestOptions)) {
            defaultOptions = new AppRequestOptions().applyOptions(defaultOptions);
        }
        super.p(defaultOptions);
    }

}
