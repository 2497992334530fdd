/*
 * A single screen edits one text field of the signed-in user's profile: nickname, signature or
 * occupation, picked by an int type in the launch extras. The type decides the hint, the length
 * cap and which save method the action bar's button calls. Each save method trims the text,
 * rejects empty input, sends one field to SelfRepository.modifySelfUserInfo and closes the screen
 * on success. The clear icon's visibility follows whether the field holds text.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.utils.SensitiveWordUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 修改信息页面
 */
public class ModifyCommonActivity extends BaseActivity {
    /**
     * Keys are prefixed with the full class name so they cannot collide with other extras in the
     * same Intent or Bundle.
     */
    private static final String NAME = ModifyCommonActivity.class.getName();
    private static final String EXT_TYPE = NAME + ".Type";
    private static final String EXT_TITLE = NAME + ".title";
    private static final String EXT_DATA = NAME + ".data";
    private int type;
    private String title;
    private String data;

    private CustomActionBar mActionbar;
    private EditText mEtModifyName;
    private ImageView mIvClear;

    /**
     * Builds the extras that initBeforeView reads back, using the same three keys.
     */
    public static Bundle createBundle(int type, String title, String data) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXT_TYPE, type);
        bundle.putString(EXT_DATA, data);
        bundle.putString(EXT_TITLE, title);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // After a recreation the saved state holds the keys written by onSaveInstanceState; on a
        // first launch the Intent extras are used instead. A missing type key reads as 0, which
        // selects the nickname mode, and missing strings read as null.
        if (null == savedInstanceState) {
            savedInstanceState = getIntent().getExtras();
        }
        type = savedInstanceState.getInt(EXT_TYPE);
        data = savedInstanceState.getString(EXT_DATA);
        title = savedInstanceState.getString(EXT_TITLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the values from the launch extras, not the text being edited.
        outState.putInt(EXT_TYPE, type);
        outState.putString(EXT_DATA, data);
        outState.putString(EXT_TITLE, title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_modify_nickname;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mEtModifyName = findViewById(R.id.et_modify_name);
        mIvClear = findViewById(R.id.iv_clear);
        // Only types 0, 1 and 2 are handled; any other value skips the switch, so the save button
        // gets no handler and the field gets no length filter.
        switch (type) {
            case 0: {
                mActionbar.setStyle(title, getString(R.string.app_common_save),v->modifyNickName());
                mEtModifyName.setHint(R.string.app_mine_modify_nickname_input);
                // The filter also applies to setText below, so longer preset data is cut to 8
                // characters.
                mEtModifyName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                if (data!=null){
                    mEtModifyName.setText(data);
                    // The cursor must not pass the filtered text length; with 12 characters of
                    // data the field keeps 8 and the cursor goes to 8.
                    mEtModifyName.setSelection(Math.min(data.length(),8));
                }
                break;
            }

            case 1: {
                mActionbar.setStyle(title, getString(R.string.app_common_save),v->modifySign());
                mEtModifyName.setHint(R.string.app_mine_modify_sign_input);
                mEtModifyName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                if (data!=null){
                    mEtModifyName.setText(data);
                    mEtModifyName.setSelection(Math.min(data.length(),20));
                }
                break;
            }

            case 2: {
                mActionbar.setStyle(title, getString(R.string.app_common_save),v->modifOccupation());
                mEtModifyName.setHint(R.string.app_mine_modify_occupation_input);
                mEtModifyName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                if (data!=null){
                    mEtModifyName.setText(data);
                    mEtModifyName.setSelection(Math.min(data.length(),20));
                }
                break;
            }
        }
        // Called after the preset text is set, so the icon's first visibility matches the
        // prefilled value.
        clearButtonListener(mEtModifyName, mIvClear);

    }
    /**
     * Only the nickname path checks for sensitive words; signature and occupation skip that check.
     */
    private void modifyNickName(){
        String nickName = mEtModifyName.getText().toString().trim();
        if (StringUtils.isEmpty(nickName)) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_mine_modify_nickname_input);
            return;
        }
        if (SensitiveWordUtil.getInstance().contains(nickName)) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_common_input_sensitive_word);
            return;
        }
        // The nickname goes in the first of eight arguments with null in the others. The result is
        // delivered on the main thread, and AutoDispose ends the subscription with the activity
        // lifecycle.
        SelfRepository.getInstance()
                .modifySelfUserInfo(nickName, null, null, null, null, null, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(r -> finish(), CentralHub.getService(IToast.class)::toastThrowable);
    }
    private void modifySign(){
        String sign = mEtModifyName.getText().toString().trim();
        if (StringUtils.isEmpty(sign)) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_mine_modify_sign_input);
            return;
        }
        // The signature goes in the fourth argument position.
        SelfRepository.getInstance()
                .modifySelfUserInfo(null, null, null, sign, null, null, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(r -> finish(), CentralHub.getService(IToast.class)::toastThrowable);
    }
    private void modifOccupation(){
        String occupation = mEtModifyName.getText().toString().trim();
        if (StringUtils.isEmpty(occupation)) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_mine_modify_occupation_input);
            return;
        }
        // The occupation goes in the seventh argument position.
        SelfRepository.getInstance()
                .modifySelfUserInfo(null, null, null, null, null, null, occupation, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(r -> finish(), CentralHub.getService(IToast.class)::toastThrowable);
    }
    public void clearButtonListener(EditText editText, View view) {
        // INVISIBLE, not GONE, keeps the icon's space in the layout so the field does not shift as
        // text comes and goes.
        if (TextUtils.isEmpty(editText.getText().toString())) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        // Clearing the text fires afterTextChanged, which hides this same icon.
        view.setOnClickListener(v -> {
            editText.setText("");
            editText.requestFocusFromTouch();
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including programmatic setText calls.
                if (s.length() == 0) {
                    view.setVisibility(View.INVISIBLE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
