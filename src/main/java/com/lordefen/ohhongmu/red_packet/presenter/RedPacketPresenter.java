package com.lordefen.ohhongmu.red_packet.presenter;

/**
 * Red packet operations. Amounts, counts, types and region codes are all passed as strings.
 */
public interface RedPacketPresenter {
    void sendRedPacket(String totalMoney, String packetCount, String packetType,
                       String packetWishingMessage, String packetAdditionalMessage,
                       String cityCode, String districtCode);

    void queryPacket(String packetId);

    void receivePacket(String packetId);

    void validatePacket(String packetId);
}
