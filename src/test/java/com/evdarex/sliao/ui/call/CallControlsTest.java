package com.evdarex.sliao.ui.call;

import static com.evdarex.sliao.ui.ScreenTestSession.await;
import static com.evdarex.sliao.ui.ScreenTestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;

import androidx.viewpager2.widget.ViewPager2;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.resource.IDyResourceHelper;
import com.evdarex.datacenter.repository.MoLiaoCallRepository;
import com.evdarex.datacenter.repository.MoLiaoCallVideoRoomRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.ScreenTestSession;
import com.evdarex.sliao.ui.message.MessageScreensTest.Other;
import com.evdarex.sliao.ui.mine.MineScreensSupport;
import com.evdarex.sliao.ui.widget.SendGiftDialog2;
import com.evdarex.sliao.util.CallHelper;
import com.evdarex.support.LocalServers;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CallControlsTest {
    /**
     * A man video-calls a host; once her side joins the call's channel his room shows its in-call
     * controls: mute toggles, a tap swaps the views, a gift from the room's gift dialog reaches her
     * and shows in the room; her leaving the channel ends the call.
     */
    @Test
    public void joinedVideoCallShowsControls() throws Exception {
        Activity from = ScreenTestSession.start();
        Other host = Other.register("小紫", 0);
        ScreenTestSession.login("13800000481", 1);
        LocalServers.pay(await(VoiceRepository.getInstance().recharge(from.getPackageName(), 101, 1, null)).getPayInfo().getOrderId());
        waitFor(() -> CentralHub.getService(IDyResourceHelper.class).checkVideoCallReady());
        CallHelper.getInstance().callVideo(from, null, host.id, false, null);
        CallVideoRoomActivity room = ScreenTestSession.open(from, CallVideoRoomActivity.class);
        long callId = MoLiaoCallRepository.getInstance().getDetail().getCallId();

        // she answers, and her app's engine joins the call's channel with video
        String channel = host.post("/api/chat/call/agree", new JSONObject().put("callId", callId)).getJSONObject("video").getString("channel");
        host.post("/rtc/join", new JSONObject().put("channel", channel).put("uid", host.id).put("video", true));
        View gift = room.findViewById(R.id.btn_gift);
        waitFor(() -> gift.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, room.findViewById(R.id.tv_tip).getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(R.id.btn_switch_camera).getVisibility());
        // hiding the other's video is offered to women only (gender 0), as the view models decide
        assertEquals(View.GONE, room.findViewById(R.id.tb_remote_video).getVisibility());

        CompoundButton mute = room.findViewById(R.id.tb_mute);
        assertEquals(View.VISIBLE, mute.getVisibility());
        mute.performClick();
        waitFor(mute::isChecked);
        assertTrue(MoLiaoCallVideoRoomRepository.getInstance().getDetail().getIsQuietOn());

        assertTrue(MoLiaoCallVideoRoomRepository.getInstance().isOtherVideoInFullView());
        room.findViewById(R.id.fl_floating).performClick();
        waitFor(() -> !MoLiaoCallVideoRoomRepository.getInstance().isOtherVideoInFullView());

        // the gift dialog's backpack tab, tapped before the gift list has come, shows his (empty)
        // bag; the gift tab, tapped again once that list has come, shows it at once
        gift.performClick();
        SendGiftDialog2 dialog = (SendGiftDialog2) room.getSupportFragmentManager().findFragmentByTag("send_gift");
        ViewPager2 gifts = dialog.requireView().findViewById(R.id.vp_gift);
        dialog.requireView().findViewById(R.id.btn_backpack_item).performClick();
        waitFor(() -> gifts.getAdapter() != null);
        assertEquals(0, gifts.getAdapter().getItemCount());
        assertEquals(0, await(SelfRepository.getInstance().getSelfVoiceBagItems()).size());
        int giftPages = (int) Math.ceil(await(VoiceRepository.getInstance().getGiftShopItems()).size() / 10.0);
        waitFor(() -> ReflectionHelpers.getField(dialog, "giftData") != null);
        dialog.requireView().findViewById(R.id.btn_gift_item).performClick();
        assertEquals(giftPages, gifts.getAdapter().getItemCount());

        // a gift from the room's gift dialog: her earnings rise, and the room shows it
        waitFor(() -> gifts.getAdapter() != null && gifts.getAdapter().getItemCount() > 0);
        dialog.requireView().findViewById(R.id.ll_send_gift).performClick();
        waitFor(() -> earnings(host) > 0);
        waitFor(() -> room.getViewModel().getGiftModel().getShowingGifts().get(0).getDiffValue() != null);
        assertEquals(View.VISIBLE, room.findViewById(R.id.rgi_gift1).getVisibility());

        // she leaves the channel without hanging up: his call ends
        host.post("/rtc/leave", new JSONObject().put("channel", channel).put("uid", host.id));
        waitFor(room::isFinishing);
        waitFor(() -> "ended".equals(MineScreensSupport.callRecord(callId).optString("state")));
    }

    private static long earnings(Other host) {
        try {
            return host.post("/api/user/account/coinNum", new JSONObject().put("coinId", 2)).getLong("num");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
