/*
 * Binds LabelDetailActivity's name field, member grid and delete button by resource id, and clears
 * them again. The one-argument constructor searches the activity window's decor view.
 * Utils.findRequiredViewAsType fails when a view is missing or has the wrong type, naming the
 * field in its message. unbind nulls all three fields and throws if the bindings were already
 * cleared.
 */
package com.lordefen.ohhongmu.chat.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;

import com.hyphenate.easeui.widget.EaseExpandGridView;

import com.lordefen.ohhongmu.R;

import butterknife.internal.Utils;

public class LabelDetailActivity_ViewBinding implements Unbinder {
  private LabelDetailActivity target;

  @UiThread
  public LabelDetailActivity_ViewBinding(LabelDetailActivity target) {
    // Looks the views up in the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LabelDetailActivity_ViewBinding(LabelDetailActivity target, View source) {
    this.target = target;

    target.ed_label = Utils.findRequiredViewAsType(source, R.id.ed_label_name, "field 'ed_label'", EditText.class);
    target.gv_member = Utils.findRequiredViewAsType(source, R.id.gv_label_members, "field 'gv_member'", EaseExpandGridView.class);
    target.btnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete_label, "field 'btnDelete'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LabelDetailActivity target = this.target;
    // A second unbind fails here because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ed_label = null;
    target.gv_member = null;
    target.btnDelete = null;
  }
}
