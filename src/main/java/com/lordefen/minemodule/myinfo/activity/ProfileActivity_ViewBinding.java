/*
 * Connects a ProfileActivity to its layout. It looks up each view by id, stores six widgets into
 * the activity's fields and sends clicks on seven views to execute through debouncing listeners.
 * The clickable views are kept in fields so that unbind can detach their listeners. unbind also
 * clears the activity's view fields, and a second call throws.
 */
package com.lordefen.minemodule.myinfo.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordefen.ohhongmu.R;

public class ProfileActivity_ViewBinding implements Unbinder {
  private ProfileActivity target;

  private View viewGender;

  private View viewAvatar;

  private View viewShare;

  private View viewNickname;

  private View viewAccount;

  private View viewSignature;

  private View viewQrcode;

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or has the wrong type, and the error text names the
    // field it was meant for.
    target.tv_nick = Utils.findRequiredViewAsType(source, R.id.tv_profile_nickname, "field 'tv_nick'", TextView.class);
    target.tv_account = Utils.findRequiredViewAsType(source, R.id.tv_profile_account, "field 'tv_account'", TextView.class);
    // Gender, avatar and share are both fields and click targets, so each is looked up once, cast
    // to its field's type and also given a listener.
    view = Utils.findRequiredView(source, R.id.tv_profile_gender, "field 'tv_gender' and method 'execute'");
    target.tv_gender = Utils.castView(view, R.id.tv_profile_gender, "field 'tv_gender'", TextView.class);
    viewGender = view;
    // DebouncingOnClickListener ignores a rapid second click before calling execute.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.execute(v);
      }
    });
    target.tv_sign = Utils.findRequiredViewAsType(source, R.id.tv_profile_signature, "field 'tv_sign'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_profile_avatar, "field 'img_avatar' and method 'execute'");
    target.img_avatar = Utils.castView(view, R.id.img_profile_avatar, "field 'img_avatar'", ImageView.class);
    viewAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.execute(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "field 'tv_share' and method 'execute'");
    target.tv_share = Utils.castView(view, R.id.tv_share, "field 'tv_share'", ImageView.class);
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.execute(v);
      }
    });
    // Row containers get no field, only a click listener, and the view is kept so unbind can
    // remove it.
    view = Utils.findRequiredView(source, R.id.rl_profile_nickname, "method 'execute'");
    viewNickname = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.execute(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_profile_account, "method 'execute'");
    viewAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.execute(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_profile_signature, "method 'execute'");
    viewSignature = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.execute(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_profile_qrcode, "method 'execute'");
    viewQrcode = view;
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
    ProfileActivity target = this.target;
    // Clearing target first makes a second unbind fail with this exception instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_nick = null;
    target.tv_account = null;
    target.tv_gender = null;
    target.tv_sign = null;
    target.img_avatar = null;
    target.tv_share = null;

    // Removing the listeners drops their references to the activity.
    viewGender.setOnClickListener(null);
    viewGender = null;
    viewAvatar.setOnClickListener(null);
    viewAvatar = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewNickname.setOnClickListener(null);
    viewNickname = null;
    viewAccount.setOnClickListener(null);
    viewAccount = null;
    viewSignature.setOnClickListener(null);
    viewSignature = null;
    viewQrcode.setOnClickListener(null);
    viewQrcode = null;
  }
}
