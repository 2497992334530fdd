/*
 * Turns stored system notices into display beans and bridges notification events and settings for
 * the rest of the app. Each stored notice holds a type and a JSON payload.
 * resolveSystemNoticeContent parses the payload with Gson for its type, fills a localized template
 * with HTML-escaped names, and wraps the result in the prefix and suffix resource strings.
 * Incoming MQTT messages reach handleNotify, are turned into unread notices and handed to
 * NotifyProxy. The proxy's change events come back through the @Subscribe methods, which resolve
 * or forward them on this repository's own bus. The setting accessors delegate either to
 * UserSettingInfoProxy or to the user-setting HTTP Api.
 */
package com.evdarex.datacenter.repository;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.core.Optional;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TNotify;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.CallNotifyOpenChangedEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.ResolvedSystemNotifyAddedEvent;
import com.evdarex.datacenter.event.SystemNotifyAddedEvent;
import com.evdarex.datacenter.event.SystemNotifyUnreadNumChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.setting.Api;
import com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans.ShowLevelInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.BoxOpenedNotify;
import com.evdarex.datacenter.notify.ClubApplyRefusedNotify;
import com.evdarex.datacenter.notify.ClubBeRemovedNotify;
import com.evdarex.datacenter.notify.ClubDismissedNotify;
import com.evdarex.datacenter.notify.ClubInviteRefusedNotify;
import com.evdarex.datacenter.notify.ClubMemberQuitNotify;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.GuildApplyOperatedNotify;
import com.evdarex.datacenter.notify.GuildApplyReceivedNotify;
import com.evdarex.datacenter.notify.GuildBeRemovedNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTSystemNotifyRichTextNotify;
import com.evdarex.datacenter.notify.MoLiaoVisitNotify;
import com.evdarex.datacenter.notify.PartyApplyAgreeNotify;
import com.evdarex.datacenter.notify.PartyApplyReceivedNotify;
import com.evdarex.datacenter.notify.PartyCanceledNotify;
import com.evdarex.datacenter.proxy.NotifyProxy;
import com.evdarex.datacenter.proxy.UserSettingInfoProxy;
import com.evdarex.datacenter.repository.beans.SystemNotifyBean;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton, because its constructor registers listeners that must exist only once.
 */
public class NotifyRepository extends BaseRepository implements INotifyHandler {
    private static final String TAG = NotifyRepository.class.getSimpleName();
    /**
     * volatile so that a thread reading this field outside the lock in getInstance sees a fully
     * constructed object.
     */
    private static volatile NotifyRepository sInstance;

    /**
     * Subscribes to the two proxy buses and hands this instance to VerifyRepository as its notify
     * handler; a second instance would receive every event twice.
     */
    private NotifyRepository() {
        UserSettingInfoProxy.getInstance().getEventBus().register(this);
        NotifyProxy.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().addNotifyHandler(this);
    }

    
    /**
     * Double-checked locking: the outer check skips the lock once the instance exists; the inner
     * check stops two racing threads from both constructing and registering.
     */
    public static NotifyRepository getInstance() {
        if (sInstance == null) {
            synchronized (NotifyRepository.class) {
                if (sInstance == null) {
                    sInstance = new NotifyRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Loads a page of notices starting after lastId, up to num entries. It marks all system
     * notices read before resolving them, and that marking also happens when the page is empty.
     */
    public Single<List<SystemNotifyBean>> getSystemNoticeList(Long lastId, int num) {
        return NotifyProxy.getInstance().getSystemNoticeList(lastId, num).flatMap(datas -> {
            return NotifyProxy.getInstance().markSystemNoticeReaded().flatMap(num2 -> {
                // Single.zip over an empty list of sources signals an error instead of an empty
                // array, so the empty page returns directly.
                if (datas.size() == 0) {
                    return Single.just(new ArrayList<>());
                }
                List<SingleSource<SystemNotifyBean>> resolves = new ArrayList<>(datas.size());
                for (TNotify d : datas) {
                    // defer is needed because resolveSystemNotice parses the payload while it is
                    // being called; inside defer a parse exception becomes an error signal, which
                    // onErrorReturn replaces with a fallback bean. The fallback keeps the same id
                    // and time, so one bad notice does not fail the whole page.
                    resolves.add(Single.defer(() -> resolveSystemNotice(d)).onErrorReturn(e -> {
                        Log.e(TAG, "resolveSystemNotice exception", e);
                        SystemNotifyBean b = new SystemNotifyBean();
                        b.setId(d.getId());
                        b.setTime(d.getTime());
                        b.setTitle(Utils.getApp().getString(R.string.datacenter_notify_title));
                        b.setContent("");
                        return b;
                    }));
                }
                // zip keeps the order of resolves, so the result stays in the order the proxy
                // returned. A notice that cannot be resolved is shown with empty content.
                return Single.zip(resolves, bs -> {
                    // bs holds one SystemNotifyBean per source, in source order, typed as Object.
                    List<SystemNotifyBean> ret = new ArrayList<>(bs.length);
                    for (Object b : bs) {
                        ret.add((SystemNotifyBean)b);
                    }
                    return ret;
                });
            });
        });
    }

    /**
     * Unread count is read synchronously from the proxy, not as a Single.
     */
    public int getSystemNoticeUnreadNum() {
        return NotifyProxy.getInstance().getSystemNoticeUnreadNum();
    }

    public Single<Integer> markSystemNoticeReaded() {
        return NotifyProxy.getInstance().markSystemNoticeReaded();
    }

    public Single<Integer> deleteAllSystemNotice() {
        return NotifyProxy.getInstance().deleteAllSystemNotice();
    }

    /**
     * Deletes by the id carried in SystemNotifyBean, which resolveSystemNotice copies from the
     * stored notice.
     */
    public Single<Boolean> deleteSystemNoticeById(long id) {
        return NotifyProxy.getInstance().deleteById(id);
    }

    /**
     * Resolves only the newest notice and has no fallback: a parse failure thrown inside the
     * flatMap mapper becomes the error of the returned Single. This method does not mark anything
     * read.
     */
    public Single<Optional<SystemNotifyBean>> getLastSystemNotice() {
        return NotifyProxy.getInstance().getLastSystemNotice().flatMap(n -> {
            if (n.isPresent()) {
                return resolveSystemNotice(n.get()).map(Optional::of);
            } else {
                return Single.just(Optional.empty());
            }
        });
    }

    /**
     * Each local notification switch below is a plain pass-through to UserSettingInfoProxy;
     * changes to call notifications return here as CallNotifyOpenChangedEvent.
     */
    public void setMessageNotifyOpen(boolean open) {
        UserSettingInfoProxy.getInstance().setMessageNotifyOpen(open);
    }

    public boolean isMessageNotifyOpen() {
        return UserSettingInfoProxy.getInstance().isMessageNotifyOpen();
    }

    public void setMessageTopOpen(boolean open) {
        UserSettingInfoProxy.getInstance().setMessageTopOpen(open);
    }

    public boolean isMessageTopOpen() {
        return UserSettingInfoProxy.getInstance().isMessageTopOpen();
    }

    public void setMessageSoundOpen(boolean open) {
        UserSettingInfoProxy.getInstance().setMessageSoundOpen(open);
    }

    public boolean isMessageSoundOpen() {
        return UserSettingInfoProxy.getInstance().isMessageSoundOpen();
    }

    public void setMessageVibrationOpen(boolean open) {
        UserSettingInfoProxy.getInstance().setMessageVibrationOpen(open);
    }

    public boolean isMessageVibrationOpen() {
        return UserSettingInfoProxy.getInstance().isMessageVibrationOpen();
    }

    public void setCallNotifyOpen(boolean open) {
        UserSettingInfoProxy.getInstance().setCallNotifyOpen(open);
    }

    public boolean isCallNotifyOpen() {
        return UserSettingInfoProxy.getInstance().isCallNotifyOpen();
    }

    /**
     * Moment and recommendation settings live on the server, so reads and writes here are network
     * calls.
     */
    public Single<InfoBean> getMomentAndRecommendSetting() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.setting.Api.info();
    }

    /**
     * The response body is discarded; success always maps to true, and a failed request fails the
     * Single instead of yielding false.
     */
    public Single<Boolean> setMomentNotifyOpen(boolean open) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.setting.Api.contentNotification(open).map(n -> true);
    }

    public Single<Boolean> setRecommendOpen(boolean open) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.setting.Api.oppositeSexRecommend(open).map(n -> true);
    }

    /**
     * Title is always the same resource string; only the content depends on the notice type. Id
     * and time come straight from the stored notice.
     */
    private Single<SystemNotifyBean> resolveSystemNotice(TNotify data) {
        return resolveSystemNoticeContent(data).map(content -> {
            SystemNotifyBean systemNotifyBean = new SystemNotifyBean();
            systemNotifyBean.setId(data.getId());
            systemNotifyBean.setTime(data.getTime());
            systemNotifyBean.setTitle(Utils.getApp().getString(R.string.datacenter_notify_title));
            systemNotifyBean.setContent(content);
            return systemNotifyBean;
        });
    }

    /**
     * Does not escape content; callers escape any user-supplied names before formatting.
     */
    private String convertSystemNoticeContent2Html(String content) {
        return new StringBuilder()
            .append(Utils.getApp().getString(R.string.datacenter_notify_prefix))
            .append(content)
            .append(Utils.getApp().getString(R.string.datacenter_notify_suffix))
            .toString();
    }

    /**
     * Null stays null instead of becoming an empty string; other text has characters such as < > &
     * and quotes encoded so names cannot inject markup.
     */
    private static String escapeHtml(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * Every branch except the VIP visit one parses and formats synchronously and returns
     * Single.just. Malformed JSON or a missing nested object therefore throws while this method
     * runs, not inside the Single.
     */
    private Single<String> resolveSystemNoticeContent(TNotify data) {
        switch (data.getType()) {
            case Constants.TYPE_MO_LIAO_MQTT_SYSTEM_NOTIFY_RICH_TEXT: {
                // Rich text content is already HTML, returned as is
                return Single.just(
                    new Gson().fromJson(
                        data.getData(), 
                            MoLiaoMQTTSystemNotifyRichTextNotify.Data.class
                    ).getContent()
                );
            }
            // Visit notices name the visitor only for VIP users; others get a fixed text with no
            // name.
            case Constants.TYPE_MO_LIAO_VISIT: {
                MoLiaoVisitNotify.MoLiaoVisitData moLiaoVisitData = new Gson().fromJson(
                    data.getData(),
                        MoLiaoVisitNotify.MoLiaoVisitData.class
                );
                // VIP status is checked when the notice is resolved, not when it arrived, so the
                // same notice can read differently after the status changes.
                if (SelfRepository.getInstance().isSelfVip()) {
                    // Prefers the locally cached user so the current display name is shown, and
                    // falls back to the user copy inside the payload when no local record exists.
                    return UserRepository.getInstance()
                        .getUserInfoFromLocal(moLiaoVisitData.getUser().getUserId())
                        .map(user -> {
                            TUser u = user.isPresent() ? 
                                user.get() : moLiaoVisitData.getUser();
                            return convertSystemNoticeContent2Html(
                                I18nUtil.formatString(
                                    Utils.getApp().getString(R.string.datacenter_notify_mo_liao_visit_vip), 
                                    escapeHtml(u.getShowName())
                                )
                            );
                        });
                } else {
                    return Single.just(convertSystemNoticeContent2Html(
                        Utils.getApp().getString(R.string.datacenter_notify_mo_liao_visit)
                    ));
                }
            }
            case Constants.TYPE_GUILD_BE_REMOVED: {
                GuildBeRemovedNotify.GuildBeRemovedData guildBeRemovedData = new Gson().fromJson(
                    data.getData(),
                        GuildBeRemovedNotify.GuildBeRemovedData.class
                );
                return Single.just(convertSystemNoticeContent2Html(
                    I18nUtil.formatString(Utils.getApp().getString(R.string.datacenter_notify_guild_be_removed), 
                        escapeHtml(guildBeRemovedData.getFamily().getName()))
                ));
            }
            case Constants.TYPE_GUILD_APPLY_RECEIVED: {
                GuildApplyReceivedNotify.GuildApplyReceivedData guildApplyReceivedData = new Gson().fromJson(
                    data.getData(),
                        GuildApplyReceivedNotify.GuildApplyReceivedData.class
                );
                // The template takes two arguments in order: the applicant's name, then the guild
                // (family) name.
                return Single.just(convertSystemNoticeContent2Html(
                    I18nUtil.formatString(
                        Utils.getApp().getString(R.string.datacenter_notify_guild_apply_received),
                        escapeHtml(guildApplyReceivedData.getApplicant().getShowName()), 
                        escapeHtml(guildApplyReceivedData.getFamily().getName())
                    )
                ));
            }
            case Constants.TYPE_GUILD_APPLY_OPERATED: {
                GuildApplyOperatedNotify.GuildApplyOperatedData guildApplyOperatedData = new Gson().fromJson(
                    data.getData(),
                        GuildApplyOperatedNotify.GuildApplyOperatedData.class
                );
                // Only type 0 uses the agree text; any other value, for example 1, takes the
                // refused text.
                if (guildApplyOperatedData.getType() == 0) {
                    return Single.just(convertSystemNoticeContent2Html(
                        I18nUtil.formatString(
                            Utils.getApp().getString(R.string.datacenter_notify_guild_apply_agree),
                            escapeHtml(guildApplyOperatedData.getFamily().getName())
                        )
                    ));
                } else {
                    return Single.just(convertSystemNoticeContent2Html(
                        I18nUtil.formatString(
                            Utils.getApp().getString(R.string.datacenter_notify_guild_apply_refused),
                            escapeHtml(guildApplyOperatedData.getFamily().getName())
                        )
                    ));
                }
            }
            case Constants.TYPE_PARTY_APPLY_RECEIVED: {
                PartyApplyReceivedNotify.PartyApplyReceivedData partyApplyReceivedData = new Gson().fromJson(
                    data.getData(),
                        PartyApplyReceivedNotify.PartyApplyReceivedData.class
                );
                return Single.just(convertSystemNoticeContent2Html(
                    I18nUtil.formatString(
                        Utils.getApp().getString(R.string.datacenter_notify_party_apply_received),
                        escapeHtml(partyApplyReceivedData.getApplicant().getShowName()), 
                        escapeHtml(partyApplyReceivedData.getParty().getName())
                    )
                ));
            }
            case Constants.TYPE_PARTY_APPLY_AGREE: {
                PartyApplyAgreeNotify.PartyApplyAgreeData partyApplyAgreeData = new Gson().fromJson(
                        data.getData(),
                        PartyApplyAgreeNotify.PartyApplyAgreeData.class
                );
                // Gift names come from the locally cached voice config, looked up by the payload's
                // gift id; an id missing from that config shows the unknown-gift string.
                ConfigBean.GiftBean gift = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(partyApplyAgreeData.getGift().getId());
                // The template arguments are the party name, the gift name and the raw coin value,
                // in that order.
                return Single.just(convertSystemNoticeContent2Html(
                    I18nUtil.formatString(
                        Utils.getApp().getString(R.string.datacenter_notify_party_apply_agree),
                        escapeHtml(partyApplyAgreeData.getParty().getName()), 
                        gift == null ? Utils.getApp().getString(R.string.datacenter_unknown_gift) : gift.getName(),
                        partyApplyAgreeData.getCoin()
                    )
                ));
            }
            case Constants.TYPE_PARTY_CANCELED: {
                PartyCanceledNotify.PartyCanceledData partyCanceledData = new Gson().fromJson(
                        data.getData(),
                        PartyCanceledNotify.PartyCanceledData.class
                );
                return Single.just(convertSystemNoticeContent2Html(
                    I18nUtil.formatString(
                        Utils.getApp().getString(R.string.datacenter_notify_party_canceled),
                        escapeHtml(partyCanceledData.getParty().getName())
                    )
                ));
            }
            case Constants.TYPE_CLUB_BE_REMOVED: {
                ClubBeRemovedNotify.ClubBeRemovedData clubBeRemovedData = new Gson().fromJson(
                    data.getData(),
                        ClubBeRemovedNotify.ClubBeRemovedData.class
                );
                return Single.just(convertSystemNoticeContent2Html(
                    I18nUtil.formatString(
                        Utils.getApp().getString(R.string.datacenter_notify_club_be_removed),
                        escapeHtml(clubBeRemovedData.getClub().getName())
                    )
                ));
            }
            case Constants.TYPE_CLUB_DISMISSED: {
                ClubDismissedNotify.ClubDismissedData clubDismissedData = new Gson().fromJson(
                    data.getData(),
                        ClubDismissedNotify.ClubDismissedData.class
                );
                return Single.just(convertSystemNoticeContent2Html(
                    I18nUtil.formatString(
                        Utils.getApp().getString(R.string.datacenter_notify_club_dismissed),
                        escapeHtml(clubDismissedData.getClub().getName())
                    )
                ));
            }
            case Constants.TYPE_CLUB_INVITE_REFUSED: {
                ClubInviteRefusedNotify.ClubInviteRefusedData clubInviteRefusedData = new Gson().fromJson(
                    data.getData(),
                        ClubInviteRefusedNotify.ClubInviteRefusedData.class
                );
                return Single.just(convertSystemNoticeContent2Html(
                    I18nUtil.formatString(
                        Utils.getApp().getString(R.string.datacenter_notify_club_invite_refused),
                        escapeHtml(clubInviteRefusedData.getInvitee().getShowName())
                    )
                ));
            }
            case Constants.TYPE_CLUB_APPLY_REFUSED: {
                ClubApplyRefusedNotify.ClubApplyRefusedData clubApplyRefusedData = new Gson().fromJson(
                    data.getData(),
                        ClubApplyRefusedNotify.ClubApplyRefusedData.class
                );
                return Single.just(convertSystemNoticeContent2Html(
                    I18nUtil.formatString(
                        Utils.getApp().getString(R.string.datacenter_notify_club_apply_refused),
                        escapeHtml(clubApplyRefusedData.getClub().getName())
                    )
                ));
            }
            case Constants.TYPE_CLUB_MEMBER_QUIT: {
                ClubMemberQuitNotify.ClubMemberQuitData clubMemberQuitData = new Gson().fromJson(
                    data.getData(),
                        ClubMemberQuitNotify.ClubMemberQuitData.class
                );
                // User name first, then club name, matching the template's argument order.
                return Single.just(convertSystemNoticeContent2Html(
                    I18nUtil.formatString(
                        Utils.getApp().getString(R.string.datacenter_notify_club_member_quit),
                        escapeHtml(clubMemberQuitData.getUser().getShowName()),
                        escapeHtml(clubMemberQuitData.getClub().getName())
                    )
                ));
            }
            case Constants.TYPE_BOX_OPENED: {
                BoxOpenedNotify.BoxOpenedData boxOpenedData = new Gson().fromJson(
                    data.getData(),
                        BoxOpenedNotify.BoxOpenedData.class
                );
                // The gift is looked up once and shared by both the win and the lose branch.
                ConfigBean.GiftBean gift = VoiceRepository.getInstance().getConfigFromLocal().getGiftById(boxOpenedData.getGift().getId());
                // isWin chooses between the success and failure templates; both receive the same
                // three arguments: user name, gift name and count.
                if (boxOpenedData.getIsWin()) {
                    return Single.just(convertSystemNoticeContent2Html(
                        I18nUtil.formatString(
                            Utils.getApp().getString(R.string.datacenter_notify_box_open_success),
                            escapeHtml(boxOpenedData.getUser().getShowName()), 
                            gift == null ? Utils.getApp().getString(R.string.datacenter_unknown_gift) : gift.getName(),
                            boxOpenedData.getNum()
                        )
                    ));
                } else {
                    return Single.just(convertSystemNoticeContent2Html(
                        I18nUtil.formatString(
                            Utils.getApp().getString(R.string.datacenter_notify_box_open_failed),
                            escapeHtml(boxOpenedData.getUser().getShowName()), 
                            gift == null ? Utils.getApp().getString(R.string.datacenter_unknown_gift) : gift.getName(),
                            boxOpenedData.getNum()
                        )
                    ));
                }
            }
            // An unknown type is logged and resolves to empty content, so the notice still appears
            // with its title.
            default: {
                Log.e(TAG, "Wrong notify type: " + data.getType());
                return Single.just("");
            }
        }
    }
    @Override
    public void handleNotify(int type, MQTTEvent event) {
        // Only types listed by NotifyProxy are stored; any other type falls through and is
        // ignored.
        for (Integer t : NotifyProxy.getInstance().getHandledNotifyTypes()) {
            if (t == type) {
                long time;
                String data;
                try {
                    // The message must be a JSON object with a long time field. Malformed JSON or
                    // a missing time throws JSONException, and the message is logged and dropped.
                    // A data field that is present but not an object also throws.
                    JSONObject json = new JSONObject(event.getMessage());
                    time = json.getLong("time");
                    if (json.has("data")) {
                        // The payload is stored re-serialized as a JSON string, which
                        // resolveSystemNoticeContent later parses with Gson; an absent data field
                        // is stored as null.
                        data = json.getJSONObject("data").toString();
                    } else {
                        data = null;
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "handleNotify exception", e);
                    return;
                }
                TNotify notify = new TNotify();
                notify.setType(type);
                notify.setTime(time);
                notify.setData(data);
                // New notices start unread, which feeds getSystemNoticeUnreadNum.
                notify.setRead(false);
                // Fire-and-forget: the success value is ignored, and a failed insert is only
                // logged, so that message is lost.
                NotifyProxy.getInstance().add(notify).subscribe(
                    Functions.emptyConsumer(),
                    e -> {
                        Log.e(TAG, "add notify exception", e);
                    }
                );
                // Stops after the first match, so a type listed twice is still stored once.
                break;
            }
        }
    }

    /**
     * Reposts the proxy's event on this repository's own bus, so listeners only subscribe here.
     */
    @Subscribe
    public void onSystemNotifyUnreadNumChanged(SystemNotifyUnreadNumChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onSystemNotifyAdded(SystemNotifyAddedEvent event) {
        // Resolves the newly added notice before telling listeners. A resolution error is only
        // logged, and no ResolvedSystemNotifyAddedEvent is posted for that notice.
        resolveSystemNotice(event.getData()).subscribe(
            n -> {
                getEventBus().post(new ResolvedSystemNotifyAddedEvent(n));
            },
            e -> {
                Log.e(TAG, "resolveSystemNotice exception", e);
            }
        );
    }

    @Subscribe
    public void onCallNotifyOpenChanged(CallNotifyOpenChangedEvent event) {
        getEventBus().post(event);
    }

    /**
     * Server-side setting fetched from the user-setting Api on each call; nothing is cached here.
     */
    public Single<ShowLevelInfoBean> getShowMyLevelSetting() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.setting.Api.showMyLevel();
    }
}
