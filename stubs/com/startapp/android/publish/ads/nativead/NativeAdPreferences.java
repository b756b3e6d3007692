package com.startapp.android.publish.ads.nativead;

/**
 * Stand-in for the StartApp ad SDK's native ad request settings; it keeps what is set.
 */
public class NativeAdPreferences {
    int adsNumber;

    public NativeAdPreferences setAdsNumber(int adsNumber) {
        this.adsNumber = adsNumber;
        return this;
    }

    public NativeAdPreferences setAutoBitmapDownload(boolean autoBitmapDownload) {
        // The argument is dropped here, as is the image size below; nothing is downloaded.
        return this;
    }

    public NativeAdPreferences setPrimaryImageSize(int size) {
        return this;
    }
}
