package com.lordefen.livemodule.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.user.UserInfo;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import com.lordefen.basemodule.common.ThemeHolder;
import com.lordefen.basemodule.common.LordefenTheme;
import com.lordefen.basemodule.widget.IconTextView;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Metadata;

import com.lordefen.ohhongmu.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;

@Metadata(bv = {1, 0, 3}, d1 = {"\0P\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0010\u000e\n\0\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0012\u0010\u001a\u001a\u00020\u001b2\b\u0010\u001c\u001a\u0004\u0018\u00010\u001dH\u0014J\"\u0010\u001e\u001a\u00020\u001b2\b\u0010\u001f\u001a\u0004\u0018\u00010 2\u0006\u0010!\u001a\u00020\"2\b\u0010#\u001a\u0004\u0018\u00010$R\u001a\u0010\u0005\u001a\u00020\u0006X\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0007\u0010\b\"\u0004\b\t\u0010\nR\u001a\u0010\u000b\u001a\u00020\fX\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\r\u0010\u000e\"\u0004\b\u000f\u0010\u0010R\u000e\u0010\u0011\u001a\u00020\u0012X\u0082.\u00a2\u0006\u0002\n\0R\u001a\u0010\u0013\u001a\u00020\u0014X\u0086.\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0015\u0010\u0016\"\u0004\b\u0017\u0010\u0018R\u000e\u0010\u0019\u001a\u00020\u0012X\u0082.\u00a2\u0006\u0002\n\0\u00a8\u0006%"}, d2 = {"Lcom/lordefen/livemodule/ui/UserInfoDialog;", "Landroid/app/Dialog;", "context", "Landroid/content/Context;", "(Landroid/content/Context;)V", "mBtnEnterShop", "Landroid/widget/Button;", "getMBtnEnterShop", "()Landroid/widget/Button;", "setMBtnEnterShop", "(Landroid/widget/Button;)V", "mIconBack", "Lcom/lordefen/basemodule/widget/IconTextView;", "getMIconBack", "()Lcom/lordefen/basemodule/widget/IconTextView;", "setMIconBack", "(Lcom/lordefen/basemodule/widget/IconTextView;)V", "mIconShop", "Landroid/widget/TextView;", "mIvAvatar", "Landroid/widget/ImageView;", "getMIvAvatar", "()Landroid/widget/ImageView;", "setMIvAvatar", "(Landroid/widget/ImageView;)V", "mTvUserName", "onCreate", "", "savedInstanceState", "Landroid/os/Bundle;", "showDialog", "userInfo", "Lcom/lordefen/basemodule/imbean/UserFriend;", "isShopOwner", "", "url", "", "livemodule_release"}, k = 1, mv = {1, 1, 13})
public final class UserInfoDialog extends Dialog {
    @NotNull
    public ImageView mIvAvatar;
    @NotNull
    public Button mBtnEnterShop;
    @NotNull
    public IconTextView mIconBack;
    private TextView mTvUserName;
    private TextView mIconShop;

    public UserInfoDialog(@NotNull Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    @NotNull
    public final ImageView getMIvAvatar() {
        ImageView imageView = this.mIvAvatar;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mIvAvatar");
        }
        return imageView;
    }

    public final void setMIvAvatar(@NotNull ImageView imageView) {
        Intrinsics.checkParameterIsNotNull(imageView, "<set-?>");
        this.mIvAvatar = imageView;
    }

    @NotNull
    public final Button getMBtnEnterShop() {
        Button button = this.mBtnEnterShop;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mBtnEnterShop");
        }
        return button;
    }

    public final void setMBtnEnterShop(@NotNull Button button) {
        Intrinsics.checkParameterIsNotNull(button, "<set-?>");
        this.mBtnEnterShop = button;
    }

    @NotNull
    public final IconTextView getMIconBack() {
        IconTextView iconTextView = this.mIconBack;
        if (iconTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mIconBack");
        }
        return iconTextView;
    }

    public final void setMIconBack(@NotNull IconTextView iconTextView) {
        Intrinsics.checkParameterIsNotNull(iconTextView, "<set-?>");
        this.mIconBack = iconTextView;
    }

    @Override // android.app.Dialog
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_user);
        View findViewById = findViewById(R.id.tv_user_name);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "findViewById(R.id.tv_user_name)");
        this.mTvUserName = (TextView) findViewById;
        View findViewById2 = findViewById(R.id.iv_avatar);
        Intrinsics.checkExpressionValueIsNotNull(findViewById2, "findViewById(R.id.iv_avatar)");
        this.mIvAvatar = (ImageView) findViewById2;
        View findViewById3 = findViewById(R.id.tv_shop);
        Intrinsics.checkExpressionValueIsNotNull(findViewById3, "findViewById(R.id.tv_shop)");
        this.mIconShop = (TextView) findViewById3;
        View findViewById4 = findViewById(R.id.btn_enter_shop);
        Intrinsics.checkExpressionValueIsNotNull(findViewById4, "findViewById(R.id.btn_enter_shop)");
        this.mBtnEnterShop = (Button) findViewById4;
        View findViewById5 = findViewById(R.id.dialog_back);
        Intrinsics.checkExpressionValueIsNotNull(findViewById5, "findViewById(R.id.dialog_back)");
        this.mIconBack = (IconTextView) findViewById5;
        IconTextView iconTextView = this.mIconBack;
        if (iconTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mIconBack");
        }
        iconTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoDialog.this.isShowing()) {
                    UserInfoDialog.this.dismiss();
                }
            }
        });
        getWindow().setWindowAnimations(R.style.UserInfoDialogAnimate);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public final void showDialog(@Nullable UserInfo userInfo, boolean isShopOwner, @Nullable String url) {
        show();
        if (userInfo != null) {
            if (isShopOwner) {
                TextView textView = this.mIconShop;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mIconShop");
                }
                textView.setVisibility(View.VISIBLE);
                Button button = this.mBtnEnterShop;
                if (button == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBtnEnterShop");
                }
                button.setVisibility(View.VISIBLE);
                Button button2 = this.mBtnEnterShop;
                if (button2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBtnEnterShop");
                }
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance().build("/web/WebOpenNewActivity").withString("url", url)
                                .withString("title", "自营店铺").navigation();
                    }
                });
            } else {
                TextView textView = this.mIconShop;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mIconShop");
                }
                textView.setVisibility(View.GONE);
                Button button = this.mBtnEnterShop;
                if (button == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mBtnEnterShop");
                }
                button.setVisibility(View.GONE);
                button.setOnClickListener(null);
            }
            TextView textView2 = this.mTvUserName;
            if (textView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTvUserName");
            }
            String name = userInfo.getName();
            textView2.setText(name != null ? name : "");
            DrawableRequestBuilder<String> dontAnimate = Glide.with(getContext()).load(userInfo.getAvatar()).dontAnimate();
            LordefenTheme lordefenTheme = ThemeHolder.getLordefenTheme();
            Intrinsics.checkExpressionValueIsNotNull(lordefenTheme, "ThemeHolder.getLordefenTheme()");
            DrawableRequestBuilder<String> placeholder = dontAnimate.placeholder(lordefenTheme.getDefauleImageDrawble());
            ImageView imageView = this.mIvAvatar;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mIvAvatar");
            }
            placeholder.into(imageView);
        }
    }
}
