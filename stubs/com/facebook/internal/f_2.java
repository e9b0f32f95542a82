package com.facebook.internal;

/** Stand-in for Facebook's DialogFeature under its short name. */
public enum f_2 {
    SHARE_DIALOG
}
