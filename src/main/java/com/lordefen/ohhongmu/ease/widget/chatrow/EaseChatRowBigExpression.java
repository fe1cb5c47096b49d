package com.lordefen.ohhongmu.ease.widget.chatrow;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.alert.AppResources;

/**
 * 大表情
 *
 */
public class EaseChatRowBigExpression extends EaseChatRowText{
    /**
     * Does not call super.onFindViewById, so only the percentage and image views are looked up for
     * this row.
     */
    private ImageView imageView;

    public EaseChatRowBigExpression(View itemView) {
        super(itemView);
    }

    @Override
    protected void onFindViewById() {
        percentageView = (TextView) itemView.findViewById(AppResources.Ids.percentage);
        imageView = (ImageView) itemView.findViewById(AppResources.Ids.image);
    }

    @Override
    public void onSetUpView() {
        // Big expressions are bound through the text-message handling.
        handleTextMessage();
    }


}
