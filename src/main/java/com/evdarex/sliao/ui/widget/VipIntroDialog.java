package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.VipUtil;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.view.GridSpaceItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * VIP introduction dialog that loads privileges each time it starts and shows them in a
 * three-column grid.
 */
public class VipIntroDialog extends BaseDialog {
    private Disposable mDisposable = null;
    private ImageView closeIV;
    private TextView infoTV;
    private RecyclerView contentRV;
    private Button openBTN;
    private CheckBox todayNotShowCB;

    private Listener mListener;
    private BaseQuickAdapter<VipUtil.Privilege, BaseViewHolder> mAdapter;

    public VipIntroDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        closeIV = findViewById(R.id.iv_close);
        infoTV = findViewById(R.id.tv_info);
        contentRV = findViewById(R.id.rv_content);
        openBTN = findViewById(R.id.btn_open);
        todayNotShowCB = findViewById(R.id.cb_today_not_show);

        // The buttons only notify the listener; closing is left to it, and with no listener set
        // the dialog cannot be closed because it is not cancelable.
        closeIV.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onClose(VipIntroDialog.this);
            }
        });

        openBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onOpenVip(VipIntroDialog.this);
            }
        });

        mAdapter = new BaseQuickAdapter<VipUtil.Privilege, BaseViewHolder>(R.layout.app_dialog_vip_intro_item) {
            @Override
            protected void convert(BaseViewHolder holder, VipUtil.Privilege privilege) {
                ImageUtil.getInstance().loadImageLocal(getContext(), privilege.getIcon(), holder.getView(R.id.iv_icon), null);
                holder.setText(R.id.tv_name, privilege.getName());
            }
        };
        contentRV.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Item spacing is given in dp and converted to pixels here, so the gaps scale with screen
        // density.
        contentRV.addItemDecoration(new GridSpaceItemDecoration(SizeUtils.dp2px(getContext(), 25), SizeUtils.dp2px(getContext(), 10)));
        contentRV.setAdapter(mAdapter);

        setCancelable(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The request runs on every start and its result is handled on the main thread, because it
        // writes to views.
        mDisposable = MoLiaoRepository.getInstance()
                .getVipPrivileges()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> mDisposable = null)
                .subscribe(bean -> {
                    mAdapter.setList(VipUtil.resolvePrivileges(bean));
                    // The count shown is the size of the raw privilege list, which may differ from
                    // what resolvePrivileges puts in the grid.
                    infoTV.setText(I18nUtil.formatString(getContext().getString(R.string.app_dialog_vip_intro_info), bean.getPrivileges().size()));
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disposes a pending load when the dialog stops, so no result reaches views after it is
        // hidden.
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    /**
     * Valid only after onViewCreated; before that the checkbox field is null.
     */
    public boolean isTodayNotShow() {
        return todayNotShowCB.isChecked();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onClose(VipIntroDialog dialog);

        void onOpenVip(VipIntroDialog dialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_vip_intro;
    }
}
