/*
 * Plays and stops voice message audio. Three static fields, isPlaying, playMsgId and
 * currentPlayListener, hold the single playback for the whole app. A click toggles the same
 * message or stops whichever listener is playing before this one starts. playVoice prepares a
 * MediaPlayer, records the static state, starts the sound and the icon animation, and marks a
 * received clip as played in memory and in MessageDaoIMPL. On completion, or on stopPlayVoice, the
 * icon is reset, the player is released and the static state is cleared.
 */
package com.lordefen.ohhongmu.ease.widget.chatrow;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.lordefen.basemodule.common.MBCApplication;
import com.hyphenate.easeui.message.MBCMessage;
import com.hyphenate.easeui.modelimpl.MessageDaoIMPL;

import com.lordefen.ohhongmu.R;

import java.io.File;

/**
 * voice message play click listener
 */
public class EaseChatRowVoicePlayClickListener implements View.OnClickListener {

    private static final String TAG = "VoicePlayClickListener";
    MBCMessage message;
    ImageView voiceIconView;
    /**
     * Shared by all instances. Voice rows read these fields when they bind to decide whether to
     * animate.
     */
    public static boolean isPlaying = false;
    public static EaseChatRowVoicePlayClickListener currentPlayListener = null;
    public static String playMsgId;

    private AnimationDrawable voiceAnimation = null;
    MediaPlayer mediaPlayer = null;
    ImageView iv_read_status;
    Context activity;
    private int msgType;

    public EaseChatRowVoicePlayClickListener(MBCMessage message, ImageView v,
                                             ImageView iv_read_status, Context activity) {
        this.message = message;
        this.iv_read_status = iv_read_status;
        this.voiceIconView = v;

        this.activity = activity;
        msgType=message.getMsgType();
    }

    /**
     * Must follow playVoice on this instance, because it stops the animation that showAnimation
     * created.
     */
    public void stopPlayVoice() {
        voiceAnimation.stop();
        if (!message.isSelfSent()) {
            voiceIconView.setImageResource(R.drawable.ease_chatfrom_voice_playing);
        } else {
            voiceIconView.setImageResource(R.drawable.ease_chatto_voice_playing);
        }
        // The completion listener releases the player and sets it to null first, so this block is
        // skipped on natural completion and the player is not released twice.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        isPlaying = false;
        playMsgId = null;
    }

    public void playVoice(String filePath) {
        //播放语音文件
        if (!(new File(filePath).exists())) {
            return;
        }

        AudioManager audioManager = (AudioManager) activity
                .getSystemService(Context.AUDIO_SERVICE);

        mediaPlayer = new MediaPlayer();
        // Plays through the speakerphone on the music stream.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                            stopPlayVoice(); // stop animation
                        }

                    });
            // The static state is set before start, so rows that bind during playback already see
            // this message as playing.
            isPlaying = true;
            playMsgId = message.getMsgID();
            currentPlayListener = this;
            mediaPlayer.start();
            showAnimation();

            // 如果是接收的消息
            if (!message.isSelfSent()) {
                    // The played flag is saved under the conversation's peer id: the recipient id
                    // in a group, the sender id otherwise. The column "soundPlayed" is set to "1".
                    message.setSoundPlayed(1);

                    // 隐藏自己未播放这条语音消息的标志
                    iv_read_status.setVisibility(View.INVISIBLE);
                    new MessageDaoIMPL(message.isGroupConversation() ? message.getMsgRecipientID() : message.getMsgSenderID(),MBCApplication.getContext())
                            .updateMessage(message.getMsgID(), "soundPlayed","1");
            }

        } catch (Exception e) {
            System.out.println();
            // Once playback has started, it plays on and the completion listener releases it.
            if (!isPlaying && mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    // show the voice playing animation
    private void showAnimation() {
        // 播放动画
        if (!message.isSelfSent()) {
            voiceIconView.setImageResource(R.drawable.voice_from_icon);
        } else {
            voiceIconView.setImageResource(R.drawable.voice_to_icon);
        }
        voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
        voiceAnimation.start();
    }

    @Override
    public void onClick(View v) {
        // A click on the clip that is playing only stops it. A click on another clip stops the
        // current one and then plays this one.
        if (isPlaying) {
            if (playMsgId != null && playMsgId.equals(message.getMsgID())) {
                currentPlayListener.stopPlayVoice();
                return;
            }
            currentPlayListener.stopPlayVoice();
        }

        // 判断是不是接受的消息
        if (message.isSelfSent())
            playVoice(message.getSoundPath());
        else {
               // Received clips play only when their file exists locally. Otherwise the click does
               // nothing.
               if(new File(message.getSoundPath()).exists()){
                   playVoice(message.getSoundPath());
               }
        }
    }


}
