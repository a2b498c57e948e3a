/*
 * Stand-in for the Google Mobile Ads banner view, which is not served by Maven Central. It is an
 * empty layout that takes no room: it shows no ad and loads nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty in this stub, unlike the real AdView, whose loadAd fetches an ad for the request and
     * shows it.
     */
    public void loadAd(AdRequest request) {
    }
}
