/*
 * Shows an image message from the first local path found among the origin, large and thumbnail
 * files, within 180dp by 180dp. When none exists, it downloads the first thumbnail in the
 * message's image list and shows it once the download succeeds.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ImageUtil;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

/**
 * Replacement for the modified TUIKit: the row of an image, decoded from its file on this device,
 * or from its thumbnail once that is downloaded.
 */
public class MessageImageHolder extends MessageContentHolder {
    public MessageImageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void layoutVariableViews(MessageInfo info) {
        ImageView image = new ImageView(itemView.getContext());
        image.setAdjustViewBounds(true);
        image.setMaxWidth(ScreenUtil.getPxByDp(180));
        image.setMaxHeight(ScreenUtil.getPxByDp(180));
        addMessageContentView(image);
        String path = ImageUtil.getOriginImagePath(info);
        if (path == null) {
            path = ImageUtil.getLargeImagePath(info);
        }
        if (path == null) {
            path = ImageUtil.getThumbImagePath(info);
        }
        if (path != null) {
            image.setImageBitmap(BitmapFactory.decodeFile(path));
            return;
        }
        V2TIMImageElem elem = info.getTimMessage() == null ? null : info.getTimMessage().getImageElem();
        if (elem == null || elem.getImageList() == null) {
            return;
        }
        for (V2TIMImageElem.V2TIMImage thumb : elem.getImageList()) {
            if (thumb.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB) {
                String target = ImageUtil.generateImagePath(thumb.getUUID(), thumb.getType());
                thumb.downloadImage(target, new V2TIMDownloadCallback() {
                    @Override
                    public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
                    }

                    @Override
                    public void onSuccess() {
                        image.setImageBitmap(BitmapFactory.decodeFile(target));
                    }

                    @Override
                    public void onError(int code, String desc) {
                    }
                });
                return;
            }
        }
    }
}
