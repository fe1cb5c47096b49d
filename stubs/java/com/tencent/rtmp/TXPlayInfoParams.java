// Stand-in for the Tencent video SDK's play parameters (LiteAVSDK): a recording by its video app
// id, file id and play signature, for the stand-in TXVodPlayer, which shows nothing.
package com.tencent.rtmp;

public class TXPlayInfoParams {
    private final int appId;
    private final String fileId;
    private final String pSign;

    public TXPlayInfoParams(int appId, String fileId, String pSign) {
        this.appId = appId;
        this.fileId = fileId;
        this.pSign = pSign;
    }
}
