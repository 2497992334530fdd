/*
 * Shows custom IM messages of the greeting-audio type as voice bubbles and plays them on tap.
 * resolveMessageInfo parses the message's custom JSON into an AudioMessageInfo holding the URL and
 * duration. bindViewHolder inflates the audio content into the shared item frame, lays it out by
 * sender side and played state, and sizes the bubble by duration. It also prefetches the file and
 * sets a click handler that downloads the file again and plays it through the shared AudioPlayer.
 * Every download subscription goes into one CompositeDisposable, which stopAsync disposes and
 * replaces.
 */
package com.evdarex.sliao.ui.im2;

import static com.evdarex.datacenter.notify.Constants.TYPE_MO_LIAO_IM_GREETING_AUDIO;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageAudioHolder;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IDownloader;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.resource.IResourcePathProvider;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.notify.MoLiaoIMGreetingAudioNotify;
import com.evdarex.sliao.sdk.IMSDKTUIKit;
import com.dalratro.live.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class AudioHelper extends BaseCustomHelper<AudioMessageInfo, AudioViewHolder> {
    /**
     * Created lazily on first getInstance, so every caller shares one instance and one set of
     * pending downloads.
     */
    private static AudioHelper sInstance;
    private CompositeDisposable mDisposables = new CompositeDisposable();

    private AudioHelper() {
    }

    public static AudioHelper getInstance() {
        if (sInstance == null)
            sInstance = new AudioHelper();
        return sInstance;
    }

    @Override
    public void stopAsync() {
        super.stopAsync();
        // A disposed CompositeDisposable disposes anything added to it later, so it is replaced
        // with a new one. When it is empty, it is left as is.
        if (mDisposables.size() > 0) {
            mDisposables.dispose();
            mDisposables = new CompositeDisposable();
        }
    }

    @Override
    public List<Integer> getCustomMessageType() {
        List<Integer> type = new ArrayList<>();
        type.add(TYPE_MO_LIAO_IM_GREETING_AUDIO);
        return type;
    }

    @Override
    public AudioMessageInfo resolveMessageInfo(V2TIMMessage v2TIM) {
        // Returns null for any other custom type.
        if (IMSDKTUIKit.getInstance().resolveMessageCustomType(v2TIM) == TYPE_MO_LIAO_IM_GREETING_AUDIO) {
            // 智能打招呼的音频消息
            MoLiaoIMGreetingAudioNotify notify = new Gson().fromJson(new String(v2TIM.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoIMGreetingAudioNotify.class);
            return new AudioMessageInfo(
                    notify.getData().getUrl(),
                    notify.getData().getDuration()
            );
        }
        return null;
    }

    @Override
    public AudioViewHolder createViewHolder(ViewGroup parent) {
        return new AudioViewHolder(createView(parent));
    }

    @Override
    public boolean bindViewHolder(AudioViewHolder holder, @NonNull AudioMessageInfo msg, int position, List<Object> payloads) {
        // A non-empty payload list means a partial update; it returns true and leaves the content
        // already bound.
        if (!payloads.isEmpty()) return true;
        View itemView = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.message_adapter_content_audio, holder.msgContentFrame, false);
        TextView dataInfo = itemView.findViewById(R.id.audio_time_tv);
        final ImageView audioPlay = itemView.findViewById(R.id.audio_play_iv);
        RelativeLayout audio = itemView.findViewById(R.id.audio_content_ll);
        RelativeLayout content_layout = itemView.findViewById(R.id.content_layout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // Own messages are right-aligned: the icon is re-added at the end, the text is white, and
        // there is no unread dot. Others' messages are left-aligned: the icon goes to index 0, the
        // text is black, and the unread dot shows while customInt is 0.
        if (msg.isSelf()) { //自己发送的消息，气泡框在右侧
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            audioPlay.setImageResource(R.drawable.voice_msg_playing_6);
            content_layout.removeView(audioPlay);
            content_layout.addView(audioPlay);
            dataInfo.setTextColor(Color.WHITE);
            holder.unreadAudioText.setVisibility(View.GONE);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            audioPlay.setImageResource(R.drawable.voice_msg_playing_3);
            content_layout.removeView(audioPlay);
            content_layout.addView(audioPlay, 0);
            dataInfo.setTextColor(Color.BLACK);
            // customInt 0 means the audio has not been played yet; the click handler sets it to 1.
            if (msg.getCustomInt() == 0) {
                // The unread marker is given the read-status text's layout params object, centred
                // vertically with a 10 px left margin.
                LinearLayout.LayoutParams paramers = (LinearLayout.LayoutParams) holder.isReadText.getLayoutParams();
                paramers.gravity = Gravity.CENTER_VERTICAL;
                paramers.leftMargin = 10;
                holder.unreadAudioText.setVisibility(View.VISIBLE);
                holder.unreadAudioText.setLayoutParams(paramers);
            } else {
                holder.unreadAudioText.setVisibility(View.GONE);
            }
        }
        audio.setLayoutParams(params);
        // The stored URL is expanded to a full URL, and the same value serves both the prefetch
        // and playback.
        String fullUrl = CentralHub.getService(IResourcePathProvider.class).buildFileFullUrl(msg.getUrl());
        // Prefetch on bind. The path is ignored, and only failures show a toast.
        mDisposables.add(downloadAudio(fullUrl).subscribe(path -> {
            // do nothing
        }, CentralHub.getService(IToast.class)::toastThrowable));
        // 在此处做下拼装数据，最后给到UI层显示的数据若传入0，则由UI层处理为1
        int msgDuration = (int) (msg.getDuration() / 1000);
        if (msgDuration == 0) {
            msgDuration = 1;
        }
        ViewGroup.LayoutParams layoutParams = holder.msgContentFrame.getLayoutParams();
        // The width grows 0.1 dp per second above the minimum and is capped at the maximum.
        // Example: 30 s gives min + 3 dp.
        layoutParams.width = MessageAudioHolder.AUDIO_MIN_WIDTH + ScreenUtil.getPxByDp(0.1f * msgDuration);
        if (layoutParams.width > MessageAudioHolder.AUDIO_MAX_WIDTH) {
            layoutParams.width = MessageAudioHolder.AUDIO_MAX_WIDTH;
        }
        holder.msgContentFrame.setLayoutParams(layoutParams);

        // Shown as seconds followed by two apostrophes, for example 2''.
        dataInfo.setText(I18nUtil.formatString("%d''", msgDuration));
        holder.addMessageContentView(itemView);
        holder.msgContentFrame.setOnClickListener(view -> {
            // If any audio is playing, a tap only stops it and does not start this message.
            if (AudioPlayer.getInstance().isPlaying()) {
                AudioPlayer.getInstance().stopPlay();
            } else {
                if (msg.isSelf()) {
                    dataInfo.setTextColor(Color.WHITE);
                    audioPlay.setImageResource(R.drawable.play_voice_message);
                } else {
                    audioPlay.setImageResource(R.drawable.play_other_voice_message);
                    dataInfo.setTextColor(Color.BLACK);
                }
                // The cast relies on the play_voice_message drawables set just above being frame
                // animations.
                final AnimationDrawable animationDrawable = (AnimationDrawable) audioPlay.getDrawable();
                animationDrawable.start();
                msg.setCustomInt(1);
                holder.unreadAudioText.setVisibility(View.GONE);
                mDisposables.add(downloadAudio(fullUrl).subscribe(path -> {
                    AudioPlayer.getInstance().startPlay(path, new AudioPlayer.Callback() {
                        @Override
                        public void onCompletion(Boolean success) {
                            // Posting to the view runs the icon reset on the UI thread, putting
                            // back the static icon for the sender side.
                            audioPlay.post(() -> {
                                animationDrawable.stop();
                                if (msg.isSelf()) {
                                    audioPlay.setImageResource(R.drawable.voice_msg_playing_6);
                                } else {
                                    audioPlay.setImageResource(R.drawable.voice_msg_playing_3);
                                }
                            });
                        }
                    });
                }, e -> {
                    // On download failure it shows a toast, stops the animation and restores the
                    // static icon.
                    CentralHub.getService(IToast.class).toastThrowable(e);
                    animationDrawable.stop();
                    if (msg.isSelf()) {
                        audioPlay.setImageResource(R.drawable.voice_msg_playing_6);
                    } else {
                        audioPlay.setImageResource(R.drawable.voice_msg_playing_3);
                    }
                }));
            }
        });
        return true;
    }

    /**
     * Wraps the downloader's callback in a Single that emits the local file path or the error. The
     * 3, false and null arguments are passed through as is. subscribeOn makes the download call
     * start on the main thread.
     */
    private Single<String> downloadAudio(String url) {
        return Single.<String>create(emitter -> CentralHub.getService(IDownloader.class).download(url, 3, false, null, new IDownloader.CompletionListener() {
            @Override
            public void onSuccess(IDownloader downloader, String filePath) {
                emitter.onSuccess(filePath);
            }

            @Override
            public void onError(IDownloader downloader, Throwable error) {
                emitter.onError(error);
            }
        })).subscribeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public int getMsgType() {
        return Constants.MSG_TYPE_AUDIO;
    }
}
