package com.eaglesoft.vninevpn;

import d.d.a.premium.LoginCheckActivity;

/**
 * The review prompt that opens after the connect interstitial.
 */
public class ReviewActivity extends LoginCheckActivity {
}
