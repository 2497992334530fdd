/*
 * Picks the file path to use for a picked media item. It prefers the compressed file, and when
 * there is none it falls back to getCutPath, then getAndroidQToPath, then getPath, in that order.
 */
package com.evdarex.uikit.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.luck.picture.lib.entity.LocalMedia;

public class LocalMediaUtil {

    /**
     * 解析多媒体文件地址，优先使用压缩文件；若是图片且原始文件更小，则使用原始文件
     */
    public static String resolveMediaPath(LocalMedia media) {
        String compressPath = media.getCompressPath();
        if (TextUtils.isEmpty(compressPath)) {
            compressPath = media.getCutPath();
            if (TextUtils.isEmpty(compressPath)) {
                compressPath = media.getAndroidQToPath();
            }

            if (TextUtils.isEmpty(compressPath)) {
                compressPath = media.getPath();
            }
        } else {
            String sourcePath = media.getAndroidQToPath();
            if (TextUtils.isEmpty(sourcePath)) {
                sourcePath = media.getPath();
            }
            // Non-images keep the compressed path without any size check.
            if (ImageUtils.getImageType(sourcePath) == ImageUtils.ImageType.TYPE_UNKNOWN) {
                return compressPath;//非图片
            }
            long sourceSize = FileUtils.getLength(sourcePath);
            // Sizes are compared only when both are positive; a source of 80 KB against a
            // compressed file of 120 KB returns the source path.
            if (sourceSize > 0) {
                long compressSize = FileUtils.getLength(compressPath);
                if (compressSize > 0 && sourceSize < compressSize) {
                    //原始文件更小，使用原始文件
                    compressPath = sourcePath;
                }
            }
        }
        return compressPath;
    }
}
