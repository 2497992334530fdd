/*
 * Shows one screen where the user edits a single text or number value, then either hands it back
 * to the caller or saves it through MoLiaoRepository. An integer request code picks which kind of
 * edit it is. A caller builds the launch extras with createBundle, and initBeforeView reads the
 * code, the title and the initial value from them. onViewCreated binds the views, then uses the
 * code to choose the visible input row, its length limit, input type, hint and counter. A second
 * switch on the same code runs when save is pressed. Codes 5 to 7 send a price to the repository
 * and close only after the call succeeds, checking the price against the range that
 * getChatSettingInfo fetched into infoBean.
 */
package com.evdarex.sliao.ui.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.InfoBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.activity.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class CommonModifyActivity extends BaseActivity {
    /**
     * Prefixing every key with the fully qualified class name keeps these keys apart from any
     * other extras placed in the same bundle.
     */
    private static final String NAME = CommonModifyActivity.class.getName();
    private static final String REQ_CODE = NAME + ".req_code";
    private static final String ACTIVITY_TITLE = NAME + ".title";
    /**
     * For code 1 this key is also the result-intent key that carries the edited text back.
     */
    private static final String ACTIVITY_DATA = NAME + ".data";

    private ImageView returnIV;
    private EditText modifyNameET;
    private ImageView modifyClearIV;
    private EditText modifyContextET;
    private TextView saveTV;
    private LinearLayout activeTitleLL;
    private LinearLayout inputContextLL;
    private TextView titleTV;
    private TextView txtNumTV;
    private TextView inputExplainTV;
    private TextView smallTxtNumTV;

    private String title;
    private int reqCode;
    private String data;
    /**
     * Limit shown on the right side of both counters; it is set only for codes 2, 4 and 8 to 13,
     * and stays 0 for the others.
     */
    private int maxNum;
    /**
     * Stays null until getChatSettingInfo succeeds; while it is null the three price setters skip
     * the range check and send the value as it is.
     */
    private InfoBean infoBean;

    /**
     * Builds the extras that initBeforeView reads, so the caller puts the result into the launch
     * intent. The title is shown on screen only for codes 8 to 13. Codes 3 to 7 use it as the
     * result-intent key instead, e.g. createBundle(3, "slogan", "Hi") returns the edited text
     * under "slogan".
     */
    public static Bundle createBundle(int reqCode, String title, String data) {
        Bundle bundle = new Bundle();
        bundle.putInt(REQ_CODE, reqCode);
        bundle.putString(ACTIVITY_TITLE, title);
        bundle.putString(ACTIVITY_DATA, data);
        return bundle;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_find_party_modify;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    /**
     * A saved instance state that holds these keys keeps the values the activity was first
     * started with. Otherwise the values come from the launch intent's extras.
     */
    @Override
    protected void initBeforeView(@Nullable Bundle bundle) {
        super.initBeforeView(bundle);
        if (bundle == null || !bundle.containsKey(REQ_CODE)) {
            bundle = getIntent().getExtras();
        }
        // getInt returns 0 when the key is absent, which lands in the default branch of
        // onViewCreated; the save click then matches no case and does nothing.
        reqCode = bundle.getInt(REQ_CODE);
        title = bundle.getString(ACTIVITY_TITLE);
        data = bundle.getString(ACTIVITY_DATA);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Must run before the switch, because every branch writes to the view fields that initView
        // fills.
        initView();
        // Short-text modes show activeTitleLL, which holds modifyNameET, its clear icon and
        // smallTxtNumTV. Long-text modes 2 and 4 show inputContextLL, which holds modifyContextET
        // and txtNumTV.
        switch (reqCode){
            case 1:
                activeTitleLL.setVisibility(View.VISIBLE);
                inputContextLL.setVisibility(View.GONE);
                titleTV.setText(R.string.app_find_party_title);
                // setFilters replaces any existing filters, and because it runs before setText the
                // prefilled value is cut too: a 20-character data string shows only its first 15
                // characters.
                modifyNameET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
                if (data != null) {
                    modifyNameET.setText(data);
                    // The text watchers are attached only after this switch, so setText here does
                    // not fire them; the clear icon and the counters must be set by hand in each
                    // branch.
                    modifyClearIV.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                modifyContextET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(150) });
                maxNum = 150;
                activeTitleLL.setVisibility(View.GONE);
                inputContextLL.setVisibility(View.VISIBLE);
                titleTV.setText(R.string.app_find_party_context);
                if (data != null) {
                    modifyContextET.setText(data);
                }
                // The count is read back from the field after filtering, so a 200-character data
                // string shows 150/150.
                txtNumTV.setText(I18nUtil.formatString("%d/%d",modifyContextET.getText().length(),maxNum));
                break;
            case 3:
                activeTitleLL.setVisibility(View.VISIBLE);
                inputContextLL.setVisibility(View.GONE);
                titleTV.setText(R.string.app_room_setting_slogan);
                modifyNameET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
                if (data != null) {
                    modifyNameET.setText(data);
                    modifyClearIV.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                modifyContextET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
                maxNum = 30;
                activeTitleLL.setVisibility(View.GONE);
                inputContextLL.setVisibility(View.VISIBLE);
                titleTV.setText(R.string.app_room_setting_context);
                if (data != null) {
                    modifyContextET.setText(data);
                    txtNumTV.setText(I18nUtil.formatString("%d/%d",data.length(),maxNum));
                }
                break;
            case 5:
                activeTitleLL.setVisibility(View.VISIBLE);
                inputContextLL.setVisibility(View.GONE);
                inputExplainTV.setVisibility(View.VISIBLE);
                // Asynchronous; when the reply arrives it fills inputExplainTV with the allowed
                // range for this code and stores infoBean for the save-time range check.
                getChatSettingInfo();
                // Requests a numeric keyboard, since the save path parses this text with
                // Long.parseLong.
                modifyNameET.setInputType(InputType.TYPE_CLASS_NUMBER);
                titleTV.setText(R.string.app_activity_recharge_setting_letter_price_title);
                modifyNameET.setHint(R.string.app_activity_recharge_setting_please_input_price);
                modifyNameET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
                if (data != null) {
                    modifyNameET.setText(data);
                    modifyClearIV.setVisibility(View.VISIBLE);
                }
                break;
            case 6:
                activeTitleLL.setVisibility(View.VISIBLE);
                inputContextLL.setVisibility(View.GONE);
                inputExplainTV.setVisibility(View.VISIBLE);
                getChatSettingInfo();
                modifyNameET.setInputType(InputType.TYPE_CLASS_NUMBER);
                titleTV.setText(R.string.app_activity_recharge_setting_voice_price_title);
                modifyNameET.setHint(R.string.app_activity_recharge_setting_please_input_price);
                modifyNameET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
                if (data != null) {
                    modifyNameET.setText(data);
                    modifyClearIV.setVisibility(View.VISIBLE);
                }
                break;
            case 7:
                activeTitleLL.setVisibility(View.VISIBLE);
                inputContextLL.setVisibility(View.GONE);
                inputExplainTV.setVisibility(View.VISIBLE);
                getChatSettingInfo();
                modifyNameET.setInputType(InputType.TYPE_CLASS_NUMBER);
                titleTV.setText(R.string.app_activity_recharge_setting_video_price_title);
                modifyNameET.setHint(R.string.app_activity_recharge_setting_please_input_price);
                modifyNameET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
                if (data != null) {
                    modifyNameET.setText(data);
                    modifyClearIV.setVisibility(View.VISIBLE);
                }
                break;
            case 8:
                activeTitleLL.setVisibility(View.VISIBLE);
                inputContextLL.setVisibility(View.GONE);
                inputExplainTV.setVisibility(View.GONE);
                smallTxtNumTV.setVisibility(View.VISIBLE);
                modifyNameET.setInputType(InputType.TYPE_CLASS_TEXT);
                // Codes 8 to 13 show the caller-supplied title rather than a fixed string
                // resource.
                titleTV.setText(title);
                modifyNameET.setHint(R.string.app_activity_recharge_setting_please_input_sign);
                maxNum = 6;
                modifyNameET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxNum) });
                // Code 8 never prefills the field, so its counter starts at 0/6.
                smallTxtNumTV.setText(I18nUtil.formatString("%d/%d", 0,maxNum));
                break;
            case 9:
                activeTitleLL.setVisibility(View.VISIBLE);
                inputContextLL.setVisibility(View.GONE);
                inputExplainTV.setVisibility(View.GONE);
                smallTxtNumTV.setVisibility(View.VISIBLE);
                modifyNameET.setInputType(InputType.TYPE_CLASS_TEXT);
                titleTV.setText(title);
                modifyNameET.setHint(R.string.app_activity_recharge_setting_please_input_sign);
                maxNum = 50;
                modifyNameET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxNum) });
                smallTxtNumTV.setText(I18nUtil.formatString("%d/%d", 0,maxNum));

            // Codes 10 to 12 start with an empty field and a 0/50 counter.
            case 10:
            case 11:
            case 12:
                activeTitleLL.setVisibility(View.VISIBLE);
                inputContextLL.setVisibility(View.GONE);
                inputExplainTV.setVisibility(View.GONE);
                smallTxtNumTV.setVisibility(View.VISIBLE);
                modifyNameET.setInputType(InputType.TYPE_CLASS_TEXT);
                titleTV.setText(title);
                modifyNameET.setHint(R.string.app_activity_recharge_setting_please_input_sign);
                maxNum = 50;
                modifyNameET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxNum) });
                smallTxtNumTV.setText(I18nUtil.formatString("%d/%d", 0,maxNum));
                break;
            case 13:
                activeTitleLL.setVisibility(View.VISIBLE);
                inputContextLL.setVisibility(View.GONE);
                inputExplainTV.setVisibility(View.GONE);
                smallTxtNumTV.setVisibility(View.VISIBLE);
                modifyNameET.setInputType(InputType.TYPE_CLASS_TEXT);
                titleTV.setText(title);
                modifyNameET.setHint(R.string.app_activity_recharge_setting_please_input_sign);
                maxNum = 50;
                modifyNameET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxNum) });
                // The counter starts at the prefilled value's length, or 0 when data is null; data
                // "hello" gives 5/50.
                int length = 0;
                if (data != null){
                    length = data.length();
                    modifyNameET.setText(data);
                    modifyClearIV.setVisibility(View.VISIBLE);
                }
                smallTxtNumTV.setText(I18nUtil.formatString("%d/%d", length, maxNum));
                break;
            // Any other code gets a text-typed price-style layout with no range fetch, and the
            // save listener has no case for it.
            default:
                activeTitleLL.setVisibility(View.VISIBLE);
                inputContextLL.setVisibility(View.GONE);
                inputExplainTV.setVisibility(View.VISIBLE);
                modifyNameET.setInputType(InputType.TYPE_CLASS_TEXT);
                titleTV.setText(R.string.app_activity_recharge_setting_video_price_title);
                modifyNameET.setHint(R.string.app_activity_recharge_setting_please_input_price);
                modifyNameET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
                break;
        }

        // Every branch trims the input first, so text made only of spaces, such as "   ", counts
        // as empty and yields RESULT_CANCELED or no action.
        saveTV.setOnClickListener(v -> {
            switch (reqCode){
                case 1:
                    if(modifyNameET.getText().toString().trim().isEmpty()){
                        setResult(Activity.RESULT_CANCELED);
                    }else {
                        Intent partyNameData = new Intent();
                        // Code 1 returns the text under the ACTIVITY_TITLE key, unlike the other
                        // codes.
                        partyNameData.putExtra(ACTIVITY_TITLE, modifyNameET.getText().toString().trim());
                        setResult(Activity.RESULT_OK, partyNameData);
                    }
                    finish();
                    break;
                case 2:
                    if(modifyContextET.getText().toString().trim().isEmpty()){
                        setResult(Activity.RESULT_CANCELED);
                    }else {
                        Intent partyContextData = new Intent();
                        // Codes 2, 8 and 10 to 13 all return their text under the literal key
                        // "modify_return_data".
                        partyContextData.putExtra("modify_return_data", modifyContextET.getText().toString().trim());
                        setResult(Activity.RESULT_OK, partyContextData);
                    }
                    finish();
                    break;
                case 3:
                    if(modifyNameET.getText().toString().trim().isEmpty()){
                        setResult(Activity.RESULT_CANCELED);
                    }else {
                        Intent roomSlogan = new Intent();
                        // Codes 3 and 4 use the caller's title string as the result key, so the
                        // caller must read the extra back with that same string.
                        roomSlogan.putExtra(title, modifyNameET.getText().toString().trim());
                        setResult(Activity.RESULT_OK, roomSlogan);
                    }
                    finish();
                    break;
                case 4:
                    if(modifyContextET.getText().toString().trim().isEmpty()){
                        setResult(Activity.RESULT_CANCELED);
                    }else {
                        Intent roomSetting = new Intent();
                        roomSetting.putExtra(title, modifyContextET.getText().toString().trim());
                        setResult(Activity.RESULT_OK, roomSetting);
                    }
                    finish();
                    break;
                // For the price codes, finish is called only on empty input; otherwise the setter
                // finishes on success, and an out-of-range value or a failed request leaves the
                // screen open.
                case 5:
                    if (modifyNameET.getText().toString().trim().isEmpty()){
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }else {
                        setChatGeneralPrice(modifyNameET.getText().toString().trim());
                    }
                    break;
                case 6:
                    if (modifyNameET.getText().toString().trim().isEmpty()){
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }else {
                        setChatVoicePrice(modifyNameET.getText().toString().trim());
                    }
                    break;
                case 7:
                    if (modifyNameET.getText().toString().trim().isEmpty()){
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }else {
                        setChatVideoPrice(modifyNameET.getText().toString().trim());
                    }
                    break;
                case 8: {
                    String sign = modifyNameET.getText().toString().trim();
                    if (sign.isEmpty()){
                        setResult(Activity.RESULT_CANCELED);
                    }else{
                        Intent intent = new Intent();
                        // putExtras merges this bundle into the intent, so the caller reads
                        // "modify_return_data" the same way as for code 2.
                        Bundle resultBundle = new Bundle();
                        resultBundle.putString("modify_return_data", sign);
                        intent.putExtras(resultBundle);
                        setResult(Activity.RESULT_OK, intent);
                    }
                    finish();
                    break;
                }
                case 9:
                    // Saved as a custom quick word; no result is returned
                    String content = modifyNameET.getText().toString().trim();
                    if (!content.isEmpty()){
                        // Empty text is dropped without saving. setResult is never called here, so
                        // the caller receives the Activity default, RESULT_CANCELED.
                        MoLiaoRepository.getInstance().addCustomQuickWords(content);
                    }
                    finish();
                    break;
                case 10:
                case 11:
                case 12:
                case 13:
                    // Codes 10 to 13 share one result format regardless of which code opened the
                    // screen.
                    if (modifyNameET.getText().toString().trim().isEmpty()){
                        setResult(Activity.RESULT_CANCELED);
                    }else{
                        Intent intent = new Intent();
                        intent.putExtra("modify_return_data", modifyNameET.getText().toString().trim());
                        setResult(Activity.RESULT_OK, intent);
                    }
                    finish();
                    break;
            }
        });

        // Leaves without calling setResult, so the caller receives RESULT_CANCELED.
        returnIV.setOnClickListener(v -> finish());

        // Runs for every mode that uses modifyNameET, including user edits made after any prefill.
        modifyNameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field makes the clear icon INVISIBLE, so it keeps its layout space, and
                // disables it so a tap cannot clear an already empty field.
                if (!editable.toString().isEmpty()){
                    modifyClearIV.setVisibility(View.VISIBLE);
                    modifyClearIV.setEnabled(true);
                }else{
                    modifyClearIV.setVisibility(View.INVISIBLE);
                    modifyClearIV.setEnabled(false);
                }
                // Counts the untrimmed text, so "ab " shows 3/50 even though the trimmed value
                // saved is "ab".
                smallTxtNumTV.setText(I18nUtil.formatString("%d/%d", editable.toString().length(),maxNum));
            }
        });
        // Setting empty text fires the watcher above, which hides the icon and resets the counter
        // to 0.
        modifyClearIV.setOnClickListener(v -> modifyNameET.setText(""));
        modifyContextET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts the long field as it changes, e.g. 12 characters in code 4 shows 12/30.
                txtNumTV.setText(I18nUtil.formatString("%d/%d", editable.toString().length(),maxNum));
            }
        });
    }

    private void initView() {
        returnIV = findViewById(R.id.iv_return);
        modifyNameET = findViewById(R.id.et_modify_name);
        modifyClearIV = findViewById(R.id.iv_modify_clear);
        modifyContextET = findViewById(R.id.et_modify_context);
        activeTitleLL = findViewById(R.id.ll_active_title);
        inputContextLL = findViewById(R.id.ll_input_context);
        titleTV = findViewById(R.id.tv_title);
        saveTV = findViewById(R.id.tv_save);
        txtNumTV = findViewById(R.id.tv_txt_num);
        inputExplainTV = findViewById(R.id.tv_input_explain);
        smallTxtNumTV = findViewById(R.id.tv_small_txt_num);
    }


    /**
     * Parses the trimmed digits and checks them against the general bounds, both inclusive: with
     * min 10 and max 100, 5 shows a toast and returns, while 100 is sent. On success the price
     * string is returned under the title key and the screen finishes. A request error is shown by
     * toastThrowable and leaves the screen open. AutoDispose ties the subscription to the activity
     * lifecycle, so the callback does not run after the matching end event.
     */
    private void setChatGeneralPrice(String inputContent) {
        if (infoBean != null) {
            if (Long.parseLong(inputContent) < infoBean.getGeneral().getMin() || Long.parseLong(inputContent) > infoBean.getGeneral().getMax()) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_activity_recharge_setting_show_input_out);
                return;
            }
        }
        // observeOn moves the callbacks to the main thread, which they need because they call
        // setResult, finish and the toast service.
        MoLiaoRepository.getInstance().setChatGeneralPrice(Long.parseLong(inputContent))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(result -> {
                    Intent intent = new Intent();
                    intent.putExtra(title, inputContent);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Follows the same flow as setChatGeneralPrice, checked against the voice bounds and saved
     * through setChatVoicePrice.
     */
    private void setChatVoicePrice(String inputContent) {
        if (infoBean != null) {
            if (Long.parseLong(inputContent) < infoBean.getVoice().getMin() || Long.parseLong(inputContent) > infoBean.getVoice().getMax()) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_activity_recharge_setting_show_input_out);
                return;
            }
        }
        MoLiaoRepository.getInstance().setChatVoicePrice(Long.parseLong(inputContent))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(result -> {
                    Intent intent = new Intent();
                    intent.putExtra(title, inputContent);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                },CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Follows the same flow as setChatGeneralPrice, checked against the video bounds and saved
     * through setChatVideoPrice.
     */
    private void setChatVideoPrice(String inputContent) {
        if (infoBean != null) {
            if (Long.parseLong(inputContent) < infoBean.getVideo().getMin() || Long.parseLong(inputContent) > infoBean.getVideo().getMax()) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_activity_recharge_setting_show_input_out);
                return;
            }
        }
        MoLiaoRepository.getInstance().setChatVideoPrice(Long.parseLong(inputContent))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(result -> {
                    Intent intent = new Intent();
                    intent.putExtra(title, inputContent);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Only codes 5 to 7 call this. The lambda parameter shadows the infoBean field until it is
     * copied in at the end. A failed request shows a toast and leaves the field null, so later
     * saves skip the range check.
     */
    private void getChatSettingInfo() {
        MoLiaoRepository.getInstance().getChatSettingInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(infoBean -> {
                    // Each price code shows the min and max of its own category, formatted into
                    // the range string resource.
                    switch (reqCode){
                        case 5:
                            inputExplainTV.setText(I18nUtil.formatString(
                                    getString(R.string.app_activity_recharge_setting_show_input_section),
                                    infoBean.getGeneral().getMin(),infoBean.getGeneral().getMax())
                            );
                            break;
                        case 6:
                            inputExplainTV.setText(I18nUtil.formatString(
                                    getString(R.string.app_activity_recharge_setting_show_input_section),
                                    infoBean.getVoice().getMin(),infoBean.getVoice().getMax())
                            );
                            break;
                        case 7:
                            inputExplainTV.setText(I18nUtil.formatString(
                                    getString(R.string.app_activity_recharge_setting_show_input_section),
                                    infoBean.getVideo().getMin(),infoBean.getVideo().getMax())
                            );
                            break;
                    }
                    // Stored after the explain text is updated; this is the value the three price
                    // setters read when save is pressed.
                    this.infoBean = infoBean;
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

}
