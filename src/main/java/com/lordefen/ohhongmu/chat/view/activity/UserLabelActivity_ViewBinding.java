/*
 * Binds the three BindView fields of UserLabelActivity to their layout ids by writing into the
 * activity's public fields, and sets them back to null on unbind.
 */
package com.lordefen.ohhongmu.chat.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lordefen.basemodule.widget.FlowLayout;

import com.lordefen.ohhongmu.R;

import butterknife.internal.Utils;

public class UserLabelActivity_ViewBinding implements Unbinder {
  private UserLabelActivity target;

  @UiThread
  public UserLabelActivity_ViewBinding(UserLabelActivity target) {
    // Without an explicit root, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserLabelActivity_ViewBinding(UserLabelActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or has another type, and the quoted field name labels
    // that error.
    target.layout = Utils.findRequiredViewAsType(source, R.id.ll_add_label, "field 'layout'", FlowLayout.class);
    target.labelsLayout = Utils.findRequiredViewAsType(source, R.id.ll_labels, "field 'labelsLayout'", FlowLayout.class);
    target.tvAllLable = Utils.findRequiredViewAsType(source, R.id.tv_all_labels, "field 'tvAllLable'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserLabelActivity target = this.target;
    // A second unbind throws, because the first one drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.labelsLayout = null;
    target.tvAllLable = null;
  }
}
