/*
 * Lazily created singleton that lists asset paths: fixed sound and animation paths, plus native
 * library paths built for the device's ABI. The ABI is chosen once, in the constructor that the
 * first getInstance call runs, from DeviceUtils.getABIs(). arm64-v8a is used if the device reports
 * it, and armeabi-v7a otherwise. The getters return the internal lists and arrays themselves, so
 * every caller sees the same objects.
 */
package com.evdarex.centralhub.services.resource;

import com.blankj.utilcode.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DyResources {

    public static final String SOUND_ROOM_USER_ENTER = "sounds/room_user_enter.mp3";//进入房间声音
    public static final String SOUND_CALL_MATCH_BG = "sounds/call_match_bg.wav";//匹配音效
    public static final String SOUND_OPEN_PACKET = "sounds/open_packet.mp3";//开红包
    public static final String SOUND_HEARTBEAT = "sounds/heartbeat.mp3";//心动

    public static final String ANIMATION_MAIN_INVITATION_BTN = "animations/main_invatation_btn.svga";
    public static final String ANIMATION_ROOM_PK = "animations/room_svga_pk.svga";
    public static final String ANIMATION_ROOM_SEND_GIFT_BTN = "animations/room_svga_send_gift_btn.svga";//送礼物赠送按钮入口
    public static final String ANIMATION_ROOM_RIPPLE_FEMALE = "animations/room_svga_ripple_girl.svga";//麦上用户性别为女
    public static final String ANIMATION_ROOM_RIPPLE_MALE = "animations/room_svga_ripple_boy.svga";//性别为男
    public static final String ANIMATION_ROOM_LUCK_GIFT_LOTTERY_ITEM = "animations/room_svga_lucky_gift_lottery_item.svga";//礼物抽奖礼物
    public static final String ANIMATION_ROOM_LUCK_GIFT_LOTTERY_POND1 = "animations/room_svga_lucky_gift_lottery_pond1.svga";//池塘1
    public static final String ANIMATION_ROOM_LUCK_GIFT_LOTTERY_POND2 = "animations/room_svga_lucky_gift_lottery_pond2.svga";//池塘2
    public static final String ANIMATION_ROOM_LUCK_GIFT_LOTTERY_POND3 = "animations/room_svga_lucky_gift_lottery_pond3.svga";//池塘3
    public static final String ANIMATION_ROOM_LUCK_GIFT_LOTTERY_POND4 = "animations/room_svga_lucky_gift_lottery_pond4.svga";//池塘4
    public static final String ANIMATION_ROOM_EGG0 = "animations/room_svga_egg0.svga";//鸡蛋0
    public static final String ANIMATION_ROOM_EGG1 = "animations/room_svga_egg1.svga";//鸡蛋1
    public static final String ANIMATION_ROOM_EGG2 = "animations/room_svga_egg2.svga";//鸡蛋2

    /**
     * Null until getInstance first runs, which is also when ABI detection and path building
     * happen.
     */
    private static DyResources sInstance;
    /**
     * Core native library paths for the chosen ABI, filled once by the constructor with five
     * entries.
     */
    private final List<String> agoraLibs = new ArrayList<>();
    /**
     * Extension library paths, kept apart from the core ones, with two entries for the chosen ABI.
     */
    private final List<String> agoraExtensionLibs = new ArrayList<>();
    /**
     * All thirteen animation constants in a different order from their declarations; a new
     * constant reaches getAnimations only if it is also added here.
     */
    private final String[] animations = new String[]{
            ANIMATION_MAIN_INVITATION_BTN,
            ANIMATION_ROOM_EGG0,
            ANIMATION_ROOM_EGG1,
            ANIMATION_ROOM_EGG2,
            ANIMATION_ROOM_LUCK_GIFT_LOTTERY_ITEM,
            ANIMATION_ROOM_LUCK_GIFT_LOTTERY_POND1,
            ANIMATION_ROOM_LUCK_GIFT_LOTTERY_POND2,
            ANIMATION_ROOM_LUCK_GIFT_LOTTERY_POND3,
            ANIMATION_ROOM_LUCK_GIFT_LOTTERY_POND4,
            ANIMATION_ROOM_PK,
            ANIMATION_ROOM_RIPPLE_MALE,
            ANIMATION_ROOM_RIPPLE_FEMALE,
            ANIMATION_ROOM_SEND_GIFT_BTN,
    };
    /**
     * All four sound constants; a new sound reaches getSounds only if it is also listed here.
     */
    private final String[] sounds = new String[]{
            SOUND_ROOM_USER_ENTER,
            SOUND_CALL_MATCH_BG,
            SOUND_HEARTBEAT,
            SOUND_OPEN_PACKET,
    };

    private DyResources() {
        // Arrays.asList gives a fixed-size view, which is used here only for contains.
        List<String> abis = Arrays.asList(DeviceUtils.getABIs());
        // For example, reported ABIs [arm64-v8a, armeabi-v7a] select arm64-v8a, while
        // [armeabi-v7a, armeabi] keep this default.
        String abi = "armeabi-v7a";
        if (abis.contains("arm64-v8a")) {
            abi = "arm64-v8a";
        }
        // Each path joins the fixed prefix, the ABI folder and a file name, e.g.
        // libs/agora/4.1.1/arm64-v8a/libagora-rtc-sdk.so.
        agoraLibs.add("libs/agora/4.1.1/" + abi + "/libagora-rtc-sdk.so");
        agoraLibs.add("libs/agora/4.1.1/" + abi + "/libagora_dav1d.so");
        agoraLibs.add("libs/agora/4.1.1/" + abi + "/libagora-fdkaac.so");
        agoraLibs.add("libs/agora/4.1.1/" + abi + "/libagora-ffmpeg.so");
        agoraLibs.add("libs/agora/4.1.1/" + abi + "/libagora-soundtouch.so");

        agoraExtensionLibs.add("libs/agora/4.1.1/" + abi + "/libagora_ai_noise_suppression_extension.so");
        agoraExtensionLibs.add("libs/agora/4.1.1/" + abi + "/libagora_spatial_audio_extension.so");
    }

    /**
     * Builds the instance on the first call, which runs ABI detection; later calls return that
     * same object.
     */
    public static DyResources getInstance() {
        if (sInstance == null)
            sInstance = new DyResources();
        return sInstance;
    }

    public List<String> getAgoraLibs() {
        return agoraLibs;
    }

    public List<String> getAgoraExtensionLibs() {
        return agoraExtensionLibs;
    }

    public String[] getAnimations() {
        return animations;
    }

    public String[] getSounds() {
        return sounds;
    }

}
