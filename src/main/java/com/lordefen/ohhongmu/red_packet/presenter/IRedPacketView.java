/*
 * Receives the outcome of each red packet request as a result code and a message.
 */
package com.lordefen.ohhongmu.red_packet.presenter;

public interface IRedPacketView {
// 发红包
    void sendPacket(String result,String msg);
// 查询
    void quaryPacket(String result,String msg);
// 领红包
    void receivePacket(String result,String msg);
// 验证红包
    void validatePacket(String result,String msg);
}
