/*
 * Shows the account-closing agreement in a WebView, using the URL from the locally stored server
 * config. The account is closed only after the user ticks the agree box and confirms a dialog.
 * Both the toolbar back icon and the system back key first step back through WebView history, and
 * they leave the screen only when no history is left. The close request shows a loading indicator
 * that is hidden however the call ends; on success it only toasts and does not finish the
 * activity.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class CancellationActivity extends BaseActivity {

    private ImageView returnIV;
    private TextView titleTV;
    private CheckBox checkAgreeBox;
    private Button confirmBTN;
    private WebView webView;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        webView=findViewById(R.id.web_view);
        returnIV = findViewById(R.id.iv_return);
        titleTV = findViewById(R.id.tv_title);
        checkAgreeBox = findViewById(R.id.box_check_agree);
        confirmBTN = findViewById(R.id.btn_confirm);

        // Shares handleBack with onBackPressed so the icon and the system key behave alike.
        returnIV.setOnClickListener((ThrottleClickListener) v -> {
            if(handleBack()){
                return;
            }
            finish();
        });

        // Wide viewport plus overview mode fit the page to the screen width; JavaScript is on, and
        // local file access is off.
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过js打开新窗口
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(false);//隐藏缩放控件
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false); // 禁止加载本地文件
        webSettings.setBuiltInZoomControls(false);//缩放控件

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // densityDpi = dpi(每英寸的点数)
        int densityDpi = metrics.densityDpi;
        // Default zoom is chosen by exact density bucket: high, extra-high and TV get FAR, low
        // gets CLOSE, and medium or any other density, such as 480, gets MEDIUM.
        if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (densityDpi == DisplayMetrics.DENSITY_LOW) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (densityDpi == DisplayMetrics.DENSITY_TV) {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

        // A plain WebViewClient keeps link navigation inside this WebView, which gives handleBack
        // history to walk.
        webView.setWebViewClient(new WebViewClient());

        titleTV.setText(R.string.app_activity_cancellation);
        // The URL is read synchronously from the stored config, so the config and its data must
        // already be present.
        String url =  CommonRepository.getInstance().getServerConfigFromLocal().getData().getUserCloseAgreement();
        webView.loadUrl(url);

        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            // With the box unchecked, tapping confirm only toasts and never opens the dialog.
            if(!checkAgreeBox.isChecked()){
                CentralHub.getService(IToast.class).toastInfo(R.string.app_activity_cancellation_toasty_context);
                return;
            }
            agreeDialog();
        });
    }

    @Override
    public void onBackPressed() {
        if(handleBack()){
            return;
        }
        super.onBackPressed();
    }

    /**
     * Returns true when it has handled back by going one page back in the WebView, so callers must
     * not finish.
     */
    private boolean handleBack(){
        if(webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    private void agreeDialog(){
        CommonWhiteDialog commonWhiteDialog=new CommonWhiteDialog(this);
        commonWhiteDialog.setTitle(getString(R.string.app_activity_cancellation_dialog_title));
        commonWhiteDialog.setContent(getString(R.string.app_activity_cancellation_dialog_context));
        commonWhiteDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
              // The close request runs under the activity's lifecycle, not the dialog's, so
              // dismissing right after does not cancel it.
              CancellationActivity.this.close();
              dialog.dismiss();
            }
        });
        commonWhiteDialog.show();
    }

    private void close(){
        CentralHub.getService(ILoading.class).showLoading();
        MoLiaoRepository.getInstance()
                .close()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(b -> {
                    // Success only toasts; the screen stays open.
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_activity_cancellation_toasty_cancellation);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_cancellation;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}
