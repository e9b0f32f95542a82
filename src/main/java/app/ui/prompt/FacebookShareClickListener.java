package app.ui.prompt;

import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.ui.clicks.DebouncedClickListener;

import java.util.ArrayList;

public class FacebookShareClickListener extends DebouncedClickListener {

    public final d.e.h0.c.a shareDialog;
    public final AlertDialog dialog;

    public FacebookShareClickListener(AlertDialog dialog, d.e.h0.c.a shareDialog) {
        this.dialog = dialog;
        this.shareDialog = shareDialog;
    }

    @Override
    public void onDoubleClick(View view) {

    }

    @Override
    public void onSingleClick(View view) {
        dialog.dismiss();

        boolean canShow = d.e.h0.c.a.d(d.e.h0.b.f_2.class);
        if (!canShow) {
            com.facebook.internal.f_2 appCall = d.e.h0.c.a.f(d.e.h0.b.f_2.class);
            canShow = appCall != null && com.facebook.common.a.c(appCall);
        }
        if (canShow) {
            d.e.h0.b.f_2.b_2 linkContentBuilder = new d.e.h0.b.f_2.b_2();
            linkContentBuilder.a = Uri.parse("https://play.google.com/store/apps/details?id=com.eaglesoft.vninevpn");
            com.facebook.internal.a shareCall = null;
            d.e.h0.b.f_2 linkContent = new d.e.h0.b.f_2(linkContentBuilder, null);

            // Mode handlers are created lazily on first use
            if (shareDialog.c == null) {
                ArrayList list = new ArrayList<>();
                list.add(shareDialog.new e_2(null));
                list.add(shareDialog.new c_2(null));
                list.add(shareDialog.new g_2(null));
                list.add(shareDialog.new b_2(null));
                list.add(shareDialog.new f_2(null));
                shareDialog.c = list;
            }
            // The first handler that accepts the content builds the call
            for (com.facebook.internal.h_2.a handler : shareDialog.c) {
                if (!handler.a(linkContent, true)) {
                    continue;
                }
                try {
                    shareCall = handler.b(linkContent);
                } catch (d.e.h_2 e) {
                    shareCall = shareDialog.e();
                    com.facebook.common.a.A(shareCall, e);
                }
                break;
            }
            if (shareCall == null) {
                shareCall = shareDialog.e();
                com.facebook.common.a.A(shareCall,
                        new d.e.h_2("Unable to show the provided content via the web or the installed version of the Facebook app. Some dialogs are only supported starting API 14."));
            }
            shareDialog.b.startActivityForResult(shareCall.c, shareCall.d);
            shareCall.a();
        }
    }
}
