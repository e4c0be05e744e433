/* Stand-in for the Google ads SDK's AdView (no ad network here): a plain View where no ad ever loads. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context pContext) {
        super(pContext);
    }

    public void setAdUnitId(String pAdUnitId) {
    }

    public void setAdSize(AdSize pAdSize) {
    }

    /**
     * Unlike the SDK, this sends no request.
     */
    public void loadAd(AdRequest pAdRequest) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
