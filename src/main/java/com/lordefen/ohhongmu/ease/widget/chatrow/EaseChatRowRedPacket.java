package com.lordefen.ohhongmu.ease.widget.chatrow;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lordefen.ohhongmu.red_packet.activity.OpenRedPacketActivity;
import com.lordefen.ohhongmu.red_packet.presenter.IRedPacketView;
import com.lordefen.ohhongmu.red_packet.presenter.RedPacketImpl;
import com.lordefen.ohhongmu.red_packet.presenter.RedPacketPresenter;

import com.lordefen.ohhongmu.R;

import app.util.HttpResult;

/**
 * Row for red packet messages, titled with the packet's wish. It is also the view side of
 * RedPacketPresenter: a tap validates the packet, and its status opens OpenRedPacketActivity.
 */
public class EaseChatRowRedPacket extends EaseChatRow implements IRedPacketView{
    /**
     * The presenter is built at field initialisation with this row as its view, so it exists
     * before the constructor body runs.
     */
    RedPacketPresenter presenter = new RedPacketImpl(this);

    public EaseChatRowRedPacket(View itemView) {
        super(itemView);
    }
    TextView tv_tip,tv_title;
    String red_title;
    /** The message's custom data: num is the packet's id, desc its wish. */
    HttpResult.Goods packet;
    @Override
    protected void onFindViewById() {
        tv_title = (TextView) itemView.findViewById(R.id.tv_red_packet_title);
        tv_tip = (TextView) itemView.findViewById(R.id.tv_red_packet_tip);
    }

    @Override
    protected void onSetUpView() {
        // Received messages get the receive tip string and own messages get the send tip string.
        tv_tip.setText(itemView.getResources().getString(!message.isSelfSent()?
                R.string.receive_red_packet : R.string.send_red_packet));
        tv_title.setText(red_title);
        handleTextMessage();
    }

    @Override
    protected void onBubbleClick() {
        presenter.validatePacket(packet.getNum());
    }

    protected void handleTextMessage () {
        packet = JSON.parseObject(message.getCustomData(), HttpResult.Goods.class);
        red_title = packet.getDesc();
        tv_title.setText(red_title);
    }

    @Override
    protected void onUpdateView() {
    }

    @Override
    public void validatePacket(String code, String result) {
        // On "1" the value is the packet's status; otherwise it is the server's message.
        if ("1".equals(code)) {
            itemView.getContext().startActivity(new Intent(itemView.getContext(), OpenRedPacketActivity.class)
                    .putExtra("msg", message.getMessage()).putExtra("status", result)
                    .putExtra("packet_id", packet.getNum()).putExtra("wish", red_title));
        } else {
            Toast.makeText(itemView.getContext(), result, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void sendPacket(String code, String result) {
    }

    @Override
    public void receivePacket(String code, String result) {
    }

    @Override
    public void quaryPacket(String code, String result) {
    }
}
