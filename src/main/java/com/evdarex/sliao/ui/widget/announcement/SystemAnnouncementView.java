/*
 * Feeds the base banner from the SystemAnnouncementManager singleton: each getAnnouncement call
 * returns shiftAnnouncement's result, and the view listens to the manager only while active so
 * onAnnouncementAdded can restart an idle banner.
 */
package com.evdarex.sliao.ui.widget.announcement;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evdarex.sliao.manager.announce.system.SystemAnnouncementManager;
import com.evdarex.sliao.manager.announce.system.SystemNoticeAnnouncement;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;

public class SystemAnnouncementView extends BaseAnnouncementView<SystemNoticeAnnouncement> implements SystemAnnouncementManager.SystemAnnouncementManagerListener {
    public SystemAnnouncementView(Context context) {
        super(context);
    }

    public SystemAnnouncementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SystemAnnouncementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void active() {
        // Needed because super.active returns early without a flag of its own to stop this method,
        // so a repeat call would register the listener twice.
        if(isActive){
            return;
        }
        super.active();
        SystemAnnouncementManager.getInstance().addListener(this);
    }

    @Override
    public void deactive() {
        if(!isActive){
            return;
        }
        // Resets the banner first, then stops listening.
        super.deactive();
        SystemAnnouncementManager.getInstance().removeListener(this);
    }

    @Nullable
    @Override
    protected SystemNoticeAnnouncement getAnnouncement() {
        return SystemAnnouncementManager.getInstance().shiftAnnouncement();
    }

    @Nullable
    @Override
    protected TextView resolveAnnouncement(@Nullable SystemNoticeAnnouncement systemNoticeAnnouncement) {
        // Every notice gets id -1, which onAnnouncementChanged ignores. The base only passes
        // non-null items here; the content is set at 12.67 dp converted to pixels, and
        // resizeTextView then fixes the width from the spanned text.
        TextView textView = createTextView(-1);
        SpanUtils.with(textView)
                .append(systemNoticeAnnouncement.getContent())
                .setFontSize(SizeUtils.dp2px(12.67f))
                .create();
        resizeTextView(textView);
        return textView;
    }

    @Override
    protected void onAnnouncementChanged(int id) {

    }

    @Override
    public void onAnnouncementAdded() {
        // Only an idle banner needs starting; a playing one pulls the next item itself after its
        // current text finishes.
        if(mState == StateIdle){
            checkPlayAnnouncement();
        }
    }
}
