package com.facebook.share.model;

import android.net.Uri;

/** Stand-in for Facebook's ShareLinkContent: contentUrl the link; Builder builds it. */
public class ShareLinkContent {
    public final Uri contentUrl;

    private ShareLinkContent(Builder builder) {
        this.contentUrl = builder.contentUrl;
    }

    public static class Builder {
        public Uri contentUrl;

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
