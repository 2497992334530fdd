/*
 * Hosts three greeting setting pages (text, audio, image) in a ViewPager2 that can only be
 * switched by the radio tabs, because swiping is turned off. The pages report their item counts
 * through the Listener callbacks, and the activity keeps one count for each type. The tip line
 * shows the current tab's limit and count, so it is rewritten on tab change and when the visible
 * tab's count changes. A question icon in the action bar opens an intro dialog.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.evdarex.core.utils.I18nUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;

public class GreetSettingActivity extends BaseActivity implements GreetSettingTextFragment.Listener, GreetSettingAudioFragment.Listener, GreetSettingImageFragment.Listener {
    /**
     * Limits are only shown in the tip text together with the current count; this activity does
     * not enforce them.
     */
    public static final int MAX_NUM_TEXT = 10;
    public static final int MAX_NUM_AUDIO = 3;
    public static final int MAX_NUM_IMAGE = 3;

    private ViewPager2 contentVp;
    private RadioButton textRB;
    private RadioButton audioRB;
    private RadioButton imageRB;

    private TextView tipTV;
    /**
     * Counts reported by the pages; each stays 0 until its page reports.
     */
    private int currentNumText;
    private int currentNumAudio;
    private int currentNumImage;

    /**
     * Starts at -1 so the first onTabChanged call passes its same-index guard whatever the index.
     */
    private int currentIndex = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_greet_setting;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        CustomActionBar actionBar = findViewById(R.id.actionbar);
        tipTV = findViewById(R.id.tv_tip);
        contentVp = findViewById(R.id.vp_content);
        RadioGroup tabRG = findViewById(R.id.rg_tab);
        textRB = findViewById(R.id.rb_text);
        audioRB = findViewById(R.id.rb_audio);
        imageRB = findViewById(R.id.rb_image);
        actionBar.setStyle(getString(R.string.app_greet_setting), R.mipmap.app_greet_setting_question, v -> showGreetSettingIntroDialog());
        // Maps the three radio ids to page indices 0, 1 and 2.
        tabRG.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_text) {
                onTabChanged(0);
            } else if (checkedId == R.id.rb_audio) {
                onTabChanged(1);
            } else if (checkedId == R.id.rb_image) {
                onTabChanged(2);
            }
        });
        tabRG.check(R.id.rb_text);
        contentVp.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Positions match the tab indices; the default branch is unreachable while
                // getItemCount returns 3.
                switch (position) {
                    case 0:
                        return GreetSettingTextFragment.newInstance();
                    case 1:
                        return GreetSettingAudioFragment.newInstance();
                    case 2:
                        return GreetSettingImageFragment.newInstance();
                    default:
                        return new Fragment();
                }
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        contentVp.setOffscreenPageLimit(1);
        // With swiping off, the tabs are the only way to change page, which keeps the tab and the
        // page in step.
        contentVp.setUserInputEnabled(false);
        onTabChanged(0);
    }

    /**
     * Ignores repeat selection; otherwise gives the chosen button one text color and the other two
     * a second one, rewrites the tip with that type's limit and count, and jumps to the page
     * without animation.
     */
    private void onTabChanged(int index) {
        if (currentIndex == index) {
            return;
        }
        currentIndex = index;
        switch (index) {
            case 0:
                textRB.setTextColor(0xFFFFFFFF);
                audioRB.setTextColor(0xFF727272);
                imageRB.setTextColor(0xFF727272);
                tipTV.setText(I18nUtil.formatString(getString(R.string.app_greet_setting_tip_text), MAX_NUM_TEXT, currentNumText));
                contentVp.setCurrentItem(0, false);
                break;
            case 1:
                textRB.setTextColor(0xFF727272);
                audioRB.setTextColor(0xFFFFFFFF);
                imageRB.setTextColor(0xFF727272);
                tipTV.setText(I18nUtil.formatString(getString(R.string.app_greet_setting_tip_audio), MAX_NUM_AUDIO, currentNumAudio));
                contentVp.setCurrentItem(1, false);
                break;
            case 2:
                textRB.setTextColor(0xFF727272);
                audioRB.setTextColor(0xFF727272);
                imageRB.setTextColor(0xFFFFFFFF);
                tipTV.setText(I18nUtil.formatString(getString(R.string.app_greet_setting_tip_image), MAX_NUM_IMAGE, currentNumImage));
                contentVp.setCurrentItem(2, false);
                break;
        }
    }

    @Override
    public void onTextNumChanged(GreetSettingTextFragment fragment, int num) {
        // The count is always stored, but the tip changes only when this tab is visible; a hidden
        // tab's count shows the next time it is selected.
        currentNumText = num;
        if (currentIndex == 0) {
            tipTV.setText(I18nUtil.formatString(getString(R.string.app_greet_setting_tip_text), MAX_NUM_TEXT, currentNumText));
        }
    }

    @Override
    public void onAudioNumChanged(GreetSettingAudioFragment fragment, int num) {
        currentNumAudio = num;
        if (currentIndex == 1) {
            tipTV.setText(I18nUtil.formatString(getString(R.string.app_greet_setting_tip_audio), MAX_NUM_AUDIO, currentNumAudio));
        }
    }

    @Override
    public void onImageNumChanged(GreetSettingImageFragment fragment, int num) {
        currentNumImage = num;
        if (currentIndex == 2) {
            tipTV.setText(I18nUtil.formatString(getString(R.string.app_greet_setting_tip_image), MAX_NUM_IMAGE, currentNumImage));
        }
    }

    /**
     * One-button dialog: cancel is disabled and confirm just dismisses it.
     */
    private void showGreetSettingIntroDialog() {
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setTitle(getString(R.string.app_dialog_greet_setting_intro_title));
        dialog.setContent(getString(R.string.app_dialog_greet_setting_intro_content));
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

}
