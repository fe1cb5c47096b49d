/*
 * Shows a voice message. The length is printed in seconds, and the bubble width grows with the
 * length. The icon animates while this message is the one playing, and an unread dot marks a
 * received clip that has not been played. Whether the clip is playing is read from the static
 * fields of EaseChatRowVoicePlayClickListener, so a row that is bound again keeps the right icon.
 * A tap hands playback to a new instance of that listener.
 */
package com.lordefen.ohhongmu.ease.widget.chatrow;

import android.graphics.drawable.AnimationDrawable;
import android.text.format.Time;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordefen.ohhongmu.R;

import app.util.DensityUtils;

public class EaseChatRowVoice extends EaseChatRowFile {

    private ImageView voiceImageView;
    private TextView voiceLengthView;
    private ImageView readStatusView;

    public EaseChatRowVoice(View itemView) {
        super(itemView);
    }

    @Override
    protected void onFindViewById() {
        voiceImageView = (ImageView) itemView.findViewById(R.id.iv_voice);
        voiceLengthView = (TextView) itemView.findViewById(R.id.tv_length);
        readStatusView = (ImageView) itemView.findViewById(R.id.iv_unread_voice);
    }

    @Override
    protected void onSetUpView() {

        long soundDuration = message.getSoundDuration();
        // Only positive lengths are shown. They get a trailing " mark, and the width from
        // getBubbleLength goes through dp2px before it is set on bubbleLayout.
        if (soundDuration > 0) {
            voiceLengthView.setText(soundDuration + "\"");
            voiceLengthView.setVisibility(View.VISIBLE);

            bubbleLayout.getLayoutParams().width = DensityUtils.dp2px(itemView.getContext(), getBubbleLength((int) soundDuration));
        } else {
            voiceLengthView.setVisibility(View.INVISIBLE);
        }

        // The row animates only when the listener's static state names this message as playing, so
        // a reused row does not inherit another clip's animation.
        if(EaseChatRowVoicePlayClickListener.playMsgId != null
                && EaseChatRowVoicePlayClickListener.playMsgId.equals(message.getMsgID())
                && EaseChatRowVoicePlayClickListener.isPlaying){

            if(!message.isSelfSent()){
                voiceImageView.setImageResource(R.drawable.voice_from_icon);
            }else{
                voiceImageView.setImageResource(R.drawable.voice_to_icon);
            }
            ((AnimationDrawable)voiceImageView.getDrawable()).start();

        }else{
            if(!message.isSelfSent()){
                voiceImageView.setImageResource(R.drawable.ease_chatfrom_voice_playing);
            }else{
                voiceImageView.setImageResource(R.drawable.ease_chatto_voice_playing);
            }
        }

        // The unread dot is managed only for received clips. A soundPlayed value of 1 hides it.
        if (!message.isSelfSent()) {
            if (message.getSoundPlayed() == 1) {
                readStatusView.setVisibility(View.INVISIBLE);
            } else {
                readStatusView.setVisibility(View.VISIBLE);
            }
        }

        handleSendMessage();
    }

    @Override
    protected void onUpdateView() {
        super.onUpdateView();
    }

    /**
     * 根据语音时长计算气泡宽度
     * @param seconds 语音时长（秒）
     * @return
     */
    private int getBubbleLength(int seconds){
        int len =0;
        int screenWidth = DensityUtils.getScreenWidth(itemView.getContext());//720P ：720
        // Widths are based on a 720-wide screen. With a width of 1080: 2 s gives 60*1080/720 = 90,
        // 5 s gives ((5-2)*2+60)*1080/720 = 99, 30 s gives (30+66)*1080/720 = 144. Over 60 s, zero
        // or negative values fall into the last branch and give 120*1080/720 = 180.
        if(seconds == 1 || seconds == 2){
            len = screenWidth*60/720;//px
        }else if(seconds>=3 && seconds <= 10){
           len = ((seconds-2)*2 + 60)*screenWidth/720;
        }else if(seconds >10 && seconds<=60){
            len = (seconds+76-10)*screenWidth/720;
        }else{
            len = 120*screenWidth/720;
        }
        return len ;
    }
    @Override
    protected void onBubbleClick() {
        // Each tap builds a new listener. Playback state lives in its static fields, not in this
        // row.
        new EaseChatRowVoicePlayClickListener(message, voiceImageView, readStatusView, itemView.getContext()).onClick(bubbleLayout);
    }



    private String getVoiceFileName(String uid) {
        Time now = new Time();
        now.setToNow();
        return uid + now.toString().substring(0, 15) + ".aac";
    }
}
