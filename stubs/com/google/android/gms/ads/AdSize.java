// Stand-in for the banner size of the Google Mobile Ads SDK, which is not served here. MA asks
// for the size under the field name g; it is a plain width and height in dp.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize g = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
