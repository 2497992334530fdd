/*
 * Carries a list of quick phrases, each a text plus a flag telling whether it is custom. Nothing
 * is checked: words is null and isCustom is false until set.
 */
package com.evdarex.datacenter.repository.beans;

import java.util.List;

/**
 * 魔聊-快捷语列表Bean
 *
 */

public class MoLiaoQuickWordsListBean {
    private List<ItemBean> words;                    //内容

    public void setWords(List<ItemBean> words) {
        this.words = words;
    }

    public List<ItemBean> getWords() {
        return words;
    }

    public static class ItemBean {
        private String words;    //快捷语
        /**
         * Starts as false, so an entry reads as not custom unless setCustom(true) is called.
         */
        private boolean isCustom;    //是否是自定义

        public void setWords(String words) {
            this.words = words;
        }

        public String getWords() {
            return words;
        }

        public void setCustom(boolean custom) {
            isCustom = custom;
        }

        public boolean isCustom() {
            return isCustom;
        }
    }
}
