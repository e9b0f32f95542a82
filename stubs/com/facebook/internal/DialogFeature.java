package com.facebook.internal;

/** Stand-in for Facebook's DialogFeature. */
public enum DialogFeature {
    SHARE_DIALOG
}
