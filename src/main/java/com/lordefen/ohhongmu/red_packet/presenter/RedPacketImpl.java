package com.lordefen.ohhongmu.red_packet.presenter;

import android.util.Log;

/**
 * Presenter bound to a single IRedPacketView for its whole life. queryPacket logs the packet id at
 * error level.
 */
public class RedPacketImpl implements RedPacketPresenter {
    private IRedPacketView iView;
    public RedPacketImpl(IRedPacketView iView) {

        this.iView = iView;

    }

    @Override
    public void sendRedPacket(String totalMoney, String packetCount, String packetType, String packetWishingMessage, String packetAdditionalMessage, String cityCode, String districtCode) {

    }

    @Override
    public void queryPacket(String packetId) {
       Log.e("red","query id= " + packetId);
    }

    @Override
    public void receivePacket(String packetId) {

    }

    @Override
    public void validatePacket(String packetId) {

    }
}
