/*
 * Lets the user type a family id and look it up. The search button is enabled only while the text
 * parses as a long. Pressing it parses the text again and asks the repository for that family's
 * details. On success it opens the family detail screen with the typed id; on error it shows a
 * toast from the throwable. The request is tied to the activity lifecycle and disposed on destroy.
 */
package com.evdarex.sliao.ui.message.family;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * @Desc 搜索家族
 */
public class FamilySearchActivity extends BaseActivity {
    private EditText searchUserET;
    private Button searchBTN;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_family_search;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        findViewById(R.id.iv_return).setOnClickListener((ThrottleClickListener) v -> finish());
        searchUserET = findViewById(R.id.et_search_user);
        searchBTN = findViewById(R.id.btn_search);
        searchUserET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: "123" and "-5" parse and enable the button, while "", "12a" or
                // "99999999999999999999" (beyond the long range) fall back to the idle background
                // and disable it.
                String value = s.toString();
                if (TextUtils.isEmpty(value)){
                    searchBTN.setBackgroundResource(R.drawable.app_home_search_user_btn_bg);
                    searchBTN.setEnabled(false);
                    return;
                }
                try {
                    Long.parseLong(value);
                } catch (NumberFormatException e) {
                    searchBTN.setBackgroundResource(R.drawable.app_home_search_user_btn_bg);
                    searchBTN.setEnabled(false);
                    return;
                }
                searchBTN.setBackgroundResource(R.drawable.app_solid_ff419afc_corners_3dp);
                searchBTN.setEnabled(true);
            }
        });
        searchBTN.setOnClickListener((ThrottleClickListener) v -> {
            // The click handler repeats the empty and parse checks instead of relying on the
            // watcher's enabled state, and simply returns on bad input.
            String value = searchUserET.getText().toString();
            if (TextUtils.isEmpty(value))return;
            long valueLong;
            try {
                valueLong = Long.parseLong(value);
            } catch (NumberFormatException e) {
                return ;
            }
            // The detail response itself is unused; a successful request is only the signal to
            // navigate, and a failure never opens the detail screen.
            MoLiaoRepository
                    .getInstance()
                    .getFamilyDetail(valueLong)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(resp -> {
                        RouterImpl.getInstance().toFamilyDetailActivity(FamilySearchActivity.this,valueLong);
                    },CentralHub.getService(IToast.class)::toastThrowable);
        });
    }
}
