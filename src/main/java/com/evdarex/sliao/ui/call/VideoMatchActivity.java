/*
 * Random video match: gives the shared match screen type 2.
 */
package com.evdarex.sliao.ui.call;

/**
 * Random video match.
 */
public class VideoMatchActivity extends BaseMatchActivity {
    @Override
    protected int getMatchType() {
        return 2;
    }
}
