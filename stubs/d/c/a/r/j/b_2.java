package d.c.a.r.j;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** Stand-in for Glide's BitmapImageViewTarget under its short name. */
public class b_2 extends e_2 {
    public b_2(ImageView view) {
        super(view);
    }

    @Override
    public void setResource(Bitmap bitmap) {
        view.setImageBitmap(bitmap);
    }
}
