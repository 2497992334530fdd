/*
 * Shows the user's greeting audios in a list, plays one of them on tap, deletes one on long-press,
 * and allows at most three. Data flows from AutoGreetRepository into AudioItemData wrappers held
 * by a BaseQuickAdapter. Every successful load or delete reports the new count to the host's
 * Listener and updates the empty view. One MediaPlayer and positionPlaying are shared state, and
 * startVoicePlay always calls stopVoicePlay first, so at most one row is marked playing. Setup
 * waits for the first onResume; onPause stops playback, and onDestroyView releases the player and
 * re-arms setup.
 */
package com.evdarex.sliao.ui.mine;

import static androidx.lifecycle.Lifecycle.Event.ON_DESTROY;
import static com.uber.autodispose.AutoDispose.autoDisposable;
import static com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.resource.IResourcePathProvider;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.AudiosBean;
import com.evdarex.datacenter.repository.AutoGreetRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.uikit.fragment.BaseFragment;
import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;

public class GreetSettingAudioFragment extends BaseFragment {
    /**
     * Hidden until the first load finishes, whether it succeeds or fails, because loadAudios shows
     * it in doFinally.
     */
    private Button addBTN;

    public static GreetSettingAudioFragment newInstance() {
        return new GreetSettingAudioFragment();
    }

    /**
     * The hosting Activity must implement this, since onAttach casts the context to it; num is the
     * adapter's item count after each load or delete.
     */
    public interface Listener {
        void onAudioNumChanged(GreetSettingAudioFragment fragment, int num);
    }

    /**
     * Pairs a server audio bean with a UI-only playing flag, which convert reads to start or stop
     * the row's animation.
     */
    public static class AudioItemData {
        private AudiosBean.AudioBean audio;
        private boolean isPlaying;

        public AudiosBean.AudioBean getAudio() {
            return audio;
        }

        public void setAudio(AudiosBean.AudioBean audio) {
            this.audio = audio;
        }

        public boolean isPlaying() {
            return isPlaying;
        }

        public void setPlaying(boolean playing) {
            isPlaying = playing;
        }
    }

    /**
     * Guards init so it runs once per view; onDestroyView clears it again.
     */
    private boolean isInited = false;

    private View emptyVW;
    private SmartRefreshLayout refreshSRL;
    private BaseQuickAdapter<AudioItemData, BaseViewHolder> mAdapter;
    private MediaPlayer mediaPlayer;
    /**
     * -1 means nothing is playing; otherwise it is the adapter index of the row whose isPlaying
     * flag is true.
     */
    private int positionPlaying = -1;
    private Listener mListener;

    private void init() {
        emptyVW = findViewById(R.id.vw_empty);
        refreshSRL = findViewById(R.id.srl_refresh);
        RecyclerView contentRV = findViewById(R.id.rv_content);
        addBTN = findViewById(R.id.btn_add);

        refreshSRL.setRefreshHeader(new ClassicsHeader(requireContext()));
        // Pull-to-refresh reloads the whole list; there is no load-more paging, because each load
        // calls setNoMoreData(true).
        refreshSRL.setOnRefreshListener(refreshLayout -> loadAudios());

        contentRV.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Draws a thin divider under each item, inset by lineMargin on both sides
        contentRV.addItemDecoration(new RecyclerView.ItemDecoration() {

            private final int space = SizeUtils.dp2px(0.3f);
            private final Rect mBounds = new Rect();
            private final Drawable mDivider = new ColorDrawable(0xffe3e3e3);
            private final int lineMargin = SizeUtils.dp2px(18);

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // With no data, no dividers are drawn, and getItemOffsets adds no space either.
                if (parent.getLayoutManager() == null || mAdapter.getData().isEmpty()) {
                    return;
                }
                c.save();
                final int left;
                final int right;
                // With clipToPadding, dividers stay inside the padded content area; otherwise they
                // span the full width before the lineMargin inset.
                if (parent.getClipToPadding()) {
                    left = parent.getPaddingLeft();
                    right = parent.getWidth() - parent.getPaddingRight();
                    c.clipRect(left, parent.getPaddingTop(), right,
                            parent.getHeight() - parent.getPaddingBottom());
                } else {
                    left = 0;
                    right = parent.getWidth();
                }

                final int adjustedRight = right - lineMargin;
                final int adjustedLeft = left + lineMargin;
                final int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View child = parent.getChildAt(i);
                    parent.getDecoratedBoundsWithMargins(child, mBounds);
                    // Adding translationY keeps each divider attached to its row while item
                    // animations move it; the divider fills the bottom space pixels that
                    // getItemOffsets reserves.
                    final int bottom = mBounds.bottom + Math.round(child.getTranslationY());
                    final int top = bottom - space;
                    mDivider.setBounds(adjustedLeft, top, adjustedRight, bottom);
                    mDivider.draw(c);
                }
                c.restore();
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (mAdapter.getData().isEmpty()) {
                    return;
                }
                // Reserves space pixels below every item, so each row's decorated bounds end with
                // the divider strip.
                outRect.set(0, 0, 0, space);
            }
        });
        mAdapter = new BaseQuickAdapter<AudioItemData, BaseViewHolder>(R.layout.app_item_greet_setting_audio) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, AudioItemData itemData) {
                // The duration is in milliseconds, and integer division truncates it to whole
                // seconds; for example, 4500 ms shows as 4.
                holder.setText(R.id.tv_duration, I18nUtil.formatString(getString(R.string.app_activity_dynamic_list_voice_time), itemData.getAudio().getDuration() / 1000L));
                // State 1 gets the purple styling and shows the two checking views; any other
                // state gets white text with those views hidden.
                if (itemData.getAudio().getState() == 1) {
                    holder.setImageResource(R.id.iv_audio_bg, R.mipmap.app_item_greet_setting_audio_bg_checking);
                    holder.setImageResource(R.id.iv_audio_status, R.drawable.app_voice_open_purple_anim);
                    holder.setTextColor(R.id.tv_duration, 0xffb771fc);
                    holder.setGone(R.id.iv_checking, false);
                    holder.setGone(R.id.tv_checking, false);
                } else {
                    holder.setImageResource(R.id.iv_audio_bg, R.mipmap.app_item_greet_setting_audio_bg);
                    holder.setImageResource(R.id.iv_audio_status, R.drawable.app_voice_dynamic_open_anim);
                    holder.setTextColor(R.id.tv_duration, 0xffffffff);
                    holder.setGone(R.id.iv_checking, true);
                    holder.setGone(R.id.tv_checking, true);
                }
                // The cast relies on both status drawables set above being animation drawables;
                // the animation runs only for the row flagged as playing.
                AnimationDrawable ad = (AnimationDrawable) ((ImageView) holder.getView(R.id.iv_audio_status)).getDrawable();
                if (itemData.isPlaying()) {
                    ad.start();
                } else {
                    ad.stop();
                }
            }
        };
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Tapping the playing row stops it; tapping a different row starts it, and
            // startVoicePlay stops the old one first.
            if (position == positionPlaying) {
                stopVoicePlay();
                return;
            }
            startVoicePlay(position);
        });
        mAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            // The delete popup is anchored to the pressed row, and the position captured here is
            // the one passed to deleteAudio; the true argument closes the popup after the click.
            QuickPopupBuilder.with(this)
                    .contentView(R.layout.app_popup_greet_setting_delete_menu)
                    .config(new QuickPopupConfig()
                            .gravity(Gravity.CENTER)
                            .offsetX(SizeUtils.dp2px(50))
                            .offsetY(SizeUtils.dp2px(26))
                            .withClick(R.id.tv_delete, (ThrottleClickListener) v -> deleteAudio(position), true))
                    .show(view);
            // Returning true consumes the long press, so the item click listener does not also
            // fire.
            return true;
        });
        contentRV.setAdapter(mAdapter);

        addBTN.setOnClickListener((ThrottleClickListener) v -> {
            stopVoicePlay();
            // Playback is stopped either way; with three or more items only the limit dialog
            // appears, for example a fourth add is refused.
            if (mAdapter.getData().size() >= 3) {
                showMaxDialog();
                return;
            }
            showAddAudioDialog();
        });

        // Triggers the refresh listener, so the first load runs through loadAudios just like a
        // pull-to-refresh.
        refreshSRL.autoRefresh();
    }

    /**
     * The views are set up on the first resume rather than at view creation, guarded by isInited,
     * so init() and its first autoRefresh run only once per created view.
     */
    @Override
    public void onResume() {
        if (!isInited) {
            isInited = true;
            init();
        }
        // init runs before super.onResume, so the views are wired before the fragment reports
        // resumed.
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops audio and clears the row's animation whenever the fragment leaves the foreground.
        stopVoicePlay();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearVoicePlay();
        // Lets the next onResume run init again against the newly created view.
        isInited = false;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A host without Listener fails at attach time with a clearer message instead of later
            // at the first count update.
            mListener = (Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement GreetSettingAudioFragment.Listener");
        }
    }

    private void loadAudios() {
        // Stopping first clears positionPlaying, which would otherwise index into the list about
        // to be replaced.
        stopVoicePlay();
        AutoGreetRepository
                .getInstance()
                .getAudioWords()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // Runs after success or error, so the refresh spinner always ends and the add
                    // button becomes visible.
                    refreshSRL.finishRefresh();
                    refreshSRL.finishLoadMore();
                    addBTN.setVisibility(View.VISIBLE);
                })
                .as(autoDisposable(from(this, ON_DESTROY)))
                .subscribe(bean -> {
                    // The list is rebuilt from scratch with every item not playing, then replaces
                    // the adapter data in one call.
                    List<AudioItemData> datas = new ArrayList<>(bean.getAudios().size());
                    for (AudiosBean.AudioBean audio : bean.getAudios()) {
                        AudioItemData data = new AudioItemData();
                        data.setPlaying(false);
                        data.setAudio(audio);
                        datas.add(data);
                    }
                    mAdapter.setList(datas);
                    refreshSRL.setNoMoreData(true);
                    // An error is only toasted by the handler below, so the existing list stays as
                    // it was.
                    notifyAudioNumChanged();
                    updateEmpty();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void deleteAudio(int position) {
        // Stops playback before removal so positionPlaying cannot point at a row whose index
        // shifts.
        stopVoicePlay();
        CentralHub.getService(ILoading.class).showLoading();
        AutoGreetRepository
                .getInstance()
                .deleteWord(mAdapter.getItem(position).getAudio().getId())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    CentralHub.getService(ILoading.class).hideLoading();
                })
                .as(autoDisposable(from(this, ON_DESTROY)))
                .subscribe(optional -> {
                    // Runs only after the server call succeeds and removes the row at the index
                    // captured when the popup opened.
                    mAdapter.removeAt(position);
                    notifyAudioNumChanged();
                    updateEmpty();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Shows the empty view only when the adapter holds no items.
     */
    private void updateEmpty() {
        if (mAdapter.getData().isEmpty()) {
            emptyVW.setVisibility(View.VISIBLE);
            return;
        }
        emptyVW.setVisibility(View.GONE);
    }

    private void notifyAudioNumChanged() {
        if (mListener != null) {
            // Skipped if no listener is attached; the count passed is the size after the list
            // change.
            mListener.onAudioNumChanged(GreetSettingAudioFragment.this, mAdapter.getData().size());
        }
    }

    private void startVoicePlay(int position) {
        // stopVoicePlay resets the player to its idle state, which MediaPlayer needs before
        // setDataSource can be called again.
        stopVoicePlay();
        AudioItemData data = mAdapter.getItem(position);
        // The bean's stored url is turned into a full URL by the resource path service.
        String url = CentralHub.getService(IResourcePathProvider.class).buildFileFullUrl(data.getAudio().getUrl());
        // Created lazily once and reused across plays; clearVoicePlay releases it and sets it back
        // to null.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // On natural completion, the row's flag and positionPlaying are cleared, so the next tap
        // on that row plays it again instead of stopping it.
        mediaPlayer.setOnCompletionListener(mp -> {
            positionPlaying = -1;
            data.setPlaying(false);
            mAdapter.notifyItemChanged(position);
        });
        try {
            mediaPlayer.setDataSource(url);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Playback starts only once asynchronous preparation finishes, while the row is marked
        // playing right away, so its animation runs during buffering.
        mediaPlayer.setOnPreparedListener(mp -> {
            mediaPlayer.start();
        });
        mediaPlayer.prepareAsync();
        positionPlaying = position;
        data.setPlaying(true);
        mAdapter.notifyItemChanged(position);
    }

    private void stopVoicePlay() {
        if (null != mediaPlayer) {
            // stop is called only while playing; reset is called in every case to return the
            // player to idle.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
        }
        if (positionPlaying != -1) {
            // The field is copied to a local and cleared before the adapter is notified, so the
            // rebind sees nothing playing.
            int positionPlaying = this.positionPlaying;
            this.positionPlaying = -1;
            mAdapter.getItem(positionPlaying).setPlaying(false);
            mAdapter.notifyItemChanged(positionPlaying);
        }
    }

    /**
     * Besides stopping, this frees the native player; a later startVoicePlay creates a new one.
     */
    private void clearVoicePlay() {
        stopVoicePlay();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void showMaxDialog() {
        // The dialog has only a confirm button, because cancel is disabled; confirming dismisses
        // it, and onCancel does nothing.
        CommonWhiteDialog dialog = new CommonWhiteDialog(requireActivity());
        dialog.setTitle(getString(R.string.app_dialog_greet_setting_add_audio_max_title));
        dialog.setContent(getString(R.string.app_dialog_greet_setting_add_max_content));
        dialog.setConfirm(getString(R.string.app_common_known));
        dialog.disableCancel();
        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancel(CommonWhiteDialog dialog) {
            }
        });
        dialog.show();
    }

    private void showAddAudioDialog() {
        GreetSettingAddAudioDialog dialog = new GreetSettingAddAudioDialog(requireActivity());
        // After an audio is added, the list is reloaded from the server through autoRefresh rather
        // than the new item being inserted locally.
        dialog.setListener((dialog1, audio) -> {
            refreshSRL.autoRefresh();
        });
        dialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_greet_setting_audio;
    }
}
