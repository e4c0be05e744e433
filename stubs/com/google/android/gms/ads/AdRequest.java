/* Stand-in for the Google ads SDK's AdRequest (no ad network here). */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
