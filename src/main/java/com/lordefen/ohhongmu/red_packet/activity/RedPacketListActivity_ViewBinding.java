/*
 * Wires RedPacketListActivity's view fields to its layout. The constructor looks each required
 * view up in the given root, or in the window's decor view, and stores it in the matching field;
 * unbind nulls those fields again. No click listeners are set here, so unbind has nothing else to
 * undo.
 */
package com.lordefen.ohhongmu.red_packet.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lordefen.basemodule.widget.ScrollListView;

import com.lordefen.ohhongmu.R;

import butterknife.internal.Utils;

public class RedPacketListActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind can reach the fields it clears; null after the first unbind.
   */
  private RedPacketListActivity target;

  @UiThread
  public RedPacketListActivity_ViewBinding(RedPacketListActivity target) {
    // Without an explicit root, the whole window is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RedPacketListActivity_ViewBinding(RedPacketListActivity target, View source) {
    this.target = target;

    // Several ids differ from the field names, such as img_avatar from R.id.img_red_packet_avatar
    // and rl_title from R.id.reuse_view_title_layout; each lookup throws if the view is missing or
    // of another type.
    target.img_avatar = Utils.findRequiredViewAsType(source, R.id.img_red_packet_avatar, "field 'img_avatar'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.red_packet_name, "field 'tv_name'", TextView.class);
    target.tv_msg = Utils.findRequiredViewAsType(source, R.id.red_packet_msg, "field 'tv_msg'", TextView.class);
    target.lv_red_packet = Utils.findRequiredViewAsType(source, R.id.red_packet_list, "field 'lv_red_packet'", ScrollListView.class);
    target.ll_red_packet_money = Utils.findRequiredViewAsType(source, R.id.ll_red_packet_money, "field 'll_red_packet_money'", LinearLayout.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.red_packet_money, "field 'tv_money'", TextView.class);
    target.rl_title = Utils.findRequiredViewAsType(source, R.id.reuse_view_title_layout, "field 'rl_title'", RelativeLayout.class);
    target.tv_num = Utils.findRequiredViewAsType(source, R.id.tv_red_packet_num, "field 'tv_num'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedPacketListActivity target = this.target;
    // A second unbind fails here rather than touching an activity already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_avatar = null;
    target.tv_name = null;
    target.tv_msg = null;
    target.lv_red_packet = null;
    target.ll_red_packet_money = null;
    target.tv_money = null;
    target.rl_title = null;
    target.tv_num = null;
  }
}
