/*
 * Assigns the activity's two ButterKnife-bound layouts from a view tree and clears them again on
 * unbind. The one-argument constructor searches the window's decor view; findRequiredViewAsType
 * fails, naming the field, if a view is missing or has another type.
 */
package com.lordefen.ohhongmu.red_packet.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.lordefen.ohhongmu.R;

import butterknife.internal.Utils;

public class SendRedPacketActivity_ViewBinding implements Unbinder {
    private SendRedPacketActivity target;

    @UiThread
    public SendRedPacketActivity_ViewBinding(SendRedPacketActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SendRedPacketActivity_ViewBinding(SendRedPacketActivity target, View source) {
        this.target = target;

        target.rl_title = Utils.findRequiredViewAsType(source, R.id.reuse_view_title_layout, "field 'rl_title'", RelativeLayout.class);
        target.rl_num = Utils.findRequiredViewAsType(source, R.id.rl_group_red_num, "field 'rl_num'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SendRedPacketActivity target = this.target;
        // Unbinding works only once, because target is cleared after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rl_title = null;
        target.rl_num = null;
    }
}
