package com.lordefen.ohhongmu.ease.widget.chatrow;

import android.view.View;
import android.widget.TextView;

import com.lordefen.ohhongmu.red_packet.presenter.IRedPacketView;
import com.lordefen.ohhongmu.red_packet.presenter.RedPacketImpl;
import com.lordefen.ohhongmu.red_packet.presenter.RedPacketPresenter;

import com.lordefen.ohhongmu.R;

/**
 * Row for red packet messages. It is also the view side of RedPacketPresenter, whose callbacks
 * here do nothing.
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

    }

    protected void handleTextMessage () {

    }

    @Override
    protected void onUpdateView() {
    }

    @Override
    public void validatePacket(String red_id, String recieve_ids) {
    }

    @Override
    public void sendPacket(String red_id, String recieve_ids) {
    }

    @Override
    public void receivePacket(String red_id, String recieve_ids) {
    }

    @Override
    public void quaryPacket(String red_id, String recieve_ids) {
    }
}
