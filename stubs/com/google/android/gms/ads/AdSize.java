/* Stand-in for the Google ads SDK's AdSize (no ad network here). */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
