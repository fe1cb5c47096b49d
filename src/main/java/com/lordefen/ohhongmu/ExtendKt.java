package com.lordefen.ohhongmu;

import com.lordefen.basemodule.common.MBCApplication;
import com.lordefen.ohhongmu.utils.ScreenUtils;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, d1 = {"\0\f\n\0\n\u0002\u0010\b\n\u0002\u0010\u0007\n\0\u001a\f\u0010\0\u001a\u00020\u0001*\u00020\u0002H\u0002\u001a\f\u0010\0\u001a\u00020\u0001*\u00020\u0001H\u0002\u00a8\u0006\u0003"}, d2 = {"toPx", "", "", "immodule_release"}, k = 2, mv = {1, 1, 13})
public final class ExtendKt {
    /**
     * dp 转px
     */
    private static final int toPx(int dp) {
        return ScreenUtils.dp2px(MBCApplication.getContext(), dp);
    }

    /**
     * dp 转px
     */
    private static final int toPx(float dp) {
        return ScreenUtils.dp2px(MBCApplication.getContext(), dp);
    }
}
