package app.ui.clicks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class AppRequestManager extends RequestManager {

    public AppRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public RequestBuilder i(Class resourceClass) {
        return new AppRequestBuilder<>(d_5, this, resourceClass, q);
    }

    @Override
    public RequestBuilder j() {
        return (AppRequestBuilder<Bitmap>) i(Bitmap.class).y_3(RequestManager.c_4);
    }

    @Override
    public RequestBuilder k() {
        return (AppRequestBuilder<Drawable>) i(Drawable.class);
    }

    @Override
    public RequestBuilder m(Uri uri) {
        return (AppRequestBuilder<Drawable>) k().D(uri);
    }

    @Override
    public void p(RequestOptions defaultOptions) {
        if (!(defaultOptions instanceof AppRequestOptions)) {
            defaultOptions = new AppRequestOptions().applyOptions(defaultOptions);
        }
        super.p(defaultOptions);
    }

}
