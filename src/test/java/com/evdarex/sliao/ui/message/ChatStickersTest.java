package com.evdarex.sliao.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.imsdk.v2.LocalIMStore;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.ScreenTestSession;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;

import io.reactivex.Single;

@RunWith(RobolectricTestRunner.class)
public class ChatStickersTest {
    /**
     * The chat's face panel lists the sticker sets the backend serves; a sticker tapped goes out as
     * a sticker message (1000020) that shows in the sender's chat and, received, in the other's.
     */
    @Test
    public void stickerSentShowsOnBothSides() throws Exception {
        Activity from = ScreenTestSession.start();
        TUser other = ScreenTestSession.otherUser("13800000231", 0);
        TUser self = ScreenTestSession.login("13800000232", 1);

        RouterImpl.getInstance().toPrivateChat(from, other.getUserId(), false);
        PrivateChatActivity chat = ScreenTestSession.open(from, PrivateChatActivity.class);
        ChatLayout layout = chat.findViewById(R.id.cl_chat);
        // the emoji menu of the chat opens the face panel
        ((ViewGroup) layout.findViewById(R.id.input_more_menus)).getChildAt(5).performClick();
        ViewGroup sets = layout.findViewById(R.id.input_sticker_sets);
        ScreenTestSession.waitFor(() -> sets.isShown() && sets.getChildCount() == 2);
        assertEquals(2, MoLiaoRepository.getInstance().getStickerSetsFromLocal().getPackets().length);

        // its images are served by the backend
        ImageView sticker = (ImageView) ((ViewGroup) ((ViewGroup) sets.getChildAt(1)).getChildAt(0)).getChildAt(0);
        ScreenTestSession.waitFor(() -> sticker.getDrawable() != null);
        sticker.performClick();
        ScreenTestSession.waitFor(() -> shown(layout.getMessageLayout(), R.id.iv_sticker));

        // the conversation holds it as the other side reads it: the sticker's name and image
        String otherIM = IDConverterUtil.getIMIdByUserId(other.getUserId());
        List<V2TIMMessage> history = ScreenTestSession.await(Single.create(emitter -> V2TIMManager.getMessageManager()
                .getC2CHistoryMessageList(otherIM, 20, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> messages) {
                        emitter.onSuccess(messages);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        emitter.onError(new AssertionError(desc));
                    }
                })));
        V2TIMMessage message = history.stream().filter(m -> m.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM)
                .findFirst().orElseThrow(AssertionError::new);
        byte[] sent = message.getCustomElem().getData();
        JSONObject notify = new JSONObject(new String(sent, StandardCharsets.UTF_8));
        assertEquals(1000020, notify.getInt("type"));
        assertEquals("晚安", notify.getJSONObject("data").getString("name"));
        assertTrue(notify.getJSONObject("data").getString("image").endsWith("/files/sticker/2_0.png"));

        // the other user, in the chat with the sender, sees the sticker arrive
        chat.finish();
        ScreenTestSession.await(VerifyRepository.getInstance().logout());
        ScreenTestSession.login("13800000231", 0);
        ScreenTestSession.waitFor(() -> otherIM.equals(V2TIMManager.getInstance().getLoginUser()));
        RouterImpl.getInstance().toPrivateChat(from, self.getUserId(), false);
        PrivateChatActivity otherChat = ScreenTestSession.open(from, PrivateChatActivity.class);
        ChatLayout otherLayout = otherChat.findViewById(R.id.cl_chat);
        assertTrue(LocalIMStore.receiveMessage(V2TIMManager.getMessageManager().createCustomMessage(sent),
                IDConverterUtil.getIMIdByUserId(self.getUserId()), null));
        ScreenTestSession.waitFor(() -> shown(otherLayout.getMessageLayout(), R.id.iv_sticker));
    }

    private static boolean shown(View view, int id) {
        View found = view.findViewById(id);
        return found != null && found.isShown();
    }
}
