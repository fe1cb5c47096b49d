/*
 * Binds the remark field, the label flow layout and the clear button of UserRemarkActivity by id
 * into its public fields, and sets them back to null on unbind.
 */
package com.lordefen.ohhongmu.chat.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;

import com.lordefen.basemodule.widget.FlowLayout;

import com.lordefen.ohhongmu.R;

import butterknife.internal.Utils;

public class UserRemarkActivity_ViewBinding implements Unbinder {
  private UserRemarkActivity target;

  @UiThread
  public UserRemarkActivity_ViewBinding(UserRemarkActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserRemarkActivity_ViewBinding(UserRemarkActivity target, View source) {
    this.target = target;

    // Each required lookup fails when the id is absent or the view has another type, naming the
    // field in the error.
    target.edRemark = Utils.findRequiredViewAsType(source, R.id.ed_user_remark, "field 'edRemark'", EditText.class);
    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.fl_user_label, "field 'flowLayout'", FlowLayout.class);
    target.btn_clean = Utils.findRequiredViewAsType(source, R.id.img_btn_clean, "field 'btn_clean'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserRemarkActivity target = this.target;
    // A second unbind throws, because the first one clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edRemark = null;
    target.flowLayout = null;
    target.btn_clean = null;
  }
}
