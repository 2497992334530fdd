/*
 * Builds a chat input bar from the tuikit_input_layout resource and turns what the user enters
 * into MessageInfo items passed to the handler given to setMessageHandler; nothing is sent while
 * no handler is set. Text goes out as an @-message when updateInputText has collected user ids,
 * and those ids are cleared after each send. Sticker sets load on the first opening of the emoji
 * panel and load again on a later opening only if loading failed. Each photo chosen through
 * PictureSelector that has a non-empty path becomes its own image message.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdarex.datacenter.http.modules.business.moliao.im.common.beans.StickersBean;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.MoLiaoIMStickerNotify;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.ViewScopeProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the modified TUIKit: the chat input. A text (with the users @-mentioned through
 * updateInputText), a photo from the album or the camera, emoji typed from its panel and the app's
 * stickers sent from the same panel (a row per set, as MoLiaoRepository gives them); the menus the
 * app adds sit in a bar below the text.
 */
public class InputLayout extends LinearLayout {
    private static final String[] EMOJIS = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE0E",
            "\uD83D\uDE22", "\uD83D\uDE2D", "\uD83D\uDE21", "\uD83D\uDE31", "\uD83D\uDC4D", "\uD83D\uDC4F",
            "\uD83D\uDE4F", "\uD83C\uDF39", "\u2764\uFE0F", "\uD83C\uDF89"};

    /**
     * Where the items the input makes go (the chat layout sends them).
     */
    public interface MessageHandler {
        void sendMessage(MessageInfo messageInfo);
    }

    private EditText mInput;
    private View mFaceButton;
    private View mMoreButton;
    private LinearLayout mMoreMenus;
    private View mEmojiPanel;
    private LinearLayout mStickerSets;
    private boolean mStickersLoaded;
    private MessageHandler mMessageHandler;
    private final List<String> mAtUserIds = new ArrayList<>();

    public InputLayout(Context context) {
        super(context);
        init();
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.tuikit_input_layout, this);
        mInput = findViewById(R.id.chat_message_input);
        mFaceButton = findViewById(R.id.face_btn);
        mMoreButton = findViewById(R.id.more_btn);
        mMoreMenus = findViewById(R.id.input_more_menus);
        mEmojiPanel = findViewById(R.id.input_emoji_panel);
        mStickerSets = findViewById(R.id.input_sticker_sets);
        LinearLayout emojiList = findViewById(R.id.input_emoji_list);
        int padding = ScreenUtil.getPxByDp(8);
        for (String emoji : EMOJIS) {
            TextView item = new TextView(getContext());
            item.setText(emoji);
            item.setTextSize(24);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(v -> mInput.getText().insert(mInput.getSelectionStart(), emoji));
            emojiList.addView(item);
        }
        mFaceButton.setOnClickListener(v -> handleEmojiClicked());
        mMoreButton.setOnClickListener(v -> mMoreMenus.setVisibility(
                mMoreMenus.getVisibility() == VISIBLE ? GONE : VISIBLE));
        findViewById(R.id.send_btn).setOnClickListener(v -> sendText());
    }

    public void setMessageHandler(MessageHandler handler) {
        mMessageHandler = handler;
    }

    private void send(MessageInfo info) {
        if (info != null && mMessageHandler != null) {
            mMessageHandler.sendMessage(info);
        }
    }

    private void sendText() {
        String text = mInput.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        send(mAtUserIds.isEmpty() ? MessageInfoUtil.buildTextMessage(text)
                : MessageInfoUtil.buildTextAtMessage(new ArrayList<>(mAtUserIds), text));
        mAtUserIds.clear();
        mInput.setText("");
    }

    public void disableMoreInput(boolean disable) {
        mMoreButton.setVisibility(disable ? GONE : VISIBLE);
    }

    public void disableEmojiInput(boolean disable) {
        mFaceButton.setVisibility(disable ? GONE : VISIBLE);
    }

    public void addInputMoreMenu(View menu) {
        mMoreMenus.addView(menu);
    }

    /**
     * Shows or hides the emoji panel; its sticker sets are loaded when it first shows.
     */
    public void handleEmojiClicked() {
        mEmojiPanel.setVisibility(mEmojiPanel.getVisibility() == VISIBLE ? GONE : VISIBLE);
        if (mEmojiPanel.getVisibility() == VISIBLE && !mStickersLoaded) {
            mStickersLoaded = true;
            MoLiaoRepository.getInstance().getStickerSetsPreferLocal()
                    .as(AutoDispose.autoDisposable(ViewScopeProvider.from(this)))
                    .subscribe(this::showStickerSets, e -> mStickersLoaded = false);
        }
    }

    private void showStickerSets(StickersBean stickers) {
        int size = ScreenUtil.getPxByDp(48);
        int padding = ScreenUtil.getPxByDp(4);
        for (StickersBean.PacketBean packet : stickers.getPackets()) {
            HorizontalScrollView row = new HorizontalScrollView(getContext());
            LinearLayout items = new LinearLayout(getContext());
            for (StickersBean.PacketBean.StickerBean sticker : packet.getStickers()) {
                ImageView item = new ImageView(getContext());
                item.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                item.setPadding(padding, padding, padding, padding);
                Glide.with(item).load(sticker.getImage()).into(item);
                item.setOnClickListener(v -> sendSticker(sticker));
                items.addView(item);
            }
            row.addView(items);
            mStickerSets.addView(row);
        }
    }

    /**
     * Sends the sticker as the app's sticker message (1000020), which its chat controller shows.
     */
    private void sendSticker(StickersBean.PacketBean.StickerBean sticker) {
        MoLiaoIMStickerNotify.MoLiaoIMStickerData data = new MoLiaoIMStickerNotify.MoLiaoIMStickerData();
        data.setName(sticker.getName());
        data.setImage(sticker.getImage());
        data.setWidth(sticker.getWidth());
        data.setHeight(sticker.getHeight());
        MoLiaoIMStickerNotify notify = new MoLiaoIMStickerNotify();
        notify.setType(Constants.TYPE_MO_LIAO_IM_STICKER);
        notify.setTime(CommonRepository.getInstance().getServerTime());
        notify.setData(data);
        send(MessageInfoUtil.buildCustomMessage(new Gson().toJson(notify)));
    }

    /**
     * Adds "@name " to the text and mentions the user (IM id) when it is sent.
     */
    public void updateInputText(String name, String id) {
        mInput.getText().insert(mInput.getSelectionStart(), "@" + name + " ");
        if (!mAtUserIds.contains(id)) {
            mAtUserIds.add(id);
        }
        mInput.requestFocus();
    }

    /**
     * Sends the photos chosen in the album.
     */
    public void startSendPhoto() {
        Activity activity = activity();
        if (activity != null) {
            PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()).maxSelectNum(9).isCamera(false)
                    .forResult(photosResult());
        }
    }

    /**
     * Sends the photo taken with the camera.
     */
    public void startCapture() {
        Activity activity = activity();
        if (activity != null) {
            PictureSelector.create(activity).openCamera(PictureMimeType.ofImage()).forResult(photosResult());
        }
    }

    private OnResultCallbackListener<LocalMedia> photosResult() {
        return new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                for (LocalMedia media : result) {
                    String path = !TextUtils.isEmpty(media.getRealPath()) ? media.getRealPath() : media.getPath();
                    if (!TextUtils.isEmpty(path)) {
                        send(MessageInfoUtil.buildImageMessage(path));
                    }
                }
            }

            @Override
            public void onCancel() {
            }
        };
    }

    private Activity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
