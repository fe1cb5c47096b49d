/*
 * Builds a TXVodPlayer on rootView and gives a PlaybackPresenter this activity as its view. The
 * presenter reads the live info from the intent's JSON. The ILivePlayBackView methods below are
 * how it answers: play starts the recording from its app id, file id and sign, toast shows
 * messages, and hideFocusBtn hides the follow button.
 */
package com.lordefen.livemodule.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.lordefen.ohhongmu.R
import com.tencent.rtmp.TXPlayInfoParams
import com.tencent.rtmp.TXVodPlayer
import liveview.ILivePlayBackView
import presenter.PlaybackPresenter

/**
 * Plays a past live back, opened with the live's info as JSON in the extra "data": its recording
 * plays in the video view, and the follow button follows the live's store.
 */
@Route(path = "/live/LivePlayBackActivity")
class LivePlayBackActivity : AppCompatActivity(), ILivePlayBackView {

    private lateinit var player: TXVodPlayer
    private lateinit var mBtnFocus: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_playback)
        player = TXVodPlayer(this)
        player.setPlayerView(findViewById(R.id.rootView))
        mBtnFocus = findViewById(R.id.live_focus)
        findViewById<View>(R.id.live_back).setOnClickListener { finish() }
        val presenter = PlaybackPresenter(this)
        mBtnFocus.setOnClickListener { presenter.focusMaster() }
        // initLiveInfo runs after the follow listener is set. isFavorite 1 means the store is
        // already followed, so the button hides from the start.
        presenter.initLiveInfo(intent.getStringExtra("data") ?: "{}")
        if (presenter.liveInfo.isFavorite == 1) {
            mBtnFocus.visibility = View.GONE
        }
    }

    override fun play(appId: Int, fileId: String?, sign: String?) {
        player.startVodPlay(TXPlayInfoParams(appId, fileId, sign))
    }

    override fun toast(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun hideFocusBtn() {
        mBtnFocus.visibility = View.GONE
    }

    override fun onDestroy() {
        // Playback is stopped here so it does not outlive the screen.
        player.stopPlay(true)
        super.onDestroy()
    }
}
