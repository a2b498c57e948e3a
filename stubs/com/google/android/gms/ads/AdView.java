/*
 * Stand-in for the Google Mobile Ads banner view, which is not served by Maven Central. It is an
 * empty view: it shows no ad and loads nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
