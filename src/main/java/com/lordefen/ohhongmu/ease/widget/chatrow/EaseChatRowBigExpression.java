/*
 * Big-expression row built on the text row: it binds a percentage view and an image view and fills
 * content through the inherited handleTextMessage.
 */
package com.lordefen.ohhongmu.ease.widget.chatrow;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordefen.ohhongmu.R;

/**
 * 大表情
 *
 */
public class EaseChatRowBigExpression extends EaseChatRowText{
    private ImageView imageView;

    public EaseChatRowBigExpression(View itemView) {
        super(itemView);
    }

    /**
     * Does not call super, so only these two views are looked up here.
     */
    @Override
    protected void onFindViewById() {
        percentageView = (TextView) itemView.findViewById(R.id.percentage);
        imageView = (ImageView) itemView.findViewById(R.id.image);
    }

    @Override
    public void onSetUpView() {
        handleTextMessage();
    }


}
