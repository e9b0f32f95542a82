package d.c.a.r.j;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** Stand-in for Glide's ImageViewTarget under its short name: puts the loaded image into the view. */
public abstract class e_2 {
    protected final ImageView view;

    protected e_2(ImageView view) {
        this.view = view;
    }

    public abstract void setResource(Bitmap bitmap);
}
