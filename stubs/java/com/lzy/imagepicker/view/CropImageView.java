// Stand-in for lzy ImagePicker's CropImageView (ImagePicker is not served by Maven Central):
// only its crop-frame Style, which the app passes to ImagePicker as a setting.
package com.lzy.imagepicker.view;

public final class CropImageView {
    public enum Style {
        RECTANGLE
    }

    private CropImageView() {
    }
}
