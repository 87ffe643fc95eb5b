// Small working replacement for CropIwa: which image a crop is taken from (read again at full
// resolution when cropping).
package com.steelkiwi.cropiwa.config;

import android.net.Uri;

public class CropIwaSaveConfig {
    private final Uri imageUri;

    public CropIwaSaveConfig(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public Uri getImageUri() {
        return imageUri;
    }
}
