/*
 * Lets the user edit a HomeScreenBean filter (gender, verification, real-person check, age range
 * and province/city) and sends it back to the screen that opened this one. The bean arrives
 * through the createBundle extras or the saved state. Click handlers, pickers and dialog callbacks
 * change it in place, and each of them updates the matching label at the same time. Confirm and
 * reset both put the bean into a RESULT_OK Intent and finish; reset first clears every field and
 * picks a default gender. A separate search box looks a user up by numeric id on the server and
 * opens that user's home page.
 */
package com.evdarex.sliao.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.home.bean.HomeScreenBean;
import com.evdarex.sliao.ui.home.bean.PickerAgeBean;
import com.evdarex.sliao.ui.home.bean.PickerProvinceCityBean;
import com.evdarex.sliao.ui.widget.CommonDoubleChoiceDialog;
import com.evdarex.sliao.ui.widget.PhoneAndWeixinDialog;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class RoomUserScreenActivity extends BaseActivity implements PhoneAndWeixinDialog.PhoneAndWeixinDialogListener , CommonDoubleChoiceDialog.CommonDoubleChoiceDialogListener{

    @SuppressWarnings("unused")
    private static final String NAME = RoomUserScreenActivity.class.getName();

    /**
     * Key for the bean in the incoming extras, the result Intent and the saved instance state, so
     * all three must use this same constant.
     */
    public static final String USER_SCREEN = NAME + ".user_screen";

    /**
     * Dialog fragment tags. They stop a dialog from being shown twice, and they route
     * CommonDoubleChoiceDialog callbacks: both choice dialogs are the same class, so only the tag
     * tells which field a result belongs to.
     */
    private static final String FRAGMENT_TAG_PREFIX = RoomUserScreenActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_PHONE_WECHAT = FRAGMENT_TAG_PREFIX + "phone_wechat";
    private static final String FRAGMENT_TAG_IS_AUTHEN = FRAGMENT_TAG_PREFIX + "is_authentication";
    private static final String FRAGMENT_TAG_REAL_PSERSON = FRAGMENT_TAG_PREFIX + "real_person";

    private LinearLayout screenGenderLL;
    private TextView genderTV;
    private LinearLayout userAuthenticationLL;
    private TextView userAuthenticationTV;
    private LinearLayout realPersonLL;
    private TextView realPersonTV;
    private LinearLayout userAgeLL;
    private TextView userAgeTV;
    private LinearLayout userCityLL;
    private TextView userCityTV;
    private Button confirmBTN;

    private EditText searchUserET;
    private Button searchBTN;
    private Button resetBTN;
    private HomeScreenBean homeScreenBean;
    /**
     * Last index returned by the matching choice dialog, passed back as its current selection when
     * it reopens; -1 until a choice is made and changed only in commonDoubleChoiceDialogListener.
     */
    private int numSelection = -1;
    private int realPerson = -1;

    /**
     * Both pickers are built lazily on the first tap and then reused, so they keep their last
     * wheel positions.
     */
    private OptionsPickerView<PickerProvinceCityBean> pvOptions;
    private OptionsPickerView<PickerAgeBean> pvNoLinkOptions;
    /**
     * Working values from the city picker, copied into the bean on each pick; null stands for
     * "all".
     */
    private String province;
    private String city;

    /**
     * Callers pass this bundle as the Intent extras; initBeforeView reads the bean back under
     * USER_SCREEN.
     */
    public static Bundle createBundle(HomeScreenBean homeScreenBean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(USER_SCREEN, homeScreenBean);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state wins over the extras, so edits made before the activity is recreated
        // survive. The bean must be present in one of them, because onViewCreated reads it without
        // a null check.
        homeScreenBean = (savedInstanceState == null ? getIntent().getExtras() : savedInstanceState).getParcelable(USER_SCREEN);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the edited bean so initBeforeView restores it instead of the original extras.
        outState.putParcelable(USER_SCREEN, homeScreenBean);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        findViewById(R.id.iv_return).setOnClickListener((ThrottleClickListener) v -> finish());
        screenGenderLL = findViewById(R.id.ll_screen_gender);
        genderTV = findViewById(R.id.tv_gender);
        userAuthenticationLL = findViewById(R.id.ll_user_authentication);
        userAuthenticationTV = findViewById(R.id.tv_user_authentication);
        realPersonLL = findViewById(R.id.ll_real_person);
        realPersonTV = findViewById(R.id.tv_real_person);
        userAgeLL = findViewById(R.id.ll_user_age);
        userAgeTV = findViewById(R.id.tv_user_age);
        userCityLL = findViewById(R.id.ll_user_city);
        userCityTV = findViewById(R.id.tv_user_city);
        confirmBTN = findViewById(R.id.btn_confirm);
        searchUserET = findViewById(R.id.et_search_user);
        searchBTN = findViewById(R.id.btn_search);
        resetBTN = findViewById(R.id.btn_reset);



        // The first tap builds the picker, and initAgeOptionsPicker also shows it; later taps only
        // reshow that same instance.
        userAgeLL.setOnClickListener((ThrottleClickListener) view -> {
            if (pvNoLinkOptions == null) {
                initAgeOptionsPicker();
            }else {
                pvNoLinkOptions.show();
            }
        });

        userCityLL.setOnClickListener((ThrottleClickListener) view -> {
            if (pvOptions == null) {
                initOptionPicker();
            }else {
                pvOptions.show();
            }
        });

        //用户性别
        genderTV.setText(getString(homeScreenBean.getUserGender() == 0 ? R.string.app_common_female : R.string.app_common_male));

        //是否认证
        String isAuthen = homeScreenBean.getUserAuthentication() == null ? getString(R.string.app_home_user_screen_age_all):
                homeScreenBean.getUserAuthentication() ?getString(R.string.app_common_certified) :  getString(R.string.app_common_not_certified);
        userAuthenticationTV.setText(isAuthen);
        // Grey 0xff999999 marks an unset ("all") value and dark 0xff242a38 a set one; every field
        // on this screen uses this same colour rule.
        userAuthenticationTV.setTextColor(homeScreenBean.getUserAuthentication() == null ? 0xff999999 :0xff242a38 );

        // 真人认证
        String realPersonText = homeScreenBean.getRealPerson() == null ? getString(R.string.app_home_user_screen_age_all):
                homeScreenBean.getRealPerson() ?getString(R.string.app_common_certified) :  getString(R.string.app_common_not_certified);
        realPersonTV.setText(realPersonText);
        realPersonTV.setTextColor(homeScreenBean.getRealPerson() == null ? 0xff999999 :0xff242a38 );

        // 所在城市 地区
        userCityTV.setTextColor(TextUtils.isEmpty(homeScreenBean.getProvince()) ? 0xff999999 :0xff242a38 );
        // The age colour depends only on the start age, matching the text branch below.
        userAgeTV.setTextColor(homeScreenBean.getUserAgeStart() == null ? 0xff999999 :0xff242a38 );
        // City label: no province gives "all", a province without a city gives the province alone,
        // and both give "province-city", e.g. P and C become "P-C".
        if (TextUtils.isEmpty(homeScreenBean.getProvince())) {
            userCityTV.setText(getString(R.string.app_home_user_screen_age_all));
        }else {
            if (TextUtils.isEmpty(homeScreenBean.getUserCity())) {
                userCityTV.setText(homeScreenBean.getProvince());
            }else {
                userCityTV.setText(homeScreenBean.getProvince().concat("-").concat(homeScreenBean.getUserCity()));
            }
        }

        // 年纪
        if (homeScreenBean.getUserAgeStart() == null) {
            userAgeTV.setText(getString(R.string.app_home_user_screen_age_all));
        }else {
            // Shows the range as "start~end", e.g. 18 and 30 become "18~30".
            userAgeTV.setText(I18nUtil.formatString("%d~%d",homeScreenBean.getUserAgeStart(),homeScreenBean.getUserAgeEnd()));
        }


        screenGenderLL.setOnClickListener((ThrottleClickListener) v ->{
            // The current gender is read back from the label text, compared with the localized
            // female string, not from the bean.
            boolean isFemale = genderTV.getText().toString().equals(getString(R.string.app_common_female));
            // The choice comes back in PhoneAndWeixinDialogSelected, where true means female.
            showPhoneWechatDialog(isFemale,getString(R.string.app_common_male),getString(R.string.app_common_female));
        });

        userAuthenticationLL.setOnClickListener((ThrottleClickListener) v ->{

            // The dialog's returned index is mapped by setNumSelection: 1 certified, 2 not
            // certified, anything else "all".
            showCommonDoubleChoiceDialog(numSelection,getString(R.string.app_common_certified),getString(R.string.app_common_not_certified));
        });

        realPersonLL.setOnClickListener((ThrottleClickListener) v ->{
            showRealPersonChoiceDialog(realPerson,getString(R.string.app_common_certified),getString(R.string.app_common_not_certified));
        });

        searchUserET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The button is disabled on every edit and enabled again only when the text has at
                // least 6 characters, e.g. "12345" leaves it off and "123456" turns it on.
                String searchText = editable.toString();
                searchBTN.setBackgroundResource(R.drawable.app_home_search_user_btn_bg);
                searchBTN.setEnabled(false);
                if (TextUtils.isEmpty(searchText)) return;
                if (searchText.length() < 6) return;
                searchBTN.setBackgroundResource(R.drawable.app_solid_ff419afc_corners_3dp);
                searchBTN.setEnabled(true);
            }
        });

        searchBTN.setOnClickListener((ThrottleClickListener) v -> {
            String search = searchUserET.getText().toString();
            if (TextUtils.isEmpty(search)) return;
            // Long.parseLong needs the text to be a whole number in long range, or it throws
            // before any request is made. The result is observed on the main thread and disposed
            // at ON_DESTROY, so the callback cannot run after the activity is destroyed; errors go
            // to the toast service.
            UserRepository.getInstance().getUserInfoFromServer(Long.parseLong(search))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,Lifecycle.Event.ON_DESTROY)))
                    .subscribe(
                            tUser -> {
                                // Opens the profile of the user returned by the server, using its
                                // id rather than the typed text.
                                RouterImpl.getInstance().toUserHomeActivity(this,tUser.getUserId());
                            },
                            CentralHub.getService(IToast.class)::toastThrowable
                    );

        });

        resetBTN.setOnClickListener((ThrottleClickListener) v -> {
            // The default gender is the opposite of the local user's own: own gender 0 gives 1,
            // and anything else, including no local user, gives 0.
            TUser userInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            if (userInfo != null && userInfo.getGender() ==0) {
                // 女
                homeScreenBean.setUserGender(1);
            }else {
                // 男
                homeScreenBean.setUserGender(0);
            }
            // Null clears each remaining filter back to "all".
            homeScreenBean.setUserAuthentication(null);
            homeScreenBean.setRealPerson(null);
            homeScreenBean.setUserAgeStart(null);
            homeScreenBean.setUserAgeEnd(null);
            homeScreenBean.setUserCity(null);
            homeScreenBean.setProvince(null);

            userAgeTV.setText(getString(R.string.app_home_user_screen_age_all));
            userCityTV.setText(getString(R.string.app_home_user_screen_age_all));
            userAuthenticationTV.setText(getString(R.string.app_home_user_screen_age_all));
            realPersonTV.setText(getString(R.string.app_home_user_screen_age_all));
            // The label is rebuilt from the new gender with the same 0 = female rule used at
            // start-up.
            genderTV.setText(getString(homeScreenBean.getUserGender() == 0 ? R.string.app_common_female : R.string.app_common_male));

            Intent resultIntent = new Intent();
            Bundle resultBundle = new Bundle();
            resultBundle.putParcelable(USER_SCREEN, homeScreenBean);
            resultIntent.putExtras(resultBundle);
            // Reset returns the cleared bean straight away instead of staying on the screen.
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        });

        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            Intent resultIntent = new Intent();
            Bundle resultBundle = new Bundle();
            resultBundle.putParcelable(USER_SCREEN, homeScreenBean);
            resultIntent.putExtras(resultBundle);
            // Every control has already written into homeScreenBean, so confirm just returns it as
            // it stands.
            setResult(Activity.RESULT_OK, resultIntent);
            finish();

        });

    }

    /**
     * Builds the two-column province/city picker. Province index 0 means "all" and city index 0
     * means the whole province.
     */
    private void initOptionPicker() {

        // cityBeans is indexed by province and then by city, so its outer list must line up with
        // provinceCityBeans.
        List<List<PickerProvinceCityBean>> cityBeans = PickerProvinceCityBean.getPickerCityData(true);
        List<PickerProvinceCityBean> provinceCityBeans = PickerProvinceCityBean.getPickerProvinceData(true);
        pvOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {

            if (options1 == 0) {
                province = null;
                city = null;
                userCityTV.setText(getString(R.string.app_home_user_screen_age_all));
            } else {
                if (option2 == 0) {
                    province = provinceCityBeans.get(options1).getProvinceAndCityName();
                    userCityTV.setText(province);
                    city = null;
                }else {
                    province = provinceCityBeans.get(options1).getProvinceAndCityName();
                    // If the province name contains any of the four city strings (Beijing,
                    // Shanghai, Chongqing, Tianjin resources), only the province is shown and the
                    // city is cleared, even when a second-column item was picked.
                    if (province.contains(getString(R.string.app_user_home_city_beijing))
                            || province.contains(getString(R.string.app_user_home_city_shanghai))
                            || province.contains(getString(R.string.app_user_home_city_chongqing))
                            || province.contains(getString(R.string.app_user_home_city_tianjin)) ) {
                        userCityTV.setText(province);
                        city = null;
                    }else {
                        // Example: province index 3 with city index 2 reads
                        // cityBeans.get(3).get(2) and shows "province-city".
                        city = cityBeans.get(options1).get(option2).getProvinceAndCityName();
                        userCityTV.setText(province.concat("-").concat(city));
                    }

                }
            }
            // The bean is written only when a pick is confirmed; scrolling the wheels alone
            // changes nothing.
            homeScreenBean.setProvince(province);
            homeScreenBean.setUserCity(city);

            userCityTV.setTextColor(TextUtils.isEmpty(homeScreenBean.getProvince()) ? 0xff999999 :0xff242a38 );

        }).setContentTextSize(20).setSelectOptions(0,1).isRestoreItem(true)
                .isCenterLabel(false)
                .setOutSideColor(0)
                .build();

        // Passing the nested list links the columns, so the second column shows the cities of the
        // selected province.
        pvOptions.setPicker(provinceCityBeans,cityBeans);
        pvOptions.show();
    }

    private void initAgeOptionsPicker() {


        // Age picker with two independent columns built from the same age list. Index 0 in each
        // column means "all".
        pvNoLinkOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            List<PickerAgeBean> ageBeans= PickerAgeBean.getAgeBeanData();
            // Index 0 in the first column shows "all"; equal indices show one age; otherwise
            // "a~b", e.g. indices 3 and 5 show item 3 "~" item 5.
            if (options1 == 0) {
                userAgeTV.setText(getString(R.string.app_home_user_screen_age_all));
            } else if (options1 == option2) {
                userAgeTV.setText(ageBeans.get(options1).getContext());
            } else {
                userAgeTV.setText(ageBeans.get(options1).getContext() + "~" + ageBeans.get(option2).getContext());
            }

            // Start is null when the first column is 0 and end is null when the second is 0. The
            // change listener below keeps the second at 0 whenever the first is 0.
            homeScreenBean.setUserAgeStart(options1 == 0 ? null : ageBeans.get(options1).getId());
            homeScreenBean.setUserAgeEnd(option2 == 0 ? null : ageBeans.get(option2).getId());
            userAgeTV.setTextColor(homeScreenBean.getUserAgeStart() == null ? 0xff999999 :0xff242a38 );

        }).setOptionsSelectChangeListener((options1, option2, options3) -> {
            //不联动情况下，手动实现2、3级不越级
            if (options1 == 0) {
                // The columns are not linked, so this listener enforces the order by hand: a first
                // column of 0 forces the second to 0. Otherwise the second is never left below the
                // first, e.g. moving the first to 4 while the second is at 2 moves the second to
                // 4.
                option2 = 0;
            } else {
                if (option2 < options1) {
                    option2 = options1;
                }
            }
            //刷新第2、3的pv数据及位置
            pvNoLinkOptions.setSelectOptions(options1, option2);
        }).setItemVisibleCount(5).setSelectOptions(0, 0).build();
        // setNPicker sets unlinked columns: the same age list for both and no third column.
        pvNoLinkOptions.setNPicker(PickerAgeBean.getAgeBeanData(), PickerAgeBean.getAgeBeanData(), null);
        pvNoLinkOptions.show();

    }


    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_user_screen;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    /**
     * Any value other than 1 or 2, including the initial -1, clears the verification filter to
     * "all".
     */
    private void setNumSelection(int selection) {

        switch (selection) {
            default:
                homeScreenBean.setUserAuthentication(null);
                userAuthenticationTV.setText(R.string.app_home_user_screen_age_all);
                break;
            case 1:
                homeScreenBean.setUserAuthentication(true);
                userAuthenticationTV.setText(R.string.app_common_certified);
                break;
            case 2:
                homeScreenBean.setUserAuthentication(false);
                userAuthenticationTV.setText(R.string.app_common_not_certified);
                break;
        }

        userAuthenticationTV.setTextColor(homeScreenBean.getUserAuthentication() == null ? 0xff999999 :0xff242a38 );
    }

    /**
     * Same mapping as setNumSelection, applied to the real-person filter.
     */
    private void setRealSelection(int selection) {
        switch (selection) {
            default:
                homeScreenBean.setRealPerson(null);
                realPersonTV.setText(getString(R.string.app_home_user_screen_age_all));
                break;
            case 1:
                homeScreenBean.setRealPerson(true);
                realPersonTV.setText(R.string.app_common_certified);
                break;
            case 2:
                homeScreenBean.setRealPerson(false);
                realPersonTV.setText(R.string.app_common_not_certified);
                break;
        }
        realPersonTV.setTextColor(homeScreenBean.getRealPerson() == null ? 0xff999999 :0xff242a38 );
    }

    private void showPhoneWechatDialog(boolean isChecked,String dialogCheckHintTv,String dialogUncheckedHintTv) {

        // Shows the dialog only if no fragment with this tag exists, so fast repeated taps do not
        // stack dialogs. showNow commits at once, so the next lookup finds it.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_PHONE_WECHAT) == null) {
            PhoneAndWeixinDialog.newInstance(isChecked,dialogCheckHintTv, dialogUncheckedHintTv)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_PHONE_WECHAT);
        }
    }

    @Override
    public void PhoneAndWeixinDialogSelected(boolean isCheck) {
        genderTV.setText(getString(isCheck ? R.string.app_common_female : R.string.app_common_male));
        // true stores gender 0 (female label) and false stores 1 (male label).
        homeScreenBean.setUserGender(!isCheck ? 1 : 0);
    }

    private void showCommonDoubleChoiceDialog(int currentSelection,String unCheckedText,String checkedText) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_IS_AUTHEN) == null) {
            // The dialog gets the "all" text plus the two option texts; its returned index is
            // handled in commonDoubleChoiceDialogListener.
            CommonDoubleChoiceDialog.newInstance(currentSelection,getString(R.string.app_home_user_screen_age_all),unCheckedText, checkedText)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_IS_AUTHEN);
        }
    }

    private void showRealPersonChoiceDialog(int currentSelection,String unCheckedText,String checkedText) {


        // Uses its own tag, so the real-person result is told apart from the verification one even
        // though both use the same dialog class.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_REAL_PSERSON) == null) {
            CommonDoubleChoiceDialog.newInstance(currentSelection,getString(R.string.app_home_user_screen_age_all),unCheckedText, checkedText)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_REAL_PSERSON);
        }

    }

    @Override
    public void commonDoubleChoiceDialogListener(CommonDoubleChoiceDialog dialog, int selection) {

        // The tag picks which field to update; the index is saved for the next opening and then
        // applied to the bean and label. Any other tag is ignored.
        String tag = dialog.getTag();
        if (tag.equals(FRAGMENT_TAG_IS_AUTHEN)) {
            // 是否认证
            numSelection = selection;
            setNumSelection(selection);
        }else if (tag.equals(FRAGMENT_TAG_REAL_PSERSON)) {
            // 真人认证
            realPerson = selection;
            setRealSelection(selection);
        }
    }
}
