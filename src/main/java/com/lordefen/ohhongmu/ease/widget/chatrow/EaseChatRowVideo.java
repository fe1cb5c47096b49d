/*
 * Shows a video message as a still picture from the snapshot file, with a formatted duration. A
 * tap opens EaseShowVideoActivity. The user's own videos open with their local path if they have
 * one. A received video opens at once if its local path is known. Otherwise the TIMMessage is
 * looked up by id, its video is downloaded to a local .mp4 file, the new path is saved on the
 * message and in storage, and then the player opens. percentageView and handleSendMessage come
 * from EaseChatRowFile.
 */
package com.lordefen.ohhongmu.ease.widget.chatrow;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordefen.basemodule.widget.ChatVideoView;
import com.lordefen.ohhongmu.utils.LogIM;
import com.hyphenate.easeui.model.EaseImageCache;
import com.hyphenate.easeui.ui.EaseShowVideoActivity;
import com.hyphenate.easeui.utils.DateUtils;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.IMHelper;
import com.hyphenate.easeui.utils.PathUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMVideoElem;

import com.lordefen.ohhongmu.R;

import io.reactivex.functions.Consumer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class EaseChatRowVideo extends EaseChatRowFile {
    private ChatVideoView imageView;
    // size of video
    private TextView sizeView;
    private TextView timeLengthView;

    public EaseChatRowVideo(View itemView) {
        super(itemView);
    }

    @Override
    protected void onFindViewById() {
        imageView = ((ChatVideoView) itemView.findViewById(R.id.chatting_content_iv));
        sizeView = (TextView) itemView.findViewById(R.id.chatting_size_iv);
        timeLengthView = (TextView) itemView.findViewById(R.id.chatting_length_iv);
        ImageView play = (ImageView) itemView.findViewById(R.id.chatting_status_btn);
        percentageView = (TextView) itemView.findViewById(R.id.percentage);
    }

    @Override
    protected void onSetUpView() {
        message.getSnapshotPath();
        // The cast to int comes before the multiplication. A duration of 75 becomes 75000 for
        // DateUtils.toTime.
        if (message.getVideoDuration() >= 0) {
            String time = DateUtils.toTime((int) message.getVideoDuration()* 1000);
            timeLengthView.setText(time);
        }

        FileInputStream localFile = null;
        try {
            LogIM.INSTANCE.d("视频截图路径： ", message.getSnapshotPath());
            // With no snapshot path no file is opened, so localFile stays null and the image
            // view is cleared below.
            if(message.getSnapshotPath() != null)
                localFile = new FileInputStream(message.getSnapshotPath());
        } catch (FileNotFoundException e) {
            LogIM.INSTANCE.e("视频文件未找到","未处理");
        }
        // BitmapFactory.decodeStream gives null when it has no stream or cannot decode one.
        // setImageBitmap(null) then clears the picture left from a reused row.
        Bitmap bitmap = BitmapFactory.decodeStream(localFile);
        // The stream is closed only after decoding. A failure to close is only logged.
        if (localFile != null) {
            try {
                localFile.close();
            } catch (IOException e) {
                LogIM.INSTANCE.e("视频截图关闭失败", "未处理");
            }
        }
        imageView.setImageBitmap(bitmap);

        handleSendMessage();
    }

    @Override
    protected  void onBubbleClick() {
        Intent intent = new Intent(itemView.getContext(), EaseShowVideoActivity.class);
        // The user's own video opens the player even without a path. In that case the "localpath"
        // extra is simply left out.
        if (message.isSelfSent()) {//自己发的消息

            if (message.getVideoPath() != null && !message.getVideoPath().isEmpty()) {
                intent.putExtra("localpath", message.getVideoPath());
            }
            itemView.getContext().startActivity(intent);
        } else {//收别人的消息
            // A received video whose path is already known, for example from an earlier download,
            // opens at once without a lookup.
            if (!TextUtils.isEmpty(message.getVideoPath())) {
                intent.putExtra("localpath", message.getVideoPath());
                itemView.getContext().startActivity(intent);
                return;
            } //获取已下载到本地的路径


            //需要根据消息id去得到实际的消息对象，然后下载到本地，否则不能取到视频文件
            IMHelper.getInstance().getMessageByMsgId(
                    message.getMsgID(),
                    EaseCommonUtils.getConversationType(message.isGroupConversation() ? 1 : 0), message.isGroupConversation() ? message.getMsgRecipientID() : message.getMsgSenderID()
            ).subscribe(new Consumer<TIMMessage>() {
                        @Override
                        public void accept(final TIMMessage msg) {
                            // The returned message is matched by id. If the ids differ, the event
                            // is only logged and nothing opens.
                            if (!msg.getMsgId().equals(message.getMsgID())) {
                                LogIM.INSTANCE.i("视频消息已丢失", "未处理");
                            } else {
                                LogIM.INSTANCE.i("找到了视频消息", "下载");

                                // The file name joins the sender id and the message id, so
                                // repeated taps on the same message download to the same path.
                                final String path = PathUtil.getInstance().getVoicePath() + "/" + message.getMsgSenderID() + message.getMsgID() +".mp4";
                                // Element 0 is assumed to be the video element.
                                TIMVideoElem videoElem = (TIMVideoElem) msg.getElement(0);
                                // getVideo downloads the video to the path. If the download fails,
                                // it is only logged and the player does not open.
                                videoElem.getVideoInfo().getVideo(path, new TIMCallBack() {
                                    @Override
                                    public void onError(int i, String s) {
                                        LogIM.INSTANCE.e("下载视频消息失败 ： ",s);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        LogIM.INSTANCE.i("下载视频消息成功", "");
                                        // The path is stored on the message and saved through
                                        // IMHelper, so the next tap takes the early branch above
                                        // without downloading again.
                                        message.setVideoPath(path);
                                        IMHelper.getInstance().updateVideoMessagePath(message);
                                        Intent intent = new Intent(itemView.getContext(), EaseShowVideoActivity.class);
                                        intent.putExtra("localpath", message.getVideoPath());
                                        itemView.getContext().startActivity(intent);
                                    }
                                });
                            }
                        }
                    });
        }
    }

    /**
     * load cached thumbnail into image view
     *
     * @param thumbernailPath
     * @param iv
     * @param localFullSizePath
     */
    private void showVideoThumbView(String thumbernailPath, ImageView iv, String localFullSizePath) {

        Bitmap bitmap = EaseImageCache.getInstance().get(thumbernailPath);
        if (bitmap != null) {
            //缓存中是否有
            iv.setImageBitmap(bitmap);
        }
    }
}
