/*
 * A bottom-anchored dialog listing quick phrases for the chat screen. Tapping a phrase hands it to
 * the host activity through UserOftenWordDialogListener and closes the dialog. Custom phrases can
 * be swiped to reveal a delete action, and the add button opens a separate editing screen. The
 * host must implement the listener or onAttach throws. The phrase list is fetched again on every
 * onStart and that request is disposed on destroy.
 */
package com.evdarex.sliao.ui.message.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoQuickWordsListBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

public class UserOftenWordDialog extends DialogFragment {

    private TextView addWordTV;
    private RecyclerView wordRV;
    private BaseQuickAdapter<MoLiaoQuickWordsListBean.ItemBean, BaseViewHolder> quickAdapter;
    /**
     * The attached context itself, cast in onAttach; it receives the tapped phrase.
     */
    private UserOftenWordDialogListener mListener;

    public static UserOftenWordDialog newInstance() {
        return new UserOftenWordDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_user_often_word, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addWordTV = view.findViewById(R.id.tv_add_word);
        wordRV = view.findViewById(R.id.rv_word);
        (quickAdapter = new BaseQuickAdapter<MoLiaoQuickWordsListBean.ItemBean, BaseViewHolder>(R.layout.app_item_user_often_word) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, MoLiaoQuickWordsListBean.ItemBean item) {
                EasySwipeMenuLayout contentView = baseViewHolder.getView(R.id.es);
                // Only custom phrases can be swiped left to reveal delete; built-in phrases stay
                // fixed.
                contentView.setCanLeftSwipe(item.isCustom());
                baseViewHolder.setText(R.id.tv_word, item.getWords());
            }
        }).addChildClickViewIds(R.id.cl_content, R.id.tv_delete);
        // Only the two ids registered above reach this handler: the row body sends the phrase and
        // the delete button removes it.
        quickAdapter.setOnItemChildClickListener((adapter, childView, position) -> {
            int viewId = childView.getId();
            MoLiaoQuickWordsListBean.ItemBean item = quickAdapter.getItem(position);
            if (viewId == R.id.cl_content) {
                mListener.sendQuickWord(item.getWords());
                dismiss();
            } else if (viewId == R.id.tv_delete) {
                // The row is removed only when the repository reports success; otherwise the list
                // is left unchanged.
                if (MoLiaoRepository.getInstance().removeCustomQuickWords(item.getWords())) {
                    quickAdapter.removeAt(position);
                }
            }
        });
        wordRV.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        wordRV.setAdapter(quickAdapter);
        // The lambda is cast to ThrottleClickListener, which spaces out repeated taps. The editing
        // screen is opened with the code 9 and the custom-quick-word title.
        addWordTV.setOnClickListener((ThrottleClickListener) v -> {
            RouterImpl.getInstance().toTitleModifyActivity(requireActivity(), 9,
                    null, getString(R.string.app_chat_custom_quick_word), null);
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a clearer message when the host does not implement the listener.
        try {
            mListener = (UserOftenWordDialogListener) context;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(context + " must implement UserOftenWordDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // requireNonNull throws if no dialog has been created, so window setup runs only when one
        // exists.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dalratro.live.R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        // Makes the window full width, as tall as its content, pinned to the bottom, with a 0.8
        // dim behind it.
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0.8f;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
        // Fetching in onStart reloads the list when the dialog becomes visible again, for example
        // after returning from the editing screen.
        getQuickWords();
    }

    private void getQuickWords() {
        // Requests the list with the argument 15; the result replaces the adapter's data on the
        // main thread, and errors go to the toast service.
        MoLiaoRepository.getInstance()
                .getQuickWords(15)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((bean -> {
                    quickAdapter.setList(bean.getWords());
                }), CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Contract the host activity must implement to receive the chosen phrase.
     */
    public interface UserOftenWordDialogListener {
        void sendQuickWord(String word);

    }
}
