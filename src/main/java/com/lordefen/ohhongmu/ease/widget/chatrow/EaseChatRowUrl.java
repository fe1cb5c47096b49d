/*
 * Shows a shared goods link. The message's custom data is parsed as JSON into HttpResult.Goods.
 * Its name, jingle, image and URL fill the title, the description and a thumbnail loaded with
 * Glide. Types 1 and 2 also show a labelled strip with a matching icon and colour. A tap opens the
 * stored URL in the routed web screen. The parsed values are kept in fields, so onBubbleClick uses
 * what the last onSetUpView stored.
 */
package com.lordefen.ohhongmu.ease.widget.chatrow;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.alibaba.fastjson.JSON;
import com.lordefen.basemodule.widget.IconTextView;

import com.lordefen.ohhongmu.R;

import app.util.HttpResult;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hyphenate.easeui.message.MBCMessageState;

public class EaseChatRowUrl extends EaseChatRow {
    ImageView imgView;
    TextView tv_title,tv_desc,sub_name;
    IconTextView sub_img;
    String subName;
    String desc,url,title, img;
    LinearLayout ll_sub;
    View sub_view;
    public EaseChatRowUrl(View itemView) {
        super(itemView);
    }

    @Override
    protected void onFindViewById() {
        tv_title = (TextView) itemView.findViewById(R.id.tv_url_title);
        tv_desc = (TextView) itemView.findViewById(R.id.tv_url_desc);
        imgView = (ImageView) itemView.findViewById(R.id.img_thumn);
        sub_name = (TextView) itemView.findViewById(R.id.sub_name);
        sub_img = (IconTextView) itemView.findViewById(R.id.sub_img);
        ll_sub = (LinearLayout) itemView.findViewById(R.id.sub_ll);
        sub_view = itemView.findViewById(R.id.sub_view);
    }

    @Override
    protected void onSetUpView() {
        // fastjson maps the custom data string onto HttpResult.Goods. The fields read below come
        // only from that object.
        HttpResult.Goods goods = JSON.parseObject(message.getCustomData(), HttpResult.Goods.class);

        // Type 1 is labelled as a product and type 2 as an auction. For any other type subName
        // stays null, and while it is null the label strip below is hidden.
        subName = null;
        if(goods.getType() == 1){
            subName = itemView.getContext().getResources().getString(R.string.attach_product);
        }else if(goods.getType() == 2){
            subName = itemView.getContext().getResources().getString(R.string.attach_auction);
        }
        title = goods.getGoods_name();
        desc = goods.getGoods_jingle();
        img = goods.getGoods_image();
        url = goods.getGoods_url();

        if(subName!=null){
            ll_sub.setVisibility(View.VISIBLE);
            sub_view.setVisibility(View.VISIBLE);
            // The icon is picked by comparing subName with the same resource strings used above.
            // Type 2 therefore gets the auction icon and colour, and type 1 gets the product icon
            // and colour.
            if(subName.equals(itemView.getContext().getResources().getString(R.string.attach_auction))){
                sub_img.setText(R.string.icon_auction);
                sub_img.setBackgroundColor(itemView.getResources().getColor(R.color.color_auction));
            }else if(subName.equals(itemView.getContext().getResources().getString(R.string.attach_product))){
                sub_img.setText(R.string.icon_chat_menu_product);
                sub_img.setBackgroundColor(itemView.getResources().getColor(R.color.color_product));
            }
            sub_name.setText(subName);
        }else{
            ll_sub.setVisibility(View.GONE);
            sub_view.setVisibility(View.GONE);
        }
        tv_title.setText(title);
        tv_desc.setText(desc);
        // When the image is null, no load starts and imgView keeps whatever bitmap it showed
        // before.
        if(img!=null){
            // asBitmap makes Glide decode the image as a still bitmap before placing it in
            // imgView.
            Glide.with(itemView.getContext()).load(img).asBitmap().into(imgView);
        }
        handleTextMessage();
    }

    protected void handleTextMessage () {
        // The status view is shown for 2 and hidden for 1 and 3.
        if (message.isSelfSent()) {
            switch (message.getMsgStatus()){
                case MBCMessageState.SUCCESS:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.GONE);
                    break;
                case MBCMessageState.FAILED:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case MBCMessageState.SENDING:
                    progressBar.setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    protected void onBubbleClick() {
        // The URL from the last bind is passed as the "url" extra to the route
        // "/web/WebOpenNewActivity". A goods entry without a URL passes null.
        ARouter.getInstance().build("/web/WebOpenNewActivity")
                .withString("url", url)
                .navigation();
    }

    @Override
    protected void onUpdateView() {

    }
}
