// Stand-in for SimpleCropView's FreeCropImageView (not served by Maven Central): only its
// CropMode, which the app passes to ImagePicker as a setting.
package com.isseiaoki.simplecropview;

public final class FreeCropImageView {
    public enum CropMode {
        FREE
    }

    private FreeCropImageView() {
    }
}
