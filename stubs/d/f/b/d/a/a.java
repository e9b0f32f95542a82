package d.f.b.d.a;

import com.google.android.gms.ads.AdError;

/** Stand-in for Google Mobile Ads' AdError under its short name: the real-name stand-in is it. */
public class a extends AdError {
    public a(int code, String message) {
        super(code, message);
    }
}
