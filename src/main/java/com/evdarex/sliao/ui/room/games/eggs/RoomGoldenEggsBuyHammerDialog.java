/*
 * Lets the user pick a number of hammers of one type, shows the total cost, and buys them,
 * reporting back to the host activity. onCreate reads the hammer type and gets a RoomEggViewModel
 * shared with the activity, which supplies the goods info, the diamond balance and the purchase
 * call. onCreateDialog wires the count controls, which keep the num field and the cost label in
 * step, then starts getHammerDetail to load the price and goods id. The buy button checks num and
 * the balance before calling buyHammer. onAttach requires the host to implement the listener and
 * registers a soft-keyboard listener that lifts the dialog, and onDetach removes it.
 */
package com.evdarex.sliao.ui.room.games.eggs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.games.eggs.model.RoomEggViewModel;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.KeyboardUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

public class RoomGoldenEggsBuyHammerDialog extends DialogFragment {

    private static final String HAMMER_TYPE = "hammerType";
    /**
     * Host activity, cast in onAttach, which receives the not-enough-money and success callbacks.
     */
    private RoomGoldenEggsBuyHammerDialogListener mListener;
    private TextView hammerPriceTV;
    private ImageButton reduceIBTN;
    private ImageButton addIBTN;
    /**
     * Chosen hammer count. It starts at 1 and is reset to 1 each time the dialog is built.
     */
    private int num = 1;
    private EditText hammerNumET;
    private TextView userBalanceTV;
    private RoomEggViewModel mViewModel;
    private int hammerType;
    private Button buyBTN;
    /**
     * Filled by getHammerDetail. Until the goods info arrives it stays 0, as does price, so the
     * cost shows 0.
     */
    private long goodId;
    private double price;
    private ImageView hammerIV;
    private TextView hammerTV;

    public static RoomGoldenEggsBuyHammerDialog newInstance(int hammerType) {
        RoomGoldenEggsBuyHammerDialog dialog = new RoomGoldenEggsBuyHammerDialog();
        Bundle args = new Bundle();
        args.putInt(HAMMER_TYPE, hammerType);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hammerType = requireArguments().getInt(HAMMER_TYPE);
        // Scoped to the activity, so the dialog reads the same balance and goods data that the
        // activity holds.
        mViewModel = new ViewModelProvider(requireActivity()).get(RoomEggViewModel.class);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        @SuppressLint("InflateParams") View contentView = View.inflate(getContext(),
                R.layout.app_dialog_room_games_buy_hammer,
                null);
        num = 1;
        hammerPriceTV = contentView.findViewById(R.id.tv_hammer_price);
        reduceIBTN = contentView.findViewById(R.id.ibtn_reduce);
        addIBTN = contentView.findViewById(R.id.ibtn_add);
        hammerNumET = contentView.findViewById(R.id.et_hammer_num);
        userBalanceTV = contentView.findViewById(R.id.tv_user_balance);
        buyBTN = contentView.findViewById(R.id.btn_buy);
        hammerIV = contentView.findViewById(R.id.iv_hammer);
        hammerTV = contentView.findViewById(R.id.tv_hammer);
        // Setting the text here does not reach the watcher, because the watcher is added on the
        // next line.
        hammerNumET.setText(String.valueOf(num));
        hammerNumET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field counts as 0. Text that is not an int, such as an over-long
                // number, also counts as 0.
                try {
                    num = Integer.parseInt(editable.toString().isEmpty() ? "0" : hammerNumET.getText().toString());
                } catch (NumberFormatException e) {
                    num = 0;
                }
                // The cost is num times price, cut down to a long. For example, 3 hammers at 12.5
                // show 37.
                userBalanceTV.setText(String.valueOf((long) (num * price)));
            }
        });
        addIBTN.setOnClickListener(v -> {
            ++num;
            // This setText fires the watcher, which parses the same number back into num and
            // rewrites the cost. The update on the next line repeats that result.
            hammerNumET.setText(String.valueOf(num));
            userBalanceTV.setText(String.valueOf((long) (num * price)));
        });
        reduceIBTN.setOnClickListener(v -> {
            // The minus button stops at 1. Typing can still leave num at 0, which the buy button
            // rejects.
            if (num > 1) {
                --num;
                hammerNumET.setText(String.valueOf(num));
                userBalanceTV.setText(String.valueOf((long) (num * price)));
            } else {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_find_no_more_reduce);
            }
        });
        buyBTN.setOnClickListener((ThrottleClickListener) v -> {
            // The checks run in order: a count below 1 shows a toast, a cost above the ViewModel's
            // diamond value hands off to the host, and otherwise the purchase starts. Example:
            // price 10, num 5 and balance 40 give 50 > 40, so the not-enough-money callback runs.
            if (num < 1) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_find_no_more_reduce_1);
            } else if (num * price > CommonUtil.assertNotNull(mViewModel.getDiamond().getValue())) {
                mListener.roomGoldenEggsBuyHammerDialogNotEnoughMoney();
            } else {
                buyHammer(num);
            }
        });
        getHammerDetail();
        // Checks each touch-down. When KeyboardUtils.shouldHideKeyboard returns true for the
        // focused view and the event, the count field loses focus and the keyboard is hidden. The
        // event is still passed on as usual.
        Dialog dialog = new Dialog(requireContext()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                if (ev.getAction()==MotionEvent.ACTION_DOWN){
                    if (KeyboardUtils.shouldHideKeyboard(getCurrentFocus(), ev)) {
                        hammerNumET.clearFocus();
                        com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(hammerNumET);
                    }
                }
                return super.dispatchTouchEvent(ev);
            }
        };
        dialog.setContentView(contentView);
        return dialog;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails here with a message naming the
        // context.
        try {
            mListener = (RoomGoldenEggsBuyHammerDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement RoomGoldenEggsBuyHammerDialogListener");
        }
        // Keyboard height changes go to setDialog, which moves the dialog up.
        com.blankj.utilcode.util.KeyboardUtils.registerSoftInputChangedListener(requireActivity(),
                height -> setDialog(height));
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dalratro.live.R.style.uikit_dialog_animation); //设置窗口弹出动画
        window.setBackgroundDrawableResource(android.R.color.transparent); //设置对话框背景为透明
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes != null) {
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.dimAmount = 0.f; //设置背景色的透明度
            attributes.gravity = Gravity.BOTTOM;
            window.setAttributes(attributes);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes the keyboard listener that onAttach registered on the activity.
        com.blankj.utilcode.util.KeyboardUtils.unregisterSoftInputChangedListener(requireActivity().getWindow());
    }

    // Lifts the dialog above the soft keyboard
    private void setDialog(int height) {
        // Does nothing before the dialog exists. Because onStart sets Gravity.BOTTOM, y is the
        // offset up from the bottom edge. A negative height is clamped to 0, which keeps the
        // dialog on the bottom edge.
        if (getDialog() != null) {
            Window window = Objects.requireNonNull(getDialog()).getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                attributes.y = Math.max(0, height);
                window.setAttributes(attributes);
            }
        }
    }

    private void getHammerDetail() {
        mViewModel.getEggHammerGoodsInfo(hammerType)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    // The label shows the price cut down to an int, while the double is kept for
                    // the cost arithmetic.
                    hammerPriceTV.setText(String.valueOf((int) bean.getPrice()));
                    goodId = bean.getGoodsId();
                    price = bean.getPrice();
                    // Recomputes the cost with the real price for whatever count is already
                    // entered.
                    userBalanceTV.setText(String.valueOf((long) (num * price)));
                    // Each of the three handled values picks its own image and label. Any other
                    // value leaves the layout's defaults.
                    switch (hammerType) {
                        case 0:
                            ImageUtil.getInstance().loadImageLocal(requireContext(),
                                    R.mipmap.app_room_games_egg_golden_buy_hammer, hammerIV, null);
                            hammerTV.setText(R.string.app_room_games_eggs_golden_hammer);
                            break;
                        case 1:
                            ImageUtil.getInstance().loadImageLocal(requireContext(),
                                    R.mipmap.app_room_games_egg_silver_buy_hammer, hammerIV, null);
                            hammerTV.setText(R.string.app_room_games_eggs_silver_hammer);
                            break;
                        case 2:
                            ImageUtil.getInstance().loadImageLocal(requireContext(),
                                    R.mipmap.app_room_games_egg_copper_buy_hammer, hammerIV, null);
                            hammerTV.setText(R.string.app_room_games_eggs_copper_hammer);
                            break;
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * On success, notifies the host, shows a toast, hides the keyboard and dismisses the dialog.
     * On error it shows a toast and the dialog stays open.
     */
    private void buyHammer(int num) {
        mViewModel.buyEggHammer(hammerType, goodId, num)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> {
                    mListener.roomGoldenEggsBuyHammerDialogSuccess();
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_dialog_game_egg_buy_hammer);
                    com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(hammerNumET);
                    dismiss();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * The activity hosting the dialog must implement this interface, or onAttach throws.
     */
    public interface RoomGoldenEggsBuyHammerDialogListener {

        void roomGoldenEggsBuyHammerDialogNotEnoughMoney();

        void roomGoldenEggsBuyHammerDialogSuccess();

    }
}
