/*
 * A bottom dialog that lets the user pick one value for a profile field from a server dictionary.
 * newInstance takes a dialog type and the current value's name. onCreateDialog maps the type to a
 * dictionary type id and loads the entries through getSelectionData, marking the entry whose name
 * matches. A tap sends the chosen id through modifyUserData. When the request succeeds, the host
 * listener gets the dialog type and the chosen name and the dialog closes. Failures are shown as a
 * toast and leave the dialog open.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.bean.RadioListBean;
import com.blankj.utilcode.util.SizeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class CommonRadioListDialog extends DialogFragment {
    /**
     * These constants are dialog types, not dictionary ids. The switch in onCreateDialog
     * translates them; for example, EDIT_USER_BASE_INFO_BODY (14) loads dictionary type 3, and
     * EDIT_USER_BASE_HEART_BEAT_TYPE (6) loads dictionary type 15.
     */
    public static final int EDIT_USER_BASE_INFO_HEIGHT = 0;
    public static final int EDIT_USER_BASE_INFO_WEIGHT = 1;
    public static final int EDIT_USER_BASE_CHARM_PART = 2;
    public static final int EDIT_USER_BASE_YEAR_INCOME = 3;
    public static final int EDIT_USER_BASE_EDUCATION = 4;
    public static final int EDIT_USER_BASE_EMOTION_STATE = 5;
    public static final int EDIT_USER_BASE_HEART_BEAT_TYPE = 6;
    public static final int EDIT_USER_BASE_LIVE_RESIDUCE = 7;
    public static final int EDIT_USER_BASE_TRIAL_MARRIAGE = 8;
    public static final int EDIT_USER_BASE_ACCEPT_APPOINTMENT = 9;
    public static final int EDIT_USER_BASE_HAVE_RESIDENUCE = 10;
    public static final int EDIT_USER_BASE_HAVE_CAR = 11;
    public static final int EDIT_USER_BASE_HAVE_DRINK = 12;
    public static final int EDIT_USER_BASE_HAVE_SMOKING = 13;
    public static final int EDIT_USER_BASE_INFO_BODY = 14;
    private static final String ARG_TYPE = "type";
    private static final String ARG_NAME = "name";
    private CommonRadioListDialogListener mListener;
    private int type;
    /**
     * This is the current value's name and is used to preselect a row. It must be non-null,
     * because getSelectionData calls name.equals on it.
     */
    private String name;

    private TextView cancelTV;
    private RecyclerView listRV;

    private BaseQuickAdapter<RadioListBean, BaseViewHolder> listAdapter;

    public static CommonRadioListDialog newInstance(@DialogType int type, String name) {
        CommonRadioListDialog fragment = new CommonRadioListDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putString(ARG_NAME, name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        // requireArguments throws if the fragment was not built with arguments, for example
        // without newInstance.
        type = args.getInt(ARG_TYPE);
        name = args.getString(ARG_NAME);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_common_radio_list, null);
        cancelTV = view.findViewById(R.id.tv_cancel);
        listRV = view.findViewById(R.id.rv_list);

        // Each row binds the entry name to btn_context, and the button's selected state shows
        // which entry is the current value.
        listAdapter = new BaseQuickAdapter<RadioListBean, BaseViewHolder>(R.layout.app_item_common_radio_list) {
            @Override
            protected void convert(@NonNull BaseViewHolder baseViewHolder, RadioListBean bean) {
                baseViewHolder.setText(R.id.btn_context, bean.getName());
                baseViewHolder.getView(R.id.btn_context).setSelected(bean.isSelection());
            }

        };
        // A tap does not close the dialog. It starts the server update, and the dialog closes only
        // when that update succeeds.
        listAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            RadioListBean bean = listAdapter.getItem(position);
            modifyUserData(bean.getId(), bean.getName());
        });
        listRV.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        listRV.setAdapter(listAdapter);


        cancelTV.setOnClickListener(v -> dismiss());

        // map the dialog type to its dictionary type id
        switch (type) {
            case EDIT_USER_BASE_INFO_HEIGHT:
                getSelectionData(1);
                break;
            case EDIT_USER_BASE_INFO_WEIGHT:
                getSelectionData(2);
                break;
            case EDIT_USER_BASE_CHARM_PART:
                getSelectionData(4);
                break;
            case EDIT_USER_BASE_YEAR_INCOME:
                getSelectionData(5);
                break;
            case EDIT_USER_BASE_EDUCATION:
                getSelectionData(6);
                break;
            case EDIT_USER_BASE_EMOTION_STATE:
                getSelectionData(7);
                break;
            case EDIT_USER_BASE_HEART_BEAT_TYPE:
                getSelectionData(15);
                break;
            case EDIT_USER_BASE_LIVE_RESIDUCE:
                getSelectionData(8);
                break;
            case EDIT_USER_BASE_TRIAL_MARRIAGE:
                getSelectionData(9);
                break;
            case EDIT_USER_BASE_ACCEPT_APPOINTMENT:
                getSelectionData(10);
                break;
            case EDIT_USER_BASE_HAVE_RESIDENUCE:
                getSelectionData(11);
                break;
            case EDIT_USER_BASE_HAVE_CAR:
                getSelectionData(12);
                break;
            case EDIT_USER_BASE_HAVE_DRINK:
                getSelectionData(13);
                break;
            case EDIT_USER_BASE_HAVE_SMOKING:
                getSelectionData(14);
                break;
            case EDIT_USER_BASE_INFO_BODY:
                getSelectionData(3);
                break;
            // An unknown type loads nothing, so the list stays empty and only cancel works.
            default:
                break;

        }

        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    /**
     * The parameter is the dictionary type id and hides the field type, which still holds the
     * dialog type. The result is delivered on the main thread. AutoDispose ends the subscription
     * with the fragment's lifecycle, so a result that arrives late does not touch views that are
     * gone.
     */
    private void getSelectionData(int type) {
        MoLiaoRepository.getInstance()
                .getDicsPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(dicsBean -> {
                    List<DicsBean.DicBean> data = dicsBean.getSortedDicsByType(type);
                    List<RadioListBean> listData = new ArrayList<>();
                    // position is the index of the matching entry and stays 0 when nothing
                    // matches. If several entries share the name, all of them are marked and the
                    // last match decides the position.
                    int position = 0;
                    for (DicsBean.DicBean bean : data) {
                        RadioListBean radioListBean = new RadioListBean();
                        radioListBean.setId(bean.getId());
                        radioListBean.setName(bean.getName());
                        radioListBean.setSort(bean.getSort());
                        radioListBean.setType(bean.getType());
                        if (name.equals(bean.getName())) {
                            // The index into data matches the index in listData, because exactly
                            // one row is added for each entry, in the same order.
                            position = data.indexOf(bean);
                            radioListBean.setSelection(true);
                        } else {
                            radioListBean.setSelection(false);
                        }
                        listData.add(radioListBean);
                    }
                    // Up to six rows the list wraps its content. With seven or more, for example
                    // ten, the list is capped at 350 dp minus 64 dp, which is 286 dp, and scrolled
                    // toward the selected row.
                    if (listData.size() > 6) {
                        setDialogHeight(SizeUtils.dp2px(350));
                        listRV.scrollToPosition(position);
                    }

                    listAdapter.setList(listData);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * The lambda parameter name hides the field, so the listener gets the tapped entry's name. The
     * type it passes is the field, meaning the dialog type, not the dictionary id. The id is sent
     * as a single-element list with null as the first argument.
     */
    private void modifyUserData(long id, String name) {
        SelfRepository.getInstance()
                .modifySelfExtend(null, Collections.singletonList(id))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> {
                    // The listener is notified before dismiss(), and only after the server
                    // accepted the change.
                    mListener.commonRadioListDialogListener(type, name);
                    dismiss();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            mListener = (CommonRadioListDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement PhoneAndWeixinDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dalratro.live.R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.dimAmount = 0.8f;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * The height is applied to the RecyclerView, not the window. Because the window stays
     * WRAP_CONTENT, capping the list also limits how tall the dialog can get. The given height is
     * reduced by 64 dp first.
     */
    private void setDialogHeight(int height) {
        ViewGroup.LayoutParams layoutParams = listRV.getLayoutParams();
        layoutParams.height = height - SizeUtils.dp2px(64);
        listRV.setLayoutParams(layoutParams);
    }

    public interface CommonRadioListDialogListener {

        /**
         * type is the dialog type constant, and context is the name of the chosen entry.
         */
        void commonRadioListDialogListener(int type, String context);
    }

    /**
     * With SOURCE retention this check exists only at compile time. At runtime any int is
     * accepted, and unknown values reach the default branch of the switch.
     */
    @IntDef({EDIT_USER_BASE_INFO_HEIGHT,
            EDIT_USER_BASE_INFO_WEIGHT,
            EDIT_USER_BASE_CHARM_PART,
            EDIT_USER_BASE_YEAR_INCOME,
            EDIT_USER_BASE_EDUCATION,
            EDIT_USER_BASE_EMOTION_STATE,
            EDIT_USER_BASE_HEART_BEAT_TYPE,
            EDIT_USER_BASE_LIVE_RESIDUCE,
            EDIT_USER_BASE_TRIAL_MARRIAGE,
            EDIT_USER_BASE_ACCEPT_APPOINTMENT,
            EDIT_USER_BASE_HAVE_RESIDENUCE,
            EDIT_USER_BASE_HAVE_CAR,
            EDIT_USER_BASE_HAVE_DRINK,
            EDIT_USER_BASE_HAVE_SMOKING,
            EDIT_USER_BASE_INFO_BODY

    })

    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogType {
    }
}
