/*
 * Shows a voice message as its extra text and duration. The bubble is 60dp plus 2dp per second
 * wide, up to 250dp; a 30-second clip gives 120dp. A tap stops any playing audio, or else
 * downloads the sound to the cache and plays it.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import java.io.File;

/**
 * Replacement for the modified TUIKit: the row of a voice message; its bubble widens with the
 * duration between AUDIO_MIN_WIDTH and AUDIO_MAX_WIDTH, and a tap downloads and plays it.
 */
public class MessageAudioHolder extends MessageContentHolder {
    public static final int AUDIO_MIN_WIDTH = ScreenUtil.getPxByDp(60);
    public static final int AUDIO_MAX_WIDTH = ScreenUtil.getPxByDp(250);

    public MessageAudioHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void layoutVariableViews(MessageInfo info) {
        V2TIMSoundElem elem = info.getTimMessage() == null ? null : info.getTimMessage().getSoundElem();
        int duration = elem == null ? 0 : Math.max(elem.getDuration(), 1);
        TextView text = new TextView(itemView.getContext());
        text.setText(info.getExtra() + " " + duration + "''");
        addMessageContentView(text);
        ViewGroup.LayoutParams params = msgContentFrame.getLayoutParams();
        params.width = Math.min(AUDIO_MIN_WIDTH + ScreenUtil.getPxByDp(2f * duration), AUDIO_MAX_WIDTH);
        msgContentFrame.setLayoutParams(params);
        if (elem == null) {
            return;
        }
        msgContentFrame.setOnClickListener(v -> {
            if (AudioPlayer.getInstance().isPlaying()) {
                AudioPlayer.getInstance().stopPlay();
                return;
            }
            File file = new File(TUIKit.getAppContext().getCacheDir(), "tuikit/audio/" + elem.getUUID());
            elem.downloadSound(file.getAbsolutePath(), new V2TIMDownloadCallback() {
                @Override
                public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
                }

                @Override
                public void onSuccess() {
                    info.setCustomInt(1);
                    AudioPlayer.getInstance().startPlay(file.getAbsolutePath(), null);
                }

                @Override
                public void onError(int code, String desc) {
                }
            });
        });
    }
}
