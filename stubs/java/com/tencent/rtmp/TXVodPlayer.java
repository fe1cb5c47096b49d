// Stand-in for the Tencent video SDK's player of recordings (LiteAVSDK), a renderer that can't run
// here: it keeps the recording it is given to play, shows nothing and sends nothing.
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {
    private TXPlayInfoParams playing;

    public TXVodPlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public int startVodPlay(TXPlayInfoParams params) {
        playing = params;
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = null;
        return 0;
    }
}
