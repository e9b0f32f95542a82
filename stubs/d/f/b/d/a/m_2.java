package d.f.b.d.a;

import com.google.android.gms.ads.LoadAdError;

/** Stand-in for Google Mobile Ads' LoadAdError under its short name: the real-name stand-in is it. */
public class m_2 extends LoadAdError {
    public m_2(int code, String message) {
        super(code, message);
    }
}
