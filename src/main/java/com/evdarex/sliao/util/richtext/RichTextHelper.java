/*
 * Renders an HTML string into a TextView and turns its links into in-app actions. The constructor
 * parses the HTML with an image getter that sizes inline images to the text line height, then
 * replaces every URL span with a click handler. A click accepts only link-scheme URIs, reads their
 * action query parameter and dispatches to one process method. That method either calls the
 * listener to navigate, posts a request through the repository behind a loading indicator and
 * toast, or copies text. All listener calls are skipped when the listener is null.
 */
package com.evdarex.sliao.util.richtext;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.AssetsUtil;
import com.blankj.utilcode.util.ClipboardUtils;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class RichTextHelper {
    /**
     * Callbacks invoked by link clicks or by request results observed on the main thread, so
     * implementations are called on the UI thread.
     */
    public interface RichTextHelperListener {
        void toMain();

        void toEditInfo();

        void toVoiceMatch();

        void toVideoMatch();

        void toRealPerson();

        void toVoiceIdentifyRecord();

        void toIncome();

        void toVisitor();

        void toVerifyCenter();

        void toUserHome(long userId);

        void toPrivateChat(long userId);

        void toRecharge();

        void showGiftDialog();

        void toTask(int taskType);

        void toTaskCenter();

        void toChatAndShowGiftDialog(long userId);

        void toPhoto();

        void toLevel();

        void toCharmLevel();

        void toFamilyList();

        void toFamilyDetail(long familyId);

        void toFamilyChat(long familyId);

        void toFamilyApply(long familyId);

        void toExternalWeb(String url);

        void toWeb(String url, String title);

        void toModifySign();

        void toPublishMoment();

        void toWechatSet();

        void toWechatView();

        void sendWelcomeFamilyMessage(long userId, String nickname);
    }
    /**
     * May be null; every dispatch checks it, so with no listener only copy and server-request
     * links still do anything.
     */
    private final RichTextHelperListener mListener;

    /**
     * Configures the TextView immediately; afterwards this object is kept reachable only through
     * the click handlers that capture it.
     */
    public RichTextHelper(TextView textView, String html, RichTextHelperListener listener) {
        this.mListener = listener;
        Paint.FontMetrics fontMetrics = textView.getPaint().getFontMetrics();
        // Line height in whole pixels, e.g. top -20.5, bottom 5.3 and leading 0 give 25.8,
        // truncated to 25; images are drawn as squares of this size so they fit the line.
        int fontHeight = (int) (fontMetrics.bottom - fontMetrics.top + fontMetrics.leading);
        Html.ImageGetter imageGetter = (source) -> {
            // Returning null from the getter means no drawable is supplied for that img tag.
            if (source == null){
                return null;
            }
            Uri imageUri = Uri.parse(source);
            String scheme = imageUri.getScheme();
            // A URI without a scheme maps to the empty string, so the switch falls to default
            // instead of failing on null.
            switch (scheme == null ? "" : scheme){
                case "img":{
                    String host = imageUri.getHost();
                    switch (host){
                        case "assets":{
                            Bitmap bitmap = AssetsUtil.getAssetsImage(PathUtils.join("app", imageUri.getPath()));
                            if (bitmap == null){
                                return null;
                            }
                            Drawable drawable = new BitmapDrawable(Utils.getApp().getResources(), bitmap);
                            // Bounds are set explicitly because the image span draws the drawable
                            // at its bounds.
                            drawable.setBounds(0, 0, fontHeight, fontHeight);
                            return drawable;
                        }
                        case "oss":{
                            // Network images are only loaded on API 23 and above; below that the
                            // tag gets no drawable.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                                return null;
                            }
                            // Only the path part of the source is passed on, and the drawable is
                            // returned at once with the same square bounds as local images.
                            ImageUtil.NetworkDrawable drawable = ImageUtil.getInstance().createNetworkDrawable(Utils.getApp(), imageUri.getPath(), 0, null);
                            drawable.setBounds(0, 0, fontHeight, fontHeight);
                            return drawable;
                        }
                        default:{
                            return null;
                        }
                    }
                }
                default:{
                    return null;
                }
            }
        };
        Html.TagHandler tagHandler = null;
        // No tag handler is passed, so parsing applies no custom tag handling.
        Spanned spanned = Html.fromHtml(html, imageGetter, tagHandler);
        // Copied into a mutable builder so link spans can be swapped below.
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(spanned);
        // All links are collected before any replacement, so the loop is not affected by the spans
        // it adds.
        URLSpan[] urlArray = spanBuilder.getSpans(0, spanned.length(), URLSpan.class);
        for (URLSpan urlSpan : urlArray) {
            setLinkClickable(spanBuilder, urlSpan);
        }
        textView.setText(spanBuilder);
        // LinkMovementMethod routes touches to ClickableSpan.onClick; without it the replaced
        // links would not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Replaces one URLSpan with a ClickableSpan over the same range and with the same flags, so
     * clicks run the action dispatch instead of opening the URL.
     */
    private void setLinkClickable(SpannableStringBuilder spannableStringBuilder, URLSpan urlSpan) {
        // Range and flags are read before removeSpan, because a removed span no longer has a
        // position in the builder.
        int start = spannableStringBuilder.getSpanStart(urlSpan);
        int end = spannableStringBuilder.getSpanEnd(urlSpan);
        int flags = spannableStringBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (urlSpan.getURL() == null){
                    return;
                }
                Uri url = Uri.parse(urlSpan.getURL());
                // Only link-scheme URIs act; any other URL, such as http, does nothing on click.
                if (!Objects.equals(url.getScheme(), "link")){
                    return;
                }
                String action;
                // getQueryParameter throws UnsupportedOperationException for opaque URIs such as
                // link:x without slashes, so those clicks are ignored.
                try {
                    action = url.getQueryParameter("action");
                    if (action == null){
                        return;
                    }
                }
                catch (UnsupportedOperationException e){
                    return;
                }
                switch (action) {
                    case "browser": {
                        processBrowser(url);
                        break;
                    }
                    case "app-page": {
                        processAppPage(url);
                        break;
                    }
                    case "app-server": {
                        processAppServer(url);
                        break;
                    }
                    case "app-copy": {
                        processAppCopy(url);
                        break;
                    }
                    case "app-send-welcome-family-message": {
                        processAppSendWelcomeFamilyMessage(url);
                        break;
                    }
                    case "app-browser": {
                        processAppBrowser(url);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        };
        spannableStringBuilder.removeSpan(urlSpan);
        spannableStringBuilder.setSpan(clickableSpan, start, end, flags);
    }

    /**
     * Needs a url parameter; without one nothing is opened.
     */
    private void processBrowser(Uri url){
        String externalUrl;
        try {
            externalUrl = url.getQueryParameter("url");
            if (externalUrl == null){
                return;
            }
        }
        catch (UnsupportedOperationException e){
            return;
        }
        if (mListener != null){
            mListener.toExternalWeb(externalUrl);
        }
    }

    /**
     * Only url is required; title may be null and is passed to toWeb as is.
     */
    private void processAppBrowser(Uri url){
        String externalUrl;
        String title;
        try {
            externalUrl = url.getQueryParameter("url");
            title = url.getQueryParameter("title");
            if (externalUrl == null){
                return;
            }
        }
        catch (UnsupportedOperationException e){
            return;
        }
        if (mListener != null){
            mListener.toWeb(externalUrl, title);
        }
    }

    /**
     * Maps the numeric page parameter to one listener call; some pages also read a JSON params
     * value or locally stored data. A missing or non-numeric page makes parseInt throw, and values
     * without a case, such as 13 or 14, do nothing.
     */
    private void processAppPage(Uri url){
        int page;
        try {
            page = Integer.parseInt(url.getQueryParameter("page"));
        }
        catch (UnsupportedOperationException | NumberFormatException e){
            return;
        }
        switch (page){
            case 1:{
                if (mListener != null){
                    mListener.toMain();
                }
                break;
            }
            case 2:{
                if (mListener != null){
                    mListener.toEditInfo();
                }
                break;
            }
            case 3:{
                if (mListener != null){
                    mListener.toVoiceMatch();
                }
                break;
            }
            case 4:{
                if (mListener != null){
                    mListener.toVideoMatch();
                }
                break;
            }
            case 5:{
                if (mListener != null){
                    mListener.toVoiceIdentifyRecord();
                }
                break;
            }
            case 6:{
                String params;
                long userId;
                try {
                    params = url.getQueryParameter("params");
                    if (params == null){
                        return;
                    }
                    // params holds JSON; getLong throws JSONException when userId is absent or not
                    // a number, and the click is then dropped.
                    userId = new JSONObject(params).getLong("userId");
                }
                catch (UnsupportedOperationException | NumberFormatException | JSONException e){
                    return;
                }
                if (mListener != null){
                    mListener.toUserHome(userId);
                }
                break;
            }
            case 7:{
                // Uses only the locally stored self profile; with none stored the click does
                // nothing.
                TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                if (selfUserInfo == null){
                    return;
                }
                if (mListener != null) {
                    // Users already marked real go to toVerifyCenter, all others to toRealPerson.
                    if (selfUserInfo.getIsRealPerson() == true) {
                        mListener.toVerifyCenter();
                    } else {
                        mListener.toRealPerson();
                    }
                }
                break;
            }
            case 8:{
                if (mListener != null){
                    mListener.toIncome();
                }
                break;
            }
            case 9:{
                if (mListener != null){
                    mListener.toModifySign();
                }
                break;
            }
            case 10:{
                if (mListener != null){
                    mListener.toPublishMoment();
                }
                break;
            }
            case 11:{
                if (mListener != null){
                    mListener.toTaskCenter();
                }
                break;
            }
            case 12:{
                if (mListener != null){
                    mListener.toVisitor();
                }
                break;
            }
            case 15:{
                String params;
                long userId;
                try {
                    params = url.getQueryParameter("params");
                    if (params == null){
                        return;
                    }
                    // Same params parsing as page 6, ending in a private chat.
                    userId = new JSONObject(params).getLong("userId");
                }
                catch (UnsupportedOperationException | NumberFormatException | JSONException e){
                    return;
                }
                if (mListener != null){
                    mListener.toPrivateChat(userId);
                }
                break;
            }
            case 16:{
                if (mListener != null){
                    mListener.toRecharge();
                }
                break;
            }
            case 17:{
                if (mListener != null){
                    mListener.showGiftDialog();
                }
                break;
            }
            case 18:{
                String params;
                long taskId;
                try {
                    params = url.getQueryParameter("params");
                    if (params == null){
                        return;
                    }
                    taskId = new JSONObject(params).getLong("taskId");
                }
                catch (UnsupportedOperationException | NumberFormatException | JSONException e){
                    return;
                }
                // The loading indicator is shown before the request and hidden in doFinally, which
                // runs after both success and error.
                CentralHub.getService(ILoading.class).showLoading();
                MoLiaoRepository.getInstance().getTaskInfo(taskId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                        .subscribe((t) -> {
                            // Completion means completeValue has reached the target: 3 of 3 opens
                            // the task center, 2 of 3 opens the task by its type.
                            if (t.getCompleteValue() >= t.getTaskInfo().getTarget()){
                                //任务已完成
                                if (mListener != null){
                                    mListener.toTaskCenter();
                                }
                            }
                            else{
                                //任务未完成
                                if (mListener != null){
                                    // toTask receives the task type from the response, not the
                                    // taskId from the link.
                                    mListener.toTask(t.getTaskInfo().getType());
                                }
                            }
                        }, CentralHub.getService(IToast.class)::toastThrowable);
                break;
            }
            case 19:{
                String params;
                long userId;
                try {
                    params = url.getQueryParameter("params");
                    if (params == null){
                        return;
                    }
                    // Same userId parsing as page 6, but opens the chat together with the gift
                    // dialog.
                    userId = new JSONObject(params).getLong("userId");
                }
                catch (UnsupportedOperationException | NumberFormatException | JSONException e){
                    return;
                }
                if (mListener != null){
                    mListener.toChatAndShowGiftDialog(userId);
                }
                break;
            }
            case 20:{
                if (mListener != null){
                    mListener.toPhoto();
                }
                break;
            }
            case 21:{
                if (mListener != null){
                    mListener.toLevel();
                }
                break;
            }
            case 22:{
                if (mListener != null){
                    mListener.toCharmLevel();
                }
                break;
            }
            case 23:{
                if (mListener != null){
                    mListener.toFamilyList();
                }
                break;
            }
            case 24:{
                String params;
                long familyId;
                try {
                    params = url.getQueryParameter("params");
                    if (params == null){
                        return;
                    }
                    // Pages 24 to 26 read familyId from the params JSON in the same way and differ
                    // only in the callback they call.
                    familyId = new JSONObject(params).getLong("familyId");
                }
                catch (UnsupportedOperationException | NumberFormatException | JSONException e){
                    return;
                }
                if (mListener != null){
                    mListener.toFamilyDetail(familyId);
                }
                break;
            }
            case 25:{
                String params;
                long familyId;
                try {
                    params = url.getQueryParameter("params");
                    if (params == null){
                        return;
                    }
                    familyId = new JSONObject(params).getLong("familyId");
                }
                catch (UnsupportedOperationException | NumberFormatException | JSONException e){
                    return;
                }
                if (mListener != null){
                    mListener.toFamilyChat(familyId);
                }
                break;
            }
            case 26:{
                String params;
                long familyId;
                try {
                    params = url.getQueryParameter("params");
                    if (params == null){
                        return;
                    }
                    familyId = new JSONObject(params).getLong("familyId");
                }
                catch (UnsupportedOperationException | NumberFormatException | JSONException e){
                    return;
                }
                if (mListener != null){
                    mListener.toFamilyApply(familyId);
                }
                break;
            }
            case 27:{
                if (mListener != null){
                    mListener.toWechatSet();
                }
                break;
            }
            case 28:{
                if (mListener != null){
                    mListener.toWechatView();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Posts to the given server path and shows a success toast. path and format are required,
     * while params may be absent and is then passed on as null. Only the json and form formats
     * send anything.
     */
    private void processAppServer(Uri url){
        String path;
        String format;
        String params;
        try {
            path = url.getQueryParameter("path");
            format = url.getQueryParameter("format");
            params = url.getQueryParameter("params");
            if (path == null || format == null){
                return;
            }
        }
        catch (UnsupportedOperationException e){
            return;
        }
        // Both branches observe on the main thread, so the toasts and the hiding of the loader
        // happen on the UI thread.
        switch (format){
            case "json":{
                CentralHub.getService(ILoading.class).showLoading();
                // The response value is only used to trigger the success toast; errors go to
                // toastThrowable.
                MoLiaoRepository.getInstance().postJsonString(path, params)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                        .subscribe((t) -> {
                            CentralHub.getService(IToast.class).toastInfo(R.string.app_common_operate_success);
                        }, CentralHub.getService(IToast.class)::toastThrowable);
                break;
            }
            case "form":{
                CentralHub.getService(ILoading.class).showLoading();
                MoLiaoRepository.getInstance().postFormString(path, params)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                        .subscribe((t) -> {
                            CentralHub.getService(IToast.class).toastInfo(R.string.app_common_operate_success);
                        }, CentralHub.getService(IToast.class)::toastThrowable);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Copies the content parameter to the clipboard and confirms with a toast; works without a
     * listener.
     */
    private void processAppCopy(Uri url){
        String content;
        try {
            content = url.getQueryParameter("content");
            if (content == null){
                return;
            }
        }
        catch (UnsupportedOperationException e){
            return;
        }
        ClipboardUtils.copyText(content);
        CentralHub.getService(IToast.class).toastInfo(R.string.app_common_copy_success);
    }

    /**
     * Needs a numeric userId and a nickname; a missing userId makes Long.valueOf throw
     * NumberFormatException, which ends the click just like a non-numeric one.
     */
    private void processAppSendWelcomeFamilyMessage(Uri url){
        Long userId;
        String nickname;
        try {
            userId = Long.valueOf(url.getQueryParameter("userId"));
            nickname = url.getQueryParameter("nickname");
            if (userId == null || nickname == null){
                return;
            }
        }
        catch (UnsupportedOperationException | NumberFormatException e){
            return;
        }
        if (mListener != null){
            mListener.sendWelcomeFamilyMessage(userId, nickname);
        }
    }
}
