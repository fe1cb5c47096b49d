/*
 * Wires OpenRedPacketActivity's fields and clicks to the views of its layout. The constructor
 * looks each view up in the given root, or in the window's decor view, stores it in the matching
 * activity field, and gives tv_open, tv_detail and icon_close a click listener that calls execute.
 * unbind reverses this and may run only once per binding.
 */
package com.lordefen.ohhongmu.red_packet.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lordefen.ohhongmu.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OpenRedPacketActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind can clear the activity's fields; null once unbind has run.
   */
  private OpenRedPacketActivity target;

  /**
   * The three clickable views are kept here so unbind can remove their listeners after the
   * activity's fields are nulled.
   */
  private View view2131493620;

  private View view2131493589;

  private View view2131493124;

  @UiThread
  public OpenRedPacketActivity_ViewBinding(OpenRedPacketActivity target) {
    // Without an explicit root, the whole window is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OpenRedPacketActivity_ViewBinding(final OpenRedPacketActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type, so a layout
    // change shows up at bind time, not as a later null.
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_msg = Utils.findRequiredViewAsType(source, R.id.tv_red_msg, "field 'tv_msg'", TextView.class);
    target.img_avatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'img_avatar'", ImageView.class);
    // tv_open is looked up once and used both as a field and as a click source.
    view = Utils.findRequiredView(source, R.id.tv_open, "field 'tv_open' and method 'execute'");
    target.tv_open = Utils.castView(view, R.id.tv_open, "field 'tv_open'", TextView.class);
    view2131493620 = view;
    // Each DebouncingOnClickListener passes the tapped view on to execute.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.execute(v);
      }
    });
    target.tv_send_you = Utils.findRequiredViewAsType(source, R.id.tv_send_you, "field 'tv_send_you'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_detail, "field 'tv_detail' and method 'execute'");
    target.tv_detail = Utils.castView(view, R.id.tv_detail, "field 'tv_detail'", TextView.class);
    view2131493589 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.execute(v);
      }
    });
    // icon_close gets a listener but no field; execute tells it apart by id.
    view = Utils.findRequiredView(source, R.id.icon_close, "method 'execute'");
    view2131493124 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.execute(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OpenRedPacketActivity target = this.target;
    // A second unbind call fails here instead of nulling an activity twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;
    target.tv_msg = null;
    target.img_avatar = null;
    target.tv_open = null;
    target.tv_send_you = null;
    target.tv_detail = null;

    // Removing the listeners drops the anonymous classes' hold on the activity.
    view2131493620.setOnClickListener(null);
    view2131493620 = null;
    view2131493589.setOnClickListener(null);
    view2131493589 = null;
    view2131493124.setOnClickListener(null);
    view2131493124 = null;
  }
}
