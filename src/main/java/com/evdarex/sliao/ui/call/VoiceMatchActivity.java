/*
 * Random voice match: gives the shared match screen type 1.
 */
package com.evdarex.sliao.ui.call;

/**
 * Random voice match.
 */
public class VoiceMatchActivity extends BaseMatchActivity {
    @Override
    protected int getMatchType() {
        return 1;
    }
}
