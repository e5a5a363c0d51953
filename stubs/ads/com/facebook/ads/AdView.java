/*
 * Stand-in for the Facebook Audience Network SDK, which no registry here serves: just the members
 * the app calls. No ad ever loads.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A plain empty view that takes no room unless its layout gives it some. */
public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Never loads, unlike the SDK's loadAd.
     */
    public void loadAd() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }
}
