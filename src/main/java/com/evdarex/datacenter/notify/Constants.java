/*
 * Collects the int codes for notification types, grouped by feature in numeric blocks: 1000s for
 * social, club, guild and party events, 2000s for gifts, notices and games, 3000s for club, share
 * and MoLiao events, 4000s for voice rooms, 5000s for room matching, and 7000s for calls. After
 * these come the seven-digit IM and MQTT blocks, plus 0 and 14017 outside the blocks. Each value
 * is a compile-time constant, so it is copied into the code that uses it, and changing one means
 * rebuilding those users. Declarations inside a block are not in numeric order. All the codes
 * shown are distinct.
 */
package com.evdarex.datacenter.notify;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constants {

    /**
     * Source-only retention means it is gone at runtime and reflection cannot read it. It declares
     * no elements, and no field in this class carries it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {

    }

    /**
     * Zero is also the default of any int field, so a type value that was never assigned equals
     * this code.
     */
    public static final int TYPE_TOKEN_INVALID = 0;
    //====================================================社交模块=====================================================//
    /**
     * 被拉入黑名单 透传 whcd.BlackToListOperatedNotify
     */
    public static final int TYPE_BLACK_TO_LIST_OPERATED = 14017;
    /**
     * 被关注 透传 whcd.BeFocusedNotify
     */
    public static final int TYPE_BE_FOCUSED = 1007;

    /**
     * Club codes run 3000–3009, and no constant here takes 3003. A shared name is the only link
     * shown between a code and a Club* notify class.
     */
    public static final int TYPE_CLUB_RED_PACKET = 3000;
    public static final int TYPE_CLUB_RED_PACKET_RECEIVED = 3001;
    public static final int TYPE_CLUB_RED_PACKET_EXPIRED = 3002;
    /**
     * Follows 3002 directly, leaving 3003 free.
     */
    public static final int TYPE_CLUB_TASK_SUBMITTED = 3004;
    public static final int TYPE_CLUB_TASK_UPDATED = 3005;
    /**
     * 3006–3009 cover management changes and the owner red packet. The block then goes on at 3010
     * with share, gift, adventure-game and MoLiao codes.
     */
    public static final int TYPE_CLUB_MANAGEMENT_MANAGER_CHANGED = 3006;
    public static final int TYPE_CLUB_MANAGEMENT_MEMBER_JOINED = 3007;
    public static final int TYPE_CLUB_MANAGEMENT_DESC_UPDATED = 3008;
    public static final int TYPE_CLUB_OWNER_RED_PACKET_UPDATED = 3009;
    /**
     * 分享语音房间 透传 whcd.ShareVoiceRoomNotify
     */
    public static final int TYPE_SHARE_VOICE_ROOM = 3010;
    /**
     * 分享用户 透传 whcd.ShareUserNotify
     */
    public static final int TYPE_SHARE_USER = 3011;
    /**
     * 分享聚会 透传 whcd.SharePartyNotify
     */
    public static final int  TYPE_SHARE_PARTY = 3012;
    /**
     * 个人给某人打赏礼物 透传 whcd.PersonalSendGiftNotify
     */
    public static final int TYPE_PERSONAL_SEND_GIFT = 3013;

    /**
     * 军团奇幻冒险游戏创建 透传 whcd.ClubAdventureGameNotify
     */
    public static final int TYPE_CLUB_ADVENTURE_GAME = 3016;
    /**
     * 玩家奇幻冒险游戏加入 透传 whcd.ClubAdventureGameJoinedNotify
     */
    public static final int TYPE_CLUB_ADVENTURE_GAME_JOINED = 3017;
    /**
     * 奇幻冒险游戏结束 透传 whcd.ClubAdventureGameEndedNotify
     */
    public static final int TYPE_CLUB_ADVENTURE_GAME_ENDED = 3018;
    /**
     * 奇幻冒险游戏任务未提交 透传 whcd.ClubAdventureGameTaskNotSubmitNotify
     */
    public static final int TYPE_CLUB_ADVENTURE_GAME_TASK_NOT_SUBMIT = 3019;
    /**
     * 奇幻冒险游戏任务已提交 透传 whcd.ClubAdventureGameTaskSubmittedNotify
     */
    public static final int TYPE_CLUB_ADVENTURE_GAME_TASK_SUBMITTED = 3020;

    /**
     * 实名认证的人给用户打招呼 透传 whcd.MoLiaoGreetNotify
     */
    public static final int TYPE_MO_LIAO_GREET = 3021;

    /**
     * 打招呼语音通通话结束
     */
    public static final int TYPE_MO_LIAO_VOICE_CALL_ENDED = 3022;
    /**
     * 打招呼视频通通话结束
     */
    public static final int TYPE_MO_LIAO_VIDEO_CALL_ENDED = 3023;

    /**
     * 邂逅通知 透传 whcd.MoliaoFateNotify
     */
    public static final int TYPE_MO_LIAO_FATE = 3024;
    /**
     * Moliao 文本消息通知
     */
    public static final int TYPE_MO_LIAO_TEXT = 3025;
    /**
     * Moliao 文本消息 tip通知
     */
    public static final int TYPE_MO_LIAO_TEXT_TIP = 3026;

    /**
     * Moliao 邂逅奖励
     */
    public static final int TYPE_MO_LIAO_FATE_REWARD = 3027;

    /**
     * Moliao 邂逅奖励送达
     */
    public static final int TYPE_MO_LIAO_FATE_REWARD_SEND_BACK = 3028;

    /**
     * Moliao 打招呼奖励
     */
    public static final int TYPE_MO_LIAO_GREET_REWARD = 3029;

    /**
     * Moliao 打招呼奖励送达
     */
    public static final int TYPE_MO_LIAO_GREET_REWARD_SEND_BACK = 3030;

    /**
     * 邂逅用户 透传 whcd.MoliaoFateUserNotify
     */
    public static final int TYPE_MO_LIAO_FATE_USER = 3031;

    /**
     * 邂逅成功 通知消息发送方
     */
    public static final int TYPE_MO_LIAO_FATE_SUCCESS = 3032;

    /**
     * 3033 is the highest code in the 3000 block.
     */
    public static final int  TYPE_MO_LIAO_PAY_SEND_BACK = 3033;

    /**
     * 消息广播表情消息
     */
    public static final int TYPE_MESSAGE_EXPRESS = 3014;

    /**
     * Declared after 3033 but numbered 3015. Together with 3014 above it, it fills the gap between
     * TYPE_PERSONAL_SEND_GIFT (3013) and TYPE_CLUB_ADVENTURE_GAME (3016).
     */
    public static final int TYPE_MESSAGE_TEXT = 3015;

    /**
     * 等级变化 透传 whcd.UserLevelChangedNotify
     */
    public static final int  TYPE_USER_LEVEL_CHANGED = 1015;
    /**
     * 魅力值变化 透传 whcd.UserCharmLevelChangedNotify
     */
    public static final int TYPE_USER_CHARM_LEVEL_CHANGED = 1016;
    /**
     * daily任务完成  透传 whcd.UserTaskCompletedNotify
     */
    public static final int TYPE_USER_TASK_COMPLETED = 1017;
    /**
     * 开宝箱 透传 whcd.BoxOpenedNotify
     */
    public static final int  TYPE_BOX_OPENED = 1014;
    /**
     * 家族申请接收 透传 com.evdarex.datacenter.notify.GuildApplyReceivedNotify
     */
    public static final int TYPE_GUILD_APPLY_RECEIVED = 1008;
    /**
     * 家族申请已处理 透传 com.evdarex.datacenter.notify.GuildApplyOperatedNotify
     */
    public static final int TYPE_GUILD_APPLY_OPERATED = 1009;
    /**
     * 家族踢人通知 透传 com.evdarex.datacenter.notify.GuildBeRemovedNotify
     */
    public static final int TYPE_GUILD_BE_REMOVED = 1010;
    /**
     * 聚会申请消息接收 透传 whcd.PartyApplyReceivedNotify
     */
    public static final int TYPE_PARTY_APPLY_RECEIVED = 1011;
    /**
     * 聚会申请通过 透传 whcd.PartyApplyAgreeNotify
     */
    public static final int TYPE_PARTY_APPLY_AGREE = 1012;
    /**
     * 聚会取消 透传 whcd.PartyCanceledNotify
     */
    public static final int TYPE_PARTY_CANCELED = 1013;
    /**
     * 军团申请拒绝透传 <br/>whcd.ClubApplyRefusedNotify
     * <pre>
     *{
     *   club:{
     *       id:'3',
     *       name:'test',
     *       creator:{
     *           gender:1,
     *           id:11059,
     *           nickname:"ccc",
     *       },
     *       desc:'description',
     *       manager:[{
     *           gender:1,
     *           id:11059,
     *           nickname:"ccc"
     *       }],
     *       numLimit:1000,
     *       numTop:2,
     *       memberNum:10,
     *       icon:'www.xxx.com',
     *       createTime:11111
     *   }
     *}
     * </pre>
     */
    public static final int TYPE_CLUB_APPLY_REFUSED = 1002;
    /**
     * 军团邀请拒绝透传<br/>whcd.ClubInviteRefusedNotify
     * <pre>
     * {
     *  club:{
     *      id:'4',
     *      name:'test',
     *      creator:{
     *          gender:1,
     *          id:11059,
     *          nickname:'ccc'
     *      },
     *      desc:'object',
     *      manager:[{
     *          gender:1,
     *          id:11059,
     *          nickname:'ccc'
     *      }],
     *      numLimit:1000,
     *      numTop:2,
     *      memberNum:10,
     *      icon:'www.xxx.com',
     *      createTime:11111
     *      },
     *   user:{
     *       gender:1,
     *       id:11059,
     *       nickname:'ccc'
     *      }
     * }
     * </pre>
     */
    public static final int TYPE_CLUB_INVITE_REFUSED = 1003;
    /**
     * 被移除军团 透传  whcd.ClubBeRemovedNotify
     */
    public static final int TYPE_CLUB_BE_REMOVED = 1005;
    /**
     * 军团被解散 透传 whcd.ClubDismissedNotify
     * <pre>
     *    {
     *    club:{
     *     id:'5',
     *     name:'test',
     *     creator:{
     *     gender:1,
     *     id:11059,
     *     nickname:'ccc',
     *     },
     *      desc:'desc',
     *      manager:[{
     *       gender:1,
     *      id:11059,
     *      nickname:'ccc'
     *     }],
     *   numLimit:1000,
     *   numTop:2,
     *   memberNum:10,
     *   icon:'www.xxx.com',
     *   createTime:11111
     *  }
     * </pre>
     */
    public static final int TYPE_CLUB_DISMISSED = 1004;
    /**
     * 军团成员自己退出 透传 whcd.ClubMemberQuitNotify
     * <pre>
     *  {
     *     club:{
     *      id:'6',
     *      name:'test',
     *       creator:{
     *       gender:1,
     *         id:11059,
     *         nickname:'ccc'
     *       },
     *     desc:'desc',
     *        manager:[{
     *           gender:1,
     *         id:11059,
     *         nickname:'ccc'
     *       }],
     *     numLimit:1000,
     *     numTop:2,
     *     memberNum:10,
     *     icon:'www.xxx.com',
     *     createTime:11111
     *     }
     * </pre>
     */
    public static final int TYPE_CLUB_MEMBER_QUIT = 1006;
    /**
     * 涌动、评论、评论回复、回复的回复相关消息 透传 whcd.InteractiveNotify
     * <pre>
     *  whcd.InteractiveNotify
     *  {
     *      "type":1,
     *      "momentVO":{
     *          "authId":1,
     *          "location":7,
     *          "statusContent":"12345",
     *          "statusImage":[{"height":179,"width":132,"url":"..."}],
     *          "favorite":{
     *              "commentCount":0,
     *              "favoriteCount":1,
     *              "isFavorite":0,
     *              "shareCount":0
     *          }
     *      ,"user":{"age":31,"avatarUrl":"...","birthday":"526339200","creditLevel":4,"gender":1,"id":11057,"nickname":"..."},
     *          "videoUrl":"","voiceDur":0,"voiceUrl":""},
     *          "isWebrtcSignal":0,
     *      "momentFavoriteVO":{
     *          "processedAt":1581349645151,
     *          "reason":"...",
     *          "status":1
     *      },
     *      "momentCommentVO":{
     *          "processedAt":1581328048211,
     *          "reason":"",
     *          "status":3
     *      },
     *      "momentCommentReplyVO":{
     *          "processedAt":1581366935395,
     *          "reason":"...",
     *          "status":2
     *      },
     *      "momentCommentReplyReplyVO":{
     *          "processedAt":1581781115866,
     *          "reason":"...",
     *          "status":2
     *      }
     *   }
     * </pre>
     */
    //涌动、评论等通知
    public static final int TYPE_INTERACTIVE_LIKE_MOMENT = 1019;
    /**
     * The interactive codes run 1019–1022 as like, comment, reply and reply-to-reply. The doc
     * block above attaches only to 1019 in generated javadoc, though its text covers all four.
     */
    public static final int TYPE_INTERACTIVE_COMMENT = 1020;
    public static final int TYPE_INTERACTIVE_REPLY_COMMENT = 1021;
    public static final int TYPE_INTERACTIVE_REPLY_REPLY = 1022;
    /**
     * 1023 sits by the interactive codes but carries the MoLiao prefix. With 1018 below, the 1000
     * block runs 1002–1023 with no gaps.
     */
    public static final int TYPE_MO_LIAO_VISIT = 1023;

    /**
     * 银子变化 透传 whcd.UserCoinNumChangedNotify
     */
    public static final int TYPE_USER_COIN_NUM_CHANGED = 1018;
    /**
     * The 2000 block runs 2000–2008 with no gaps. 2000 and 2004 are declared after 2007, and 2008
     * sits under the room divider.
     */
    public static final int TYPE_CLUB_CREATED = 2001;
    public static final int TYPE_LUCKY_GIFT_REWARD = 2002;
    public static final int TYPE_LUCKY_GIFT_POND_REWARD = 2003;
    public static final int TYPE_ROOM_GIFT_SENT = 2005;
    /**
     * 2006 and 2007 both concern system notices, one-off and cycling, and sit next to each other.
     */
    public static final int TYPE_SYSTEM_NOTICE = 2006;
    public static final int TYPE_CYCLE_SYSTEM_NOTICE_CHANGED = 2007;
    /**
     * 扭蛋
     */
    public static final int TYPE_EGG_REWARD = 2000;

    /**
     * 魔术箱通知
     */
    public static final int TYPE_GAME_BOX_CREATED = 2004;
    //=========================================================房间模块================================================================//
    public static final int TYPE_GAME_ROOM_LIST_CHANGED = 2008;
    /**
     * Room codes span 4000–4041, and 4002 is not assigned. The declarations jump around, so scan
     * the whole list for a free number before adding one.
     */
    public static final int TYPE_ROOM_SEND_GIFT = 4000;
    /**
     * 4001 is followed by 4003; no constant takes 4002.
     */
    public static final int TYPE_ROOM_SEAT_BOSS_OPERATED = 4001;
    public static final int TYPE_ROOM_SEAT_MIC_OPERATED = 4003;
    public static final int TYPE_ROOM_SEAT_LOCK_OPERATED = 4004;
    public static final int TYPE_ROOM_SEAT_SCORE_CHANGED = 4005;
    public static final int TYPE_ROOM_PK_STATE_CHANGED = 4006;
    public static final int TYPE_ROOM_COUNTER_OPERATED = 4007;
    public static final int TYPE_ROOM_TIMER_OPERATED = 4008;
    public static final int TYPE_ROOM_TIMER_TIME_ADDED = 4009;
    public static final int TYPE_ROOM_PUBLIC_SCREEN_OPERATED = 4010;
    /**
     * The sing and guess game codes take 4038–4041, the top of the room block, even though they
     * are declared early.
     */
    public static final int TYPE_ROOM_GAME_SING_CHANGED = 4038;
    public static final int TYPE_ROOM_GAME_GUESS_CHANGED = 4039;
    public static final int TYPE_ROOM_GAME_GUESS_SHOWED = 4040;
    public static final int TYPE_ROOM_GAME_GUESS_PASSED = 4041;
    /**
     * Sit-down and stand-up are paired as 4031 and 4032.
     */
    public static final int TYPE_ROOM_SEAT_SIT_DOWN = 4031;
    public static final int TYPE_ROOM_SEAT_STAND_UP = 4032;
    public static final int TYPE_ROOM_TOPIC_CHANGED = 4011;
    public static final int TYPE_ROOM_BROADCASTER_APPLY = 4012;
    public static final int TYPE_ROOM_BROADCASTER_APPLY_OPERATED = 4013;
    public static final int TYPE_ROOM_BROADCASTER_OPERATED = 4014;
    public static final int TYPE_ROOM_NOTICE_CHANGED = 4015;
    public static final int TYPE_ROOM_ONLINE_NUM_CHANGED = 4016;
    public static final int TYPE_ROOM_BLACK_LIST_OPERATED = 4017;
    public static final int TYPE_ROOM_ALL_MIC_OPERATED = 4018;
    public static final int TYPE_ROOM_PASSWORD_OPERATED = 4019;
    public static final int TYPE_ROOM_WILL_DISMISS = 4020;
    public static final int TYPE_ROOM_DISMISSED = 4021;
    public static final int TYPE_ROOM_BACKGROUND_CHANGED = 4022;
    public static final int TYPE_ROOM_NAME_CHANGED = 4029;
    /**
     * This run is listed from 4029 roughly downward to 4023, not in rising order.
     */
    public static final int TYPE_ROOM_USER_ENTER_LEAVE = 4028;
    public static final int TYPE_ROOM_HOT_CHANGED = 4027;
    public static final int TYPE_ROOM_USER_ROLE_CHANGED = 4026;
    public static final int TYPE_ROOM_PK_PUNISHMENT_CHANGED = 4024;
    public static final int TYPE_ROOM_USER_CHAT_BAN_OPERATED = 4025;
    public static final int TYPE_ROOM_SEAT_MIC_BAN_OPERATED = 4023;
    public static final int TYPE_ROOM_MODE_CHANGED = 4037;
    public static final int TYPE_ROOM_MIC_USE_TYPE_CHANGED = 4030;
    public static final int TYPE_ROOM_SEAT_DRESS_CHANGED = 4036;
    public static final int TYPE_ROOM_SEAT_NUM_CHANGED = 4034;
    public static final int TYPE_ROOM_USER_KICKED = 4035;
    /**
     * 全麦礼物  透传 whcd.RoomSendGiftAllMicNotify
     */
    public static final int  TYPE_ROOM_SEND_GIFT_ALL_MIC = 4033;

    /**
     * Match codes fill 5000–5005 without gaps. 5000 and 5001 are declared after 5002–5004.
     */
    public static final int TYPE_ROOM_MATCH_ORDER_RECEIVED = 5002;
    public static final int TYPE_ROOM_MATCH_COUNT_STARTED = 5003;
    public static final int TYPE_ROOM_MATCH_CLIENT_NOT_ENOUGH_MONEY = 5004;
    public static final int TYPE_ROOM_MATCH_SUCCESS = 5000;
    public static final int TYPE_ROOM_MATCH_ROOM_CLOSED = 5001;
    public static final int TYPE_ROOM_MATCH_SETTLED = 5005;

    /**
     * Call codes run 7000–7010 in order with no gaps, and this class has no 6000 block.
     */
    public static final int TYPE_MO_LIAO_CALL_ORDER_RECEIVED = 7000;
    public static final int TYPE_MO_LIAO_CALL_SUCCESS = 7001;
    public static final int TYPE_MO_LIAO_CALL_REFUSED = 7002;
    public static final int TYPE_MO_LIAO_CALL_COUNT_STARTED = 7003;
    public static final int TYPE_MO_LIAO_CALL_CONSUMER_WILL_NOT_ENOUGH_MONEY = 7004;
    public static final int TYPE_MO_LIAO_CALL_ROOM_CLOSED = 7005;
    public static final int TYPE_MO_LIAO_CALL_OTHER_JOIN_ROOM_FAILED = 7006;
    public static final int TYPE_MO_LIAO_CALL_CONSUMER_NOT_ENOUGH_MONEY = 7007;
    public static final int TYPE_MO_LIAO_CALL_OTHER_CLOSE_ROOM = 7008;
    public static final int TYPE_MO_LIAO_CALL_ROOM_PORN = 7009;
    public static final int TYPE_MO_LIAO_CALL_ROOM_ADMIN_CLOSE = 7010;


    /**
     * Seven-digit IM codes start at 1000000, far above every four-digit code, so they cannot clash
     * with the social or room blocks. The IM moment codes 1000000 and 1000001 are separate from
     * TYPE_INTERACTIVE_COMMENT and TYPE_INTERACTIVE_LIKE_MOMENT.
     */
    public static final int TYPE_MO_LIAO_IM_LIKE_MOMENT = 1000001;
    public static final int TYPE_MO_LIAO_IM_COMMENT_MOMENT = 1000000;
    public static final int TYPE_MO_LIAO_IM_FATE = 1000006;
    public static final int TYPE_MO_LIAO_IM_FATE_USER_TO_MAN = 1000024;


    /**
     * Call outcome codes 1000011–1000013 and 1000016 are mixed in with gift, tip and pay codes.
     * Across the IM block, 1000007, 1000009 and 1000014 are not assigned.
     */
    public static final int TYPE_MO_LIAO_IM_CALL_CANCELED = 1000011;
    public static final int TYPE_MO_LIAO_IM_CALL_TIMEOUT = 1000013;
    public static final int TYPE_MO_LIAO_IM_CALL_REFUSED = 1000016;
    public static final int TYPE_MO_LIAO_IM_CALL_FINISHED = 1000012;
    public static final int TYPE_MO_LIAO_IM_SEND_GIFT_TIP = 1000010;
    public static final int TYPE_MO_LIAO_IM_SYSTEM_TIP_RICH_TEXT = 1000015;
    public static final int TYPE_MO_LIAO_IM_TASK_REWARD = 1000004;
    public static final int TYPE_MO_LIAO_IM_GIFT_RECEIVED = 1000005;
    public static final int TYPE_MO_LIAO_IM_INCOME = 1000003;
    public static final int TYPE_MO_LIAO_IM_PAY = 1000002;
    public static final int TYPE_MO_LIAO_IM_REAL_PERSON_INVITE = 1000008;
    public static final int TYPE_MO_LIAO_IM_HEARTBEAT = 1000018;
    public static final int TYPE_MO_LIAO_IM_HEARTBEAT_GIFT_PRE_SENT = 1000019;
    /**
     * IM 礼物消息发送成功
     */
    public static final int TYPE_MO_LIAO_IM_GIFT_SENT = 1000017;
    /**
     * 表情消息
     */
    public static final int  TYPE_MO_LIAO_IM_STICKER = 1000020;
    /**
     * Takes 1000021, which keeps the IM codes unbroken from 1000015 through 1000027.
     */
    public static final int TYPE_MO_LIAO_IM_UNUSED = 1000021;
    /**
     * 礼物消息
     */
    public static final int TYPE_MO_LIAO_IM_GROUP_GIFT_SENT = 1000022;
    /**
     * 1000023 follows the group gift code. 1000024 was declared earlier, beside the fate codes.
     */
    public static final int  TYPE_MO_LIAO_IM_GROUP_MUTE = 1000023;

    /**
     * Greeting text, audio and image take the consecutive codes 1000025–1000027, the highest in
     * the IM block.
     */
    public static final int TYPE_MO_LIAO_IM_GREETING_TEXT = 1000025;
    public static final int TYPE_MO_LIAO_IM_GREETING_AUDIO = 1000026;
    public static final int TYPE_MO_LIAO_IM_GREETING_IMAGE = 1000027;

//===============================mqtt moliao通知==========================================
    public static final int TYPE_MO_LIAO_MQTT_CALL_TIMEOUT = 1001001;
    /**
     * The MQTT block starts 1000 above the IM block and uses every code from 1001000 to 1001014.
     * 1001001 is declared first, just under the divider.
     */
    public static final int TYPE_MO_LIAO_MQTT_CALL_CANCELED = 1001002;
    public static final int TYPE_MO_LIAO_MQTT_INVITATION_REWARD = 1001005;
    public static final int TYPE_MO_LIAO_MQTT_MEDAL_GOTTEN = 1001006;
    public static final int TYPE_MO_LIAO_MQTT_LEVEL_CHANGED = 1001003;
    public static final int TYPE_MO_LIAO_MQTT_RECOMMEND_VIDEO_CALL = 1001008;
    public static final int TYPE_MO_LIAO_MQTT_RECOMMEND_CALL_ORDER_RECEIVED = 1001009;
    public static final int TYPE_MO_LIAO_MQTT_CHARM_LEVEL_CHANGED = 1001004;
    public static final int TYPE_MO_LIAO_MQTT_MATCH_TIMEOUT = 1001010;
    public static final int TYPE_MO_LIAO_MQTT_PAY_SUCCESS = 1001011;
    public static final int TYPE_MO_LIAO_MQTT_INTIMACY_LEVEL_UP = 1001012;
    public static final int TYPE_MO_LIAO_MQTT_REPORT_SECURITY_TOKEN = 1001013;
    public static final int TYPE_MO_LIAO_MQTT_PROMPT = 1001014;

    /**
     * 1001000 and 1001007 complete the MQTT block, though they are declared last.
     */
    public static final int TYPE_MO_LIAO_MQTT_SYSTEM_NOTIFY_RICH_TEXT = 1001000;
    public static final int TYPE_MO_LIAO_MQTT_AUTO_GREET_STOPPED = 1001007;




}
