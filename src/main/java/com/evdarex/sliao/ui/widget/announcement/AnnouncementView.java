/*
 * Shows announcements pulled from the shared AnnouncementManager singleton, turning each one into
 * a styled TextView with a background and icon chosen by its numeric type. While active, the view
 * is registered as a manager listener. When onAnnouncementAdded fires in state 0 it calls
 * checkPlayAnnouncement. The base class is given three hooks: getAnnouncement to fetch the next
 * item, resolveAnnouncement to build its text, and onAnnouncementChanged to set the visuals. Type
 * numbers 0 to 5 must mean the same thing in onAnnouncementChanged and resolveAnnouncement, since
 * both switch on them separately.
 */
package com.evdarex.sliao.ui.widget.announcement;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evdarex.core.utils.CommonUtil;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.announce.AnnouncementManager;
import com.evdarex.sliao.manager.announce.BaseAnnouncement;
import com.evdarex.sliao.manager.announce.CreateClubAnnouncement;
import com.evdarex.sliao.manager.announce.EggRewardAnnouncement;
import com.evdarex.sliao.manager.announce.GameBoxCreatedAnnouncement;
import com.evdarex.sliao.manager.announce.LuckyGiftPondRewardAnnouncement;
import com.evdarex.sliao.manager.announce.LuckyGiftRewardAnnouncement;
import com.evdarex.sliao.manager.announce.RoomGiftSentAnnouncement;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;

/**
 * Listens to AnnouncementManager only between active() and deactive(), so it is told of new
 * announcements only while active.
 */
public class AnnouncementView extends BaseAnnouncementView<BaseAnnouncement>
        implements AnnouncementManager.AnnouncementManagerListener {

    public AnnouncementView(Context context) {
        super(context);
    }

    public AnnouncementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnnouncementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void active() {
        // Repeated active() calls return early here, so addListener runs once for each activation
        // and not once for each call.
        if (isActive) {
            return;
        }
        super.active();
        AnnouncementManager.getInstance().addListener(this);
    }

    @Override
    public void deactive() {
        // Mirrors active(): removeListener runs only when the view was active, so an extra
        // deactive() is a no-op.
        if (!isActive) {
            return;
        }
        super.deactive();
        AnnouncementManager.getInstance().removeListener(this);
    }

    // Each announcement type has its own background and icon.
    @Override
    protected void onAnnouncementChanged(int type) {
        // The numbers match the cases in resolveAnnouncement, for example 3 is a lucky gift pond
        // reward and gets bg_3 and icon_3.
        switch (type) {
            case 0: {
                ImageUtil.getInstance().loadBackgroundLocal(getContext(), R.mipmap.app_announcement_bg_0, rootCL, null);
                ImageUtil.getInstance().loadImageLocal(getContext(), R.mipmap.app_announcement_icon_0, iconIV, null);
                break;
            }
            case 1: {
                ImageUtil.getInstance().loadBackgroundLocal(getContext(), R.mipmap.app_announcement_bg_1, rootCL, null);
                ImageUtil.getInstance().loadImageLocal(getContext(), R.mipmap.app_announcement_icon_1, iconIV, null);
                break;
            }
            case 2: {
                ImageUtil.getInstance().loadBackgroundLocal(getContext(), R.mipmap.app_announcement_bg_2, rootCL, null);
                ImageUtil.getInstance().loadImageLocal(getContext(), R.mipmap.app_announcement_icon_2, iconIV, null);
                break;
            }
            case 3: {
                ImageUtil.getInstance().loadBackgroundLocal(getContext(), R.mipmap.app_announcement_bg_3, rootCL, null);
                ImageUtil.getInstance().loadImageLocal(getContext(), R.mipmap.app_announcement_icon_3, iconIV, null);
                break;
            }
            case 4: {
                ImageUtil.getInstance().loadBackgroundLocal(getContext(), R.mipmap.app_announcement_bg_4, rootCL, null);
                ImageUtil.getInstance().loadImageLocal(getContext(), R.mipmap.app_announcement_icon_4, iconIV, null);
                break;
            }
            case 5: {
                ImageUtil.getInstance().loadBackgroundLocal(getContext(), R.mipmap.app_announcement_bg_5, rootCL, null);
                ImageUtil.getInstance().loadImageLocal(getContext(), R.mipmap.app_announcement_icon_5, iconIV, null);
                break;
            }
            // Any type outside 0 to 5 lands here, such as 6, 42 or -1, and gets the bg_6 and
            // icon_6 images, while resolveAnnouncement has no builder for such types.
            default: {
                ImageUtil.getInstance().loadBackgroundLocal(getContext(), R.mipmap.app_announcement_bg_6, rootCL, null);
                ImageUtil.getInstance().loadImageLocal(getContext(), R.mipmap.app_announcement_icon_6, iconIV, null);
                break;
            }
        }
    }

    @Override
    protected BaseAnnouncement getAnnouncement() {
        // Every instance calls the same singleton, so they all draw from one shared source of
        // announcements.
        return AnnouncementManager.getInstance().shiftAnnouncement();
    }

    @Override
    protected TextView resolveAnnouncement(BaseAnnouncement announcement) {
        TextView tv;
        // Each cast depends on the type number matching the subclass, for example type 2 must be a
        // LuckyGiftRewardAnnouncement, or the cast throws ClassCastException.
        switch (announcement.getType()) {
            case 0: // egg reward
                tv = resolveEggReward((EggRewardAnnouncement) announcement);
                break;
            case 1: // club created
                tv = resolveCreateClub((CreateClubAnnouncement) announcement);
                break;
            case 2: // lucky gift reward
                tv = resolveLuckyGiftReward((LuckyGiftRewardAnnouncement) announcement);
                break;
            case 3: // lucky gift pond reward
                tv = resolveLuckyGiftPondReward((LuckyGiftPondRewardAnnouncement) announcement);
                break;
            case 4: // game box created
                tv = resolveGameBoxCreated((GameBoxCreatedAnnouncement) announcement);
                break;
            case 5: // room gift sent
                tv = resolveRoomGiftSent((RoomGiftSentAnnouncement) announcement);
                break;
            default:
                // After debugThrow returns, tv is null, and that null is passed to resizeTextView
                // and returned, so callers see null for an unknown type.
                CommonUtil.debugThrow("Wrong type: " + announcement.getType());
                tv = null;
                break;
        }
        // Sizing happens once here for every builder, after its spans are set, so the builders
        // need not size the view themselves.
        resizeTextView(tv);
        return tv;
    }

    /**
     * Builds four spans: a template prefix, the user's show name in 0xFFF6E45D, the room name in
     * template_01, and the first reward's gift name in template_02, also highlighted. rewards must
     * be non-empty, because get(0) is read.
     */
    private TextView resolveEggReward(EggRewardAnnouncement announcement) {
        TextView tv = createTextView(announcement.getType());
        // In SpanUtils each setForegroundColor or setFontSize styles the segment appended just
        // before it, and create() writes the combined text into tv. Every segment gets 12.67dp
        // converted to pixels.
        SpanUtils.with(tv)
                .append(getContext().getString(R.string.app_widget_announcement_egg_reward_template_00))
                    .setFontSize(SizeUtils.dp2px(12.67f))
                .append(announcement.getUser().getShowName())
                    .setForegroundColor(0xFFF6E45D)
                    .setFontSize(SizeUtils.dp2px(12.67f))
                .append(I18nUtil.formatString(getContext().
                        getString(R.string.app_widget_announcement_egg_reward_template_01), announcement.getRoom().getName()))
                    .setFontSize(SizeUtils.dp2px(12.67f))
                .append(I18nUtil.formatString(getContext()
                        .getString(R.string.app_widget_announcement_egg_reward_template_02), announcement.getRewards().get(0).getGift().getName()))
                    .setForegroundColor(0xFFF6E45D)
                    .setFontSize(SizeUtils.dp2px(12.67f))
                .create();
        return tv;
    }

    /**
     * Alternates three plain template pieces with two highlighted values in 0xFFFFFE8D, the user's
     * show name and then the club name, giving five segments in that order.
     */
    private TextView resolveCreateClub(CreateClubAnnouncement announcement) {
        TextView tv = createTextView(announcement.getType());
        SpanUtils.with(tv)
                .append(getContext().getString(R.string.app_widget_announcement_create_club_template_00))
                    .setFontSize(SizeUtils.dp2px(12.67f))
                .append(announcement.getUser().getShowName())
                    .setForegroundColor(0xFFFFFE8D)
                    .setFontSize(SizeUtils.dp2px(12.67f))
                .append(getContext().getString(R.string.app_widget_announcement_create_club_template_01))
                    .setFontSize(SizeUtils.dp2px(12.67f))
                .append(announcement.getClub().getName())
                    .setForegroundColor(0xFFFFFE8D)
                    .setFontSize(SizeUtils.dp2px(12.67f))
                .append(getContext().getString(R.string.app_widget_announcement_create_club_template_02))
                    .setFontSize(SizeUtils.dp2px(12.67f))
                .create();
        return tv;
    }

    /**
     * Puts the room name and gift name into template_01. The lottery value is turned into text
     * with String.valueOf and highlighted in 0xFFFFF07B, between template_01 and template_02.
     */
    private TextView resolveLuckyGiftReward(LuckyGiftRewardAnnouncement announcement) {
        TextView tv = createTextView(announcement.getType());
        SpanUtils.with(tv)
                .append(getContext().getString(R.string.app_widget_announcement_lucky_gift_reward_template_00))
                    .setFontSize(SizeUtils.dp2px(12.67f))
                .append(announcement.getUser().getShowName())
                    .setForegroundColor(0xFFFFF07B)
                    .setFontSize(SizeUtils.dp2px(12.67f))
                .append(I18nUtil.formatString(getContext()
                        .getString(R.string.app_widget_announcement_lucky_gift_reward_template_01), announcement.getRoom().getName(), announcement.getGift().getName()))
                    .setFontSize(SizeUtils.dp2px(12.67f))
                .append(String.valueOf(announcement.getLottery()))
                    .setForegroundColor(0xFFFFF07B)
                    .setFontSize(SizeUtils.dp2px(12.67f))
                .append(getContext().getString(R.string.app_widget_announcement_lucky_gift_reward_template_02))
                    .setFontSize(SizeUtils.dp2px(12.67f))
                .create();
        return tv;
    }

    private TextView resolveLuckyGiftPondReward(LuckyGiftPondRewardAnnouncement announcement) {
        TextView tv = createTextView(announcement.getType());
        String pondName;
        // Only pond levels 1 to 4 have names. Any other level, such as 0 or 5, gives an empty
        // pondName, which is still passed into template_01.
        switch (announcement.getGift().getPondLevel()) {
            case 1:
                pondName = getContext().getString(R.string.app_gift_pond_name_1);
                break;
            case 2:
                pondName = getContext().getString(R.string.app_gift_pond_name_2);
                break;
            case 3:
                pondName = getContext().getString(R.string.app_gift_pond_name_3);
                break;
            case 4:
                pondName = getContext().getString(R.string.app_gift_pond_name_4);
                break;
            default:
                pondName = "";
                break;
        }
        // The user name and the diamond amount are both highlighted in 0xFF88F8FF. The diamond
        // amount is turned into text with String.valueOf and placed between the pond template and
        // template_02.
        SpanUtils.with(tv)
                .append(getContext().getString(R.string.app_widget_announcement_lucky_gift_pond_reward_template_00))
                    .setFontSize(SizeUtils.dp2px(12.67f))
                .append(announcement.getUser().getShowName())
                    .setForegroundColor(0xFF88F8FF)
                    .setFontSize(SizeUtils.dp2px(12.67f))
                .append(I18nUtil.formatString(getContext()
                        .getString(R.string.app_widget_announcement_lucky_gift_pond_reward_template_01), pondName))
                    .setFontSize(SizeUtils.dp2px(12.67f))
                .append(String.valueOf(announcement.getDiamond()))
                    .setForegroundColor(0xFF88F8FF)
                    .setFontSize(SizeUtils.dp2px(12.67f))
                .append(getContext().getString(R.string.app_widget_announcement_lucky_gift_pond_reward_template_02))
                    .setFontSize(SizeUtils.dp2px(12.67f))
                .create();
        return tv;
    }

    /**
     * Only the user name is highlighted here. The room name, gift name and num are passed, in that
     * order, to one plain template.
     */
    private TextView resolveGameBoxCreated(GameBoxCreatedAnnouncement announcement) {
        TextView tv = createTextView(announcement.getType());
        SpanUtils.with(tv)
                .append(announcement.getUser().getShowName())
                    .setForegroundColor(0xFFFFFE8D)
                    .setFontSize(SizeUtils.dp2px(12.67f))
                .append(I18nUtil.formatString(getContext()
                        .getString(R.string.app_widget_announcement_game_box_created_template_00), announcement.getRoom().getName(), announcement.getGift().getName(), announcement.getNum()))
                    .setFontSize(SizeUtils.dp2px(12.67f))
                .create();
        return tv;
    }

    private TextView resolveRoomGiftSent(RoomGiftSentAnnouncement announcement) {
        TextView tv = createTextView(announcement.getType());
        // Two templates follow the highlighted user name: template_00 takes the room name and
        // stays plain, while template_01 takes the gift name and num and is highlighted in
        // 0xFFFFF07B like the user name.
        SpanUtils.with(tv)
                .append(announcement.getUser().getShowName())
                    .setForegroundColor(0xFFFFF07B)
                    .setFontSize(SizeUtils.dp2px(12.67f))
                .append(I18nUtil.formatString(getContext()
                        .getString(R.string.app_widget_announcement_room_gift_sent_template_00), announcement.getRoom().getName()))
                    .setFontSize(SizeUtils.dp2px(12.67f))
                .append(I18nUtil.formatString(getContext()
                        .getString(R.string.app_widget_announcement_room_gift_sent_template_01), announcement.getGift().getName(), announcement.getNum()))
                    .setForegroundColor(0xFFFFF07B)
                    .setFontSize(SizeUtils.dp2px(12.67f))
                .create();
        return tv;
    }

    @Override
    public void onAnnouncementAdded() {
        // Only state 0 starts playback when an announcement arrives. In any other state this
        // callback does nothing.
        if (mState == 0) {
            checkPlayAnnouncement();
        }
    }
}
