/*
 * Image message row. On bind it works out a display size from the message's thumbnail dimensions,
 * or from the local file's header when those are zero. It scales the longer side down to a third
 * of the screen width and pads the image view. It then loads the thumbnail URL for received images
 * or the local file for its own, and finally applies the inherited send-status display. A bubble
 * tap collects the current conversation's images and opens a web image viewer at the tapped one.
 * As the presenter's IChatFileView, it also opens that viewer with any file list the presenter
 * returns.
 */
package com.lordefen.ohhongmu.ease.widget.chatrow;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import com.lordefen.basemodule.common.MBCApplication;
import com.lordefen.ohhongmu.chat.presenter.ChatFilePImpl;
import com.lordefen.ohhongmu.chat.presenter.ChatFilePresenter;
import com.lordefen.ohhongmu.chat.view.iview.IChatFileView;
import com.hyphenate.easeui.message.MBCMessage;
import com.hyphenate.easeui.message.MBCMessageState;
import com.hyphenate.easeui.model.EaseImageCache;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseImageUtils;
import com.hyphenate.easeui.utils.IMHelper;

import com.lordefen.ohhongmu.R;

import app.util.DensityUtils;

import settings.ChatFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 图片消息adapter
 *
 */
public class EaseChatRowImage extends EaseChatRowFile implements IChatFileView {

    protected ImageView imageView;
    /**
     * A field initializer, so it runs after the base constructor has already called
     * onFindViewById.
     */
    ChatFilePresenter presenter = new ChatFilePImpl(this);
    /**
     * A third of the screen width as DensityUtils reports it, read from the application context;
     * it caps the longer image side.
     */
    private final int MAX_IMAGE_SIZE = DensityUtils.getScreenWidth(MBCApplication.getInstance()) / 3;
    /**
     * These paddings are added to the layout size and also passed to setPadding, so the area
     * inside them stays mLayoutWidth by mLayoutHeight.
     */
    private final int PADDING_TOP = 6;
    private final int PADDING_BOTTOM = 6;
    private final int PADDING_LEFT = 7;
    private final int PADDING_RIGHT = 7;
    private final int MIN_IMAGE_SIZE = 80;

    public EaseChatRowImage(View itemView) {
        super(itemView);
    }

    @Override
    protected void onFindViewById() {
        // super binds the file-row views, including percentageView, which handleSendMessage
        // toggles.
        super.onFindViewById();
        imageView = (ImageView) itemView.findViewById(R.id.image);
    }

    /**
     * Content size computed in onSetUpView and read by the background decode in showImageView; it
     * holds the size for the message bound last.
     */
    private long mLayoutWidth = 0;
    private long mLayoutHeight = 0;

    /**
     * 处理是否重新规范图片
     * 1.判断图片尺寸大小
     * 2.如果超出规范则对图片等比缩放
     */
    @Override
    protected void onSetUpView() {
        long thumbnailWidth, thumbnailHeight;
        thumbnailWidth = message.getThumbWidth();
        thumbnailHeight = message.getThumbHeight();
        Log.e("img","onsetup imgBody = " + thumbnailWidth  + " h="  +thumbnailHeight );
        Log.e("row","1");
        // A zero dimension from the message means the size is unknown; only then is the local file
        // probed.
        if (thumbnailWidth == 0 || thumbnailHeight == 0) {
            String imagePath = message.getImagePath();
            if (imagePath != null && !imagePath.isEmpty()){
                // 只读取本地图片的尺寸
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds, decodeFile reads only the header into outWidth and
                // outHeight and allocates no pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                Log.e("img","opts = ");
                Log.e("row","2");
                thumbnailWidth = options.outWidth;
                thumbnailHeight = options.outHeight;
                // If a dimension read from the file is still zero, the size falls back to 720 by
                // 1280. With no local path at all, the zeros stay, and the view is padding only.
                if (thumbnailWidth == 0 || thumbnailHeight == 0) {
                    // 取不到尺寸时使用默认尺寸
                    thumbnailWidth = 720;
                    thumbnailHeight = 1280;
                    Log.e("row","3");
                }
            }
        }

        // 较大的一边超过MAX_IMAGE_SIZE时等比缩放
        if (thumbnailWidth >= thumbnailHeight && thumbnailWidth > MAX_IMAGE_SIZE && thumbnailWidth != 0) {
            mLayoutWidth = MAX_IMAGE_SIZE;
            // Long arithmetic multiplies before it divides, which keeps the aspect ratio; the
            // division truncates toward zero.
            mLayoutHeight = mLayoutWidth * thumbnailHeight / thumbnailWidth;
            Log.e("row","4");
        } else if (thumbnailHeight >= thumbnailWidth && thumbnailHeight > MAX_IMAGE_SIZE && thumbnailHeight != 0) {
            mLayoutHeight = MAX_IMAGE_SIZE;
            mLayoutWidth = mLayoutHeight * thumbnailWidth / thumbnailHeight;
            Log.e("row","5");
        } else {
            mLayoutWidth = thumbnailWidth;
            mLayoutHeight = thumbnailHeight;
            Log.e("row","6");
        }
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Example: content of 360 by 202 becomes a view of 374 by 214.
        layoutParams.width = (int) (mLayoutWidth + PADDING_LEFT + PADDING_RIGHT);
        layoutParams.height = (int) (mLayoutHeight + PADDING_TOP + PADDING_BOTTOM);
        imageView.setPadding(PADDING_LEFT, PADDING_TOP, PADDING_RIGHT, PADDING_BOTTOM);
        // The params are changed in place and set again, so the new size takes effect.
        imageView.setLayoutParams(layoutParams);

        // Received images load the thumbnail URL with a placeholder. Own images are decoded from
        // the local file at full size on the calling thread. If that decode returns null, the view
        // shows the default image.
        if(!message.isSelfSent()){
            // Glide ties the load to this view and replaces any earlier request on it, which
            // matters when the holder is recycled.
            Glide.with(itemView.getContext())
                    .load(message.getThumbUrl())
                    .placeholder(R.drawable.ease_default_image)
                    .into(imageView);
        } else {
            Bitmap image = BitmapFactory.decodeFile(message.getImagePath());
            if (image != null) {
                imageView.setImageBitmap(image);
            } else {
                imageView.setImageResource(R.drawable.ease_default_image);
            }
        }
        handleSendMessage();
    }

    @Override
    protected void onUpdateView() {
        super.onUpdateView();
    }

    @Override
    protected void onBubbleClick() {
        // 打开当前会话的图片列表
        showImgWithUrl(IMHelper.getInstance().getCurrentConversationImgList(message.isSelfSent() || message.isGroupConversation() ? message.getMsgRecipientID() : message.getMsgSenderID()));
    }

    /**
     * Tries a synchronous decode of the thumbnail first. If that fails, an AsyncTask decodes in
     * the background: at the layout size when the thumbnail file exists, or at 160 by 160 from the
     * full-size file for own messages. The method returns true either way.
     */
    private boolean showImageView(final String thumbernailPath, final ImageView iv, final String localFullSizePath, final MBCMessage message) {
        Bitmap bitmap = BitmapFactory.decodeFile(thumbernailPath);
        if (bitmap != null) {
            Log.e("row","16 " + iv.getWidth() + " h = " + iv.getHeight());
            iv.setImageBitmap(bitmap);
            return true;
        }
        Log.e("row","17 " + iv.getWidth() + " h = " + iv.getHeight());
        new AsyncTask<Object, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Object... args) {
                // 判断本地是否存缩略图
                if (new File(thumbernailPath).exists()) {
                    Log.e("row","18 " + "mm " + mLayoutWidth + " h=" + mLayoutHeight);
                    Log.e("img","file exists");
                    // Uses the size from the last onSetUpView, so the bitmap is decoded close to
                    // its display size.
                    return EaseImageUtils.decodeScaleImage(thumbernailPath, (int)mLayoutWidth, (int)mLayoutHeight);
                } else if (new File(thumbernailPath).exists()) {
                    Log.e("row","19 " + "mm " + mLayoutWidth + " h=" + mLayoutHeight+thumbernailPath);
                    Log.e("img","new File(imgBody.thumbnailLocalPath()).exists() " + EaseImageUtils.decodeScaleImage(thumbernailPath, (int)mLayoutWidth, (int)mLayoutHeight));
                    return EaseImageUtils.decodeScaleImage(thumbernailPath, 160, 160);
                } else {
                    if (message.isSelfSent()) {
                        if (localFullSizePath != null && new File(localFullSizePath).exists()) {
                            Log.e("row","10 " + "mm " + mLayoutWidth + " h=" + mLayoutHeight);
                            Log.e("img","localFullSizePath = " + localFullSizePath);
                            return EaseImageUtils.decodeScaleImage(localFullSizePath, 160, 160);
                        }else {
                            Log.e("row","21 " + "mm " + mLayoutWidth + " h=" + mLayoutHeight);
                            Log.e("img","localFullSizePath = " + localFullSizePath);
                            return null;
                        }
                    }
                    else{
                        Log.e("row","22");
                        return null;
                    }
                }
            }

            @Override
            protected void onPostExecute(Bitmap image) {
                // onPostExecute runs on the UI thread, so the view can be updated here. The bitmap
                // is cached under the thumbnail path.
                if (image != null) {
                    Log.e("row","23");
                    Log.e("img","image btimap = " + image);
                    iv.setImageBitmap(image);
                    EaseImageCache.getInstance().put(thumbernailPath, image);
                } else {
                    // 2 为发送失败
                    if (message.getMsgStatus() == MBCMessageState.FAILED) {
                        if (EaseCommonUtils.isNetWorkConnected(activity)) {
                            Log.e("row","24");
                            new Thread(new Runnable() {
                                public void run() {
                                    Log.e("img","msg = "+ String.valueOf(message));
                                }
                            }).start();
                        }
                    }
                }
            }

        }.execute();

        return true;
    }

    /**
     * Adds one entry per message in list order: the local path for own messages, the origin URL
     * for others. It records the index of the message whose ID matches the bound one; index stays
     * 0 if none match. Example: three messages where the second matches give index 1.
     */
    public void showImgWithUrl(List<MBCMessage> messages) {
        List<String> imgUrlList = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < messages.size(); i++) {
            MBCMessage single = messages.get(i);
            // Every listed message needs a non-null ID, because equals is called on it.
            if(!single.getMsgID().equals(message.getMsgID())){
                imgUrlList.add(single.isSelfSent() ? single.getImagePath() : single.getOriginUrl());
            }else {
                imgUrlList.add(single.isSelfSent() ? single.getImagePath() : single.getOriginUrl());
                index = i;
            }
        }
        // The viewer receives the list, the type "chat" and the start index as extras.
        ARouter.getInstance().build("/web/WebImgActivity")
                .withStringArrayList("urls", (ArrayList<String>) imgUrlList)
                .withString("type", "chat")
                .withInt("index", index)
                .navigation();
    }

    /**
     * 获取点击的文件
     *
     * @param list
     */
    @Override
    public void getChatFile(List<ChatFile> list) {
        // Presenter callback: builds two parallel lists of each file's path and message ID in the
        // same order, then opens the viewer at the first entry.
        List<String> lists = new ArrayList<>();
        List<String> mIdList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            lists.add(list.get(i).getPath());
            mIdList.add(list.get(i).getMessageId());
        }
        // Unlike showImgWithUrl, this sends the message ids and no type extra.
        ARouter.getInstance().build("/web/WebImgActivity")
                .withStringArrayList("urls", (ArrayList<String>) lists)
                .withInt("index", 0)
                .withStringArrayList("ids", (ArrayList<String>) mIdList)
                .navigation();
    }

    /**
     * 删除图片的结果
     *
     * @param isDelete
     */
    @Override
    public void deleteChatFile(boolean isDelete) {
    }
}
