/*
 * Maps numeric levels and digits to drawable resource ids from R.mipmap, so views can show a
 * number or level as an image. A single shared instance, made on first use, builds every lookup
 * table once in the constructor; after that the tables are only read. Each getter indexes one
 * table directly and handles values past the end of that table in one of two ways. Level tables
 * (charm, wealth, family) clamp to their last entry. Digit tables (PK, lucky, sing game, guess
 * game) fall back to entry 0. No getter checks for negative input.
 */
package com.evdarex.sliao.util;

import com.evdarex.sliao.R;

/**
 * @des:魅力/财富等级、PK/幸运值/游戏数字和家族等级对应的图片
 */
public class NumToNumImageUtile {
    /**
     * Lazily created by getInstance and then reused for the life of the process, so every caller
     * reads the same tables.
     */
    private static NumToNumImageUtile sInstance;
    /**
     * Indexed by charm level: slot n holds the level-n image, so valid levels run from 0 to 54,
     * and anything higher is clamped in getCharmLevelIcon.
     */
    private final int[] charmLevel = new int[55];
    /**
     * Indexed by wealth level, allocated with 49 slots in the constructor, so levels 0 to 48 map
     * directly.
     */
    private final int[] wealthLevel;
    /**
     * Ten slots, one per decimal digit 0 to 9; a caller draws a multi-digit number by looking up
     * each digit separately.
     */
    private final int[] pkNum;
    /**
     * Ten digit images, indexed by digit value in the same way as pkNum.
     */
    private final int[] luckyNum;
    /**
     * Ten slots indexed by digit, read by getSingGameNumIcon.
     */
    private final int[] gameSingNum;
    /**
     * Ten digit images for the guessing game, indexed by digit value.
     */
    private final int[] gameGuessNum;
    /**
     * Family level images, shifted by one: slot 0 holds the level-1 image, so 64 slots cover
     * levels 1 to 64.
     */
    private final int[] familyNum;

    /**
     * Creates the instance on the first call only, so that call pays for filling all seven tables;
     * every later call returns the same object. There is no locking around the null check.
     */
    public static NumToNumImageUtile getInstance() {
        if (sInstance == null) {
            sInstance = new NumToNumImageUtile();
        }

        return sInstance;
    }

    /**
     * Private, so getInstance is the only way to get the tables. Every final array except
     * charmLevel is allocated here, and each must be assigned exactly once before the constructor
     * ends.
     */
    private NumToNumImageUtile() {
        //魅力等级
        charmLevel[0] = R.mipmap.app_charm_level0;
        charmLevel[1] = R.mipmap.app_charm_level1;
        charmLevel[2] = R.mipmap.app_charm_level2;
        charmLevel[3] = R.mipmap.app_charm_level3;
        charmLevel[4] = R.mipmap.app_charm_level4;
        charmLevel[5] = R.mipmap.app_charm_level5;
        charmLevel[6] = R.mipmap.app_charm_level6;
        charmLevel[7] = R.mipmap.app_charm_level7;
        charmLevel[8] = R.mipmap.app_charm_level8;
        charmLevel[9] = R.mipmap.app_charm_level9;
        charmLevel[10] = R.mipmap.app_charm_level10;
        charmLevel[11] = R.mipmap.app_charm_level11;
        charmLevel[12] = R.mipmap.app_charm_level12;
        charmLevel[13] = R.mipmap.app_charm_level13;
        charmLevel[14] = R.mipmap.app_charm_level14;
        charmLevel[15] = R.mipmap.app_charm_level15;
        charmLevel[16] = R.mipmap.app_charm_level16;
        charmLevel[17] = R.mipmap.app_charm_level17;
        charmLevel[18] = R.mipmap.app_charm_level18;
        charmLevel[19] = R.mipmap.app_charm_level19;
        charmLevel[20] = R.mipmap.app_charm_level20;
        charmLevel[21] = R.mipmap.app_charm_level21;
        charmLevel[22] = R.mipmap.app_charm_level22;
        charmLevel[23] = R.mipmap.app_charm_level23;
        charmLevel[24] = R.mipmap.app_charm_level24;
        charmLevel[25] = R.mipmap.app_charm_level25;
        charmLevel[26] = R.mipmap.app_charm_level26;
        charmLevel[27] = R.mipmap.app_charm_level27;
        charmLevel[28] = R.mipmap.app_charm_level28;
        charmLevel[29] = R.mipmap.app_charm_level29;
        charmLevel[30] = R.mipmap.app_charm_level30;
        charmLevel[31] = R.mipmap.app_charm_level31;
        charmLevel[32] = R.mipmap.app_charm_level32;
        charmLevel[33] = R.mipmap.app_charm_level33;
        charmLevel[34] = R.mipmap.app_charm_level34;
        charmLevel[35] = R.mipmap.app_charm_level35;
        charmLevel[36] = R.mipmap.app_charm_level36;
        charmLevel[37] = R.mipmap.app_charm_level37;
        charmLevel[38] = R.mipmap.app_charm_level38;
        charmLevel[39] = R.mipmap.app_charm_level39;
        charmLevel[40] = R.mipmap.app_charm_level40;
        charmLevel[41] = R.mipmap.app_charm_level41;
        charmLevel[42] = R.mipmap.app_charm_level42;
        charmLevel[43] = R.mipmap.app_charm_level43;
        charmLevel[44] = R.mipmap.app_charm_level44;
        charmLevel[45] = R.mipmap.app_charm_level45;
        charmLevel[46] = R.mipmap.app_charm_level46;
        charmLevel[47] = R.mipmap.app_charm_level47;
        charmLevel[48] = R.mipmap.app_charm_level48;
        charmLevel[49] = R.mipmap.app_charm_level49;
        charmLevel[50] = R.mipmap.app_charm_level50;
        charmLevel[51] = R.mipmap.app_charm_level51;
        charmLevel[52] = R.mipmap.app_charm_level52;
        charmLevel[53] = R.mipmap.app_charm_level53;
        charmLevel[54] = R.mipmap.app_charm_level54;

        //财富等级
        wealthLevel = new int[49];
        // Slot n gets app_vip_leveln for n from 0 to 48; the array length is the cap that
        // getWealthLevelIcon clamps to.
        wealthLevel[0] = R.mipmap.app_vip_level0;
        wealthLevel[1] = R.mipmap.app_vip_level1;
        wealthLevel[2] = R.mipmap.app_vip_level2;
        wealthLevel[3] = R.mipmap.app_vip_level3;
        wealthLevel[4] = R.mipmap.app_vip_level4;
        wealthLevel[5] = R.mipmap.app_vip_level5;
        wealthLevel[6] = R.mipmap.app_vip_level6;
        wealthLevel[7] = R.mipmap.app_vip_level7;
        wealthLevel[8] = R.mipmap.app_vip_level8;
        wealthLevel[9] = R.mipmap.app_vip_level9;
        wealthLevel[10] = R.mipmap.app_vip_level10;
        wealthLevel[11] = R.mipmap.app_vip_level11;
        wealthLevel[12] = R.mipmap.app_vip_level12;
        wealthLevel[13] = R.mipmap.app_vip_level13;
        wealthLevel[14] = R.mipmap.app_vip_level14;
        wealthLevel[15] = R.mipmap.app_vip_level15;
        wealthLevel[16] = R.mipmap.app_vip_level16;
        wealthLevel[17] = R.mipmap.app_vip_level17;
        wealthLevel[18] = R.mipmap.app_vip_level18;
        wealthLevel[19] = R.mipmap.app_vip_level19;
        wealthLevel[20] = R.mipmap.app_vip_level20;
        wealthLevel[21] = R.mipmap.app_vip_level21;
        wealthLevel[22] = R.mipmap.app_vip_level22;
        wealthLevel[23] = R.mipmap.app_vip_level23;
        wealthLevel[24] = R.mipmap.app_vip_level24;
        wealthLevel[25] = R.mipmap.app_vip_level25;
        wealthLevel[26] = R.mipmap.app_vip_level26;
        wealthLevel[27] = R.mipmap.app_vip_level27;
        wealthLevel[28] = R.mipmap.app_vip_level28;
        wealthLevel[29] = R.mipmap.app_vip_level29;
        wealthLevel[30] = R.mipmap.app_vip_level30;
        wealthLevel[31] = R.mipmap.app_vip_level31;
        wealthLevel[32] = R.mipmap.app_vip_level32;
        wealthLevel[33] = R.mipmap.app_vip_level33;
        wealthLevel[34] = R.mipmap.app_vip_level34;
        wealthLevel[35] = R.mipmap.app_vip_level35;
        wealthLevel[36] = R.mipmap.app_vip_level36;
        wealthLevel[37] = R.mipmap.app_vip_level37;
        wealthLevel[38] = R.mipmap.app_vip_level38;
        wealthLevel[39] = R.mipmap.app_vip_level39;
        wealthLevel[40] = R.mipmap.app_vip_level40;
        wealthLevel[41] = R.mipmap.app_vip_level41;
        wealthLevel[42] = R.mipmap.app_vip_level42;
        wealthLevel[43] = R.mipmap.app_vip_level43;
        wealthLevel[44] = R.mipmap.app_vip_level44;
        wealthLevel[45] = R.mipmap.app_vip_level45;
        wealthLevel[46] = R.mipmap.app_vip_level46;
        wealthLevel[47] = R.mipmap.app_vip_level47;
        wealthLevel[48] = R.mipmap.app_vip_level48;


        //PK数字
        pkNum = new int[10];
        // Digit n gets app_icon_led_numn, so getPKNumIcon(7) returns the led_num7 image.
        pkNum[0] = R.mipmap.app_icon_led_num0;
        pkNum[1] = R.mipmap.app_icon_led_num1;
        pkNum[2] = R.mipmap.app_icon_led_num2;
        pkNum[3] = R.mipmap.app_icon_led_num3;
        pkNum[4] = R.mipmap.app_icon_led_num4;
        pkNum[5] = R.mipmap.app_icon_led_num5;
        pkNum[6] = R.mipmap.app_icon_led_num6;
        pkNum[7] = R.mipmap.app_icon_led_num7;
        pkNum[8] = R.mipmap.app_icon_led_num8;
        pkNum[9] = R.mipmap.app_icon_led_num9;

        //幸运值数字
        luckyNum = new int[10];
        // Digit n gets the matching lucky-gift link icon, from 0 to 9.
        luckyNum[0] = R.mipmap.app_room_lucky_send_gift_link_icon_0;
        luckyNum[1] = R.mipmap.app_room_lucky_send_gift_link_icon_1;
        luckyNum[2] = R.mipmap.app_room_lucky_send_gift_link_icon_2;
        luckyNum[3] = R.mipmap.app_room_lucky_send_gift_link_icon_3;
        luckyNum[4] = R.mipmap.app_room_lucky_send_gift_link_icon_4;
        luckyNum[5] = R.mipmap.app_room_lucky_send_gift_link_icon_5;
        luckyNum[6] = R.mipmap.app_room_lucky_send_gift_link_icon_6;
        luckyNum[7] = R.mipmap.app_room_lucky_send_gift_link_icon_7;
        luckyNum[8] = R.mipmap.app_room_lucky_send_gift_link_icon_8;
        luckyNum[9] = R.mipmap.app_room_lucky_send_gift_link_icon_9;

        //唱歌游戏数字
        gameSingNum = new int[10];

        //猜数字游戏数字
        gameGuessNum = new int[10];
        // Digit n gets app_room_game_guess_numbern, from 0 to 9.
        gameGuessNum[0] = R.mipmap.app_room_game_guess_number0;
        gameGuessNum[1] = R.mipmap.app_room_game_guess_number1;
        gameGuessNum[2] = R.mipmap.app_room_game_guess_number2;
        gameGuessNum[3] = R.mipmap.app_room_game_guess_number3;
        gameGuessNum[4] = R.mipmap.app_room_game_guess_number4;
        gameGuessNum[5] = R.mipmap.app_room_game_guess_number5;
        gameGuessNum[6] = R.mipmap.app_room_game_guess_number6;
        gameGuessNum[7] = R.mipmap.app_room_game_guess_number7;
        gameGuessNum[8] = R.mipmap.app_room_game_guess_number8;
        gameGuessNum[9] = R.mipmap.app_room_game_guess_number9;

        //家族等级图标
        familyNum = new int[64];
        // Index is level minus one: familyNum[0] is app_family_level1 and familyNum[63] is
        // app_family_level64, so a caller holding a 1-based family level must subtract one before
        // calling getFamilyNumIcon.
        familyNum[0] = R.mipmap.app_family_level1;
        familyNum[1] = R.mipmap.app_family_level2;
        familyNum[2] = R.mipmap.app_family_level3;
        familyNum[3] = R.mipmap.app_family_level4;
        familyNum[4] = R.mipmap.app_family_level5;
        familyNum[5] = R.mipmap.app_family_level6;
        familyNum[6] = R.mipmap.app_family_level7;
        familyNum[7] = R.mipmap.app_family_level8;
        familyNum[8] = R.mipmap.app_family_level9;
        familyNum[9] = R.mipmap.app_family_level10;
        familyNum[10] = R.mipmap.app_family_level11;
        familyNum[11] = R.mipmap.app_family_level12;
        familyNum[12] = R.mipmap.app_family_level13;
        familyNum[13] = R.mipmap.app_family_level14;
        familyNum[14] = R.mipmap.app_family_level15;
        familyNum[15] = R.mipmap.app_family_level16;
        familyNum[16] = R.mipmap.app_family_level17;
        familyNum[17] = R.mipmap.app_family_level18;
        familyNum[18] = R.mipmap.app_family_level19;
        familyNum[19] = R.mipmap.app_family_level20;
        familyNum[20] = R.mipmap.app_family_level21;
        familyNum[21] = R.mipmap.app_family_level22;
        familyNum[22] = R.mipmap.app_family_level23;
        familyNum[23] = R.mipmap.app_family_level24;
        familyNum[24] = R.mipmap.app_family_level25;
        familyNum[25] = R.mipmap.app_family_level26;
        familyNum[26] = R.mipmap.app_family_level27;
        familyNum[27] = R.mipmap.app_family_level28;
        familyNum[28] = R.mipmap.app_family_level29;
        familyNum[29] = R.mipmap.app_family_level30;
        familyNum[30] = R.mipmap.app_family_level31;
        familyNum[31] = R.mipmap.app_family_level32;
        familyNum[32] = R.mipmap.app_family_level33;
        familyNum[33] = R.mipmap.app_family_level34;
        familyNum[34] = R.mipmap.app_family_level35;
        familyNum[35] = R.mipmap.app_family_level36;
        familyNum[36] = R.mipmap.app_family_level37;
        familyNum[37] = R.mipmap.app_family_level38;
        familyNum[38] = R.mipmap.app_family_level39;
        familyNum[39] = R.mipmap.app_family_level40;
        familyNum[40] = R.mipmap.app_family_level41;
        familyNum[41] = R.mipmap.app_family_level42;
        familyNum[42] = R.mipmap.app_family_level43;
        familyNum[43] = R.mipmap.app_family_level44;
        familyNum[44] = R.mipmap.app_family_level45;
        familyNum[45] = R.mipmap.app_family_level46;
        familyNum[46] = R.mipmap.app_family_level47;
        familyNum[47] = R.mipmap.app_family_level48;
        familyNum[48] = R.mipmap.app_family_level49;
        familyNum[49] = R.mipmap.app_family_level50;
        familyNum[50] = R.mipmap.app_family_level51;
        familyNum[51] = R.mipmap.app_family_level52;
        familyNum[52] = R.mipmap.app_family_level53;
        familyNum[53] = R.mipmap.app_family_level54;
        familyNum[54] = R.mipmap.app_family_level55;
        familyNum[55] = R.mipmap.app_family_level56;
        familyNum[56] = R.mipmap.app_family_level57;
        familyNum[57] = R.mipmap.app_family_level58;
        familyNum[58] = R.mipmap.app_family_level59;
        familyNum[59] = R.mipmap.app_family_level60;
        familyNum[60] = R.mipmap.app_family_level61;
        familyNum[61] = R.mipmap.app_family_level62;
        familyNum[62] = R.mipmap.app_family_level63;
        familyNum[63] = R.mipmap.app_family_level64;

    }

    //获取魅力等级图标
    public int getCharmLevelIcon(int level) {
        // Levels inside the table index it directly. Larger levels fall to the else branch and
        // show the top image: for example, level 60 is not below 55, so it returns charmLevel[54].
        // A negative level reaches the array access and throws ArrayIndexOutOfBoundsException.
        if (level < charmLevel.length) {
            return charmLevel[level];
        } else {
            // Clamps to the highest level image instead of failing when the server reports a level
            // beyond the bundled assets.
            return charmLevel[charmLevel.length - 1];
        }
    }

    //获取财富等级图标
    public int getWealthLevelIcon(int level) {
        // Same clamping rule as the charm lookup, capped at 49 entries: level 48 returns slot 48,
        // and level 100 also returns slot 48.
        if (level < wealthLevel.length) {
            return wealthLevel[level];
        } else {
            return wealthLevel[wealthLevel.length - 1];
        }
    }

    //获取PK数字图标
    public int getPKNumIcon(int num) {
        // Unlike the level getters, an out-of-range value returns the 0 image rather than the last
        // one: for example, 12 gives pkNum[0]. Callers are expected to pass a single digit from 0
        // to 9; negatives throw.
        if (num < pkNum.length) {
            return pkNum[num];
        } else {
            return pkNum[0];
        }
    }

    //获取幸运值数字图标
    public int getLuckyNumIcon(int num) {
        // Single-digit lookup, with any value of 10 or more falling back to the 0 image, as in
        // getPKNumIcon.
        if (num < luckyNum.length) {
            return luckyNum[num];
        } else {
            return luckyNum[0];
        }
    }

    //获取唱歌游戏数字图标
    public int getSingGameNumIcon(int num) {
        // Same digit rule as the other digit getters: 0 to 9 index the table, and 10 or more
        // returns slot 0.
        if (num < gameSingNum.length) {
            return gameSingNum[num];
        } else {
            return gameSingNum[0];
        }
    }

    //获取猜数字游戏数字图标
    public int getGuessGameNumIcon(int num) {
        // Digit lookup for the guessing game; 15, for example, is not below 10, so it returns
        // gameGuessNum[0].
        if (num < gameGuessNum.length) {
            return gameGuessNum[num];
        } else {
            return gameGuessNum[0];
        }
    }

    //获取家族等级图标
    public int getFamilyNumIcon(int num) {
        // Takes a 0-based index, not the level itself: 0 returns the level-1 image. Values of 64
        // or more clamp to familyNum[63], the level-64 image, and negatives throw.
        if (num < familyNum.length) {
            return familyNum[num];
        } else {
            return familyNum[familyNum.length - 1];
        }
    }


    //获取不显示等级的图标
    public int getNoShowIcon() {
        // Returned directly rather than from a table, so it is independent of the index and
        // clamping rules above; callers use it in place of a level image.
        return R.mipmap.app_family_level_no_show;
    }


}
