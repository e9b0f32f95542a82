/*
 * Makes AppRequestBuilder the builder for every request started through this manager: as creates
 * it, asBitmap and asDrawable go through as, and load(Uri) goes through asDrawable. Default
 * options passed to setRequestOptions are converted to AppRequestOptions before the superclass
 * stores them.
 */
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
    public RequestBuilder as(Class resourceClass) {
        return new AppRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public RequestBuilder asBitmap() {
        // Applies the manager's bitmap decode options to the new builder, so the request decodes
        // to Bitmap.
        return (AppRequestBuilder<Bitmap>) as(Bitmap.class).apply(RequestManager.DECODE_TYPE_BITMAP);
    }

    @Override
    public RequestBuilder asDrawable() {
        return (AppRequestBuilder<Drawable>) as(Drawable.class);
    }

    @Override
    public RequestBuilder load(Uri uri) {
        return (AppRequestBuilder<Drawable>) asDrawable().load(uri);
    }

    @Override
    public void setRequestOptions(RequestOptions defaultOptions) {
        // Any other options object is copied into a fresh AppRequestOptions through applyOptions.
        // For example, plain options carrying override(100, 100) reach the superclass as
        // AppRequestOptions with that same size.
        if (!(defaultOptions instanceof AppRequestOptions)) {
            defaultOptions = new AppRequestOptions().applyOptions(defaultOptions);
        }
        super.setRequestOptions(defaultOptions);
    }

}
