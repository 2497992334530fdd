/*
 * Builds the library's default picture-selector style and overrides only the bottom bar's preview
 * and complete controls.
 */
package com.tencent.qcloud.tim.uikit.utils;

import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.tencent.qcloud.tim.uikit.R;

public class MyPictureSelectorUIStyle extends PictureSelectorUIStyle {
    public static PictureSelectorUIStyle ofMyWorldStyle() {
        PictureSelectorUIStyle mUIStyle = PictureSelectorUIStyle.ofDefaultStyle();
        ///////////////////////  底部 数字预览完成 start  ////////////////////////
        int[] textColorRedStateList = {0xff9b9b9b, 0xffdea86b};//正常文本颜色为灰色
        // The same two-colour array instance is shared by the preview and complete text; per the
        // note above, the first entry is the normal colour.
        mUIStyle.picture_bottom_previewTextColor = textColorRedStateList;
        mUIStyle.picture_bottom_completeTextColor = textColorRedStateList;
        mUIStyle.picture_bottom_completeRedDotBackground = R.drawable.picture_num_oval;
        mUIStyle.picture_bottom_previewNormalText = R.string.tuikit_common_preview;
        ///////////////////////  底部  数字预览完成 end ////////////////////////
        return mUIStyle;
    }
}
