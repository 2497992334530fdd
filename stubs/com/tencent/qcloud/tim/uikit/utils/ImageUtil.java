package com.tencent.qcloud.tim.uikit.utils;

import com.blankj.utilcode.util.Utils;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.io.File;

/**
 * Replacement for the modified TUIKit: where the sizes of a message's image are kept on this
 * device. A size is downloaded to generateImagePath(uuid, type); an image sent from this device
 * also has its original file.
 */
public class ImageUtil {
    private ImageUtil() {
    }

    public static String generateImagePath(String uuid, int imageType) {
        File dir = new File((TUIKit.getAppContext() != null ? TUIKit.getAppContext() : Utils.getApp()).getCacheDir(),
                "tuikit/image");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, uuid + "_" + imageType).getAbsolutePath();
    }

    /**
     * The original image's file when it is on this device, else null.
     */
    public static String getOriginImagePath(MessageInfo info) {
        V2TIMImageElem elem = imageElem(info);
        if (elem != null && elem.getPath() != null && new File(elem.getPath()).exists()) {
            return elem.getPath();
        }
        return path(elem, V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN);
    }

    public static String getLargeImagePath(MessageInfo info) {
        return path(imageElem(info), V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE);
    }

    public static String getThumbImagePath(MessageInfo info) {
        return path(imageElem(info), V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB);
    }

    private static V2TIMImageElem imageElem(MessageInfo info) {
        V2TIMMessage message = info == null ? null : info.getTimMessage();
        return message == null ? null : message.getImageElem();
    }

    private static String path(V2TIMImageElem elem, int type) {
        if (elem == null || elem.getImageList() == null) {
            return null;
        }
        for (V2TIMImageElem.V2TIMImage image : elem.getImageList()) {
            if (image.getType() == type) {
                String path = generateImagePath(image.getUUID(), type);
                return new File(path).exists() ? path : null;
            }
        }
        return null;
    }
}
