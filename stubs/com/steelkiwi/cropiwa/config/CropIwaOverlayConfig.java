// Small working replacement for CropIwa's overlay settings (com.steelkiwi.cropiwa), which no
// registry serves: the crop frame's border; apply() redraws the view with them.
package com.steelkiwi.cropiwa.config;

import android.view.View;

public class CropIwaOverlayConfig {
    private final View view;
    private int borderColor = 0xffffffff;
    private int borderStrokeWidth = 4;

    public CropIwaOverlayConfig(View view) {
        this.view = view;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public CropIwaOverlayConfig setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    public int getBorderStrokeWidth() {
        return borderStrokeWidth;
    }

    public CropIwaOverlayConfig setBorderStrokeWidth(int borderStrokeWidth) {
        this.borderStrokeWidth = borderStrokeWidth;
        return this;
    }

    /** The frame is a fixed square either way; a resizable (dynamic) frame is not offered. */
    public CropIwaOverlayConfig setDynamicCrop(boolean dynamicCrop) {
        return this;
    }

    public void apply() {
        view.invalidate();
    }
}
