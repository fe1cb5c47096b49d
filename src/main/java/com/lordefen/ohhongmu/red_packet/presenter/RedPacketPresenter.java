package com.lordefen.ohhongmu.red_packet.presenter;

/**
 * Red packet operations. Amounts, counts and types are all passed as strings.
 */
public interface RedPacketPresenter {
    void sendRedPacket(String totalAmount, String singleAmount, String chatType,
                       String toAccount, String mode,
                       String message, String count);

    void queryPacket(String packetId);

    void receivePacket(String packetId);

    void validatePacket(String packetId);
}
