/*
 * A fixed, read-only page model: instances are made only by getBannerData, which builds a fresh
 * list on each call. The fields are final and set once in the private constructor.
 */
package com.evdarex.sliao.ui.widget.bean;

import com.blankj.utilcode.util.Utils;
import com.evdarex.sliao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the lucky gift explanation; the last page (index 3) offers the send button.
 */
public class LuckyExplainBean {
    /**
     * One-based page position, 1 to 3 in the list built below.
     */
    private final int index;
    private final String title;
    private final String explain;
    private final int imageRes;

    private LuckyExplainBean(int index, String title, String explain, int imageRes) {
        this.index = index;
        this.title = title;
        this.explain = explain;
        this.imageRes = imageRes;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public String getExplain() {
        return explain;
    }

    public int getImageRes() {
        return imageRes;
    }

    /**
     * Strings are read from the application's resources at call time, so each call uses the
     * current locale; all three pages use the same image.
     */
    public static List<LuckyExplainBean> getBannerData() {
        // A capacity of 3 matches the three pages added.
        List<LuckyExplainBean> list = new ArrayList<>(3);
        list.add(new LuckyExplainBean(1, Utils.getApp().getString(R.string.app_lucky_gift_explain_title_1),
                Utils.getApp().getString(R.string.app_lucky_gift_explain_content_1), R.mipmap.app_dialog_lucky_gift_explain));
        list.add(new LuckyExplainBean(2, Utils.getApp().getString(R.string.app_lucky_gift_explain_title_2),
                Utils.getApp().getString(R.string.app_lucky_gift_explain_content_2), R.mipmap.app_dialog_lucky_gift_explain));
        list.add(new LuckyExplainBean(3, Utils.getApp().getString(R.string.app_lucky_gift_explain_title_3),
                Utils.getApp().getString(R.string.app_lucky_gift_explain_content_3), R.mipmap.app_dialog_lucky_gift_explain));
        return list;
    }
}
