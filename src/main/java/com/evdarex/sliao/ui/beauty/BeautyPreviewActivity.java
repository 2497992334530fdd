/*
 * Runs a full-screen camera preview whose frames pass through a beauty preprocessor taken from the
 * CameraVideoManager singleton. onViewCreated fetches that preprocessor before onResume uses it.
 * onResume attaches the TextureView, enables rendering and starts capture. onPause releases the
 * renderer and stops capture, so capture runs only while the screen is in the foreground. Beauty
 * settings are saved through MhDataManager when the view is destroyed.
 */
package com.evdarex.sliao.ui.beauty;

import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;

import com.tormeria.beauty.utils.MhDataManager;
import com.tormeria.beauty.utils.PreprocessorMHUI;
import com.evdarex.sliao.R;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.agora.capture.video.camera.CameraVideoManager;

public class BeautyPreviewActivity extends BaseActivity implements ThrottleClickListener {
    private PreprocessorMHUI preprocessor;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        findViewById(R.id.iv_return).setOnClickListener(this);
        findViewById(R.id.btn_switch_camera).setOnClickListener(this);
        initVideoModule();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TextureView localView = findViewById(R.id.local_video_view);
        // The preview target is set before startCapture and set again on every resume, because
        // onPause stops capture each time.
        CameraVideoManager.getInstance().setLocalPreview(localView);
        preprocessor.setRenderEnable(true);
        CameraVideoManager.getInstance().startCapture();
    }

    @Override
    protected void onPause() {
        super.onPause();
        preprocessor.releaseFURender();
        CameraVideoManager.getInstance().stopCapture();
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        MhDataManager.getInstance().saveMeiYanData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_beauty_preview;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onThrottleClick(View v) {
        if (v.getId() == R.id.iv_return) {
            finish();
        } else if (v.getId() == R.id.btn_switch_camera) {
            preprocessor.skipFrame();
            CameraVideoManager.getInstance().switchCamera();
        }
    }

    private void initVideoModule() {
        CameraVideoManager videoManager = CameraVideoManager.getInstance();
        // The cast requires the manager to hold a PreprocessorMHUI; any other preprocessor type
        // throws ClassCastException here, before any preview starts.
        preprocessor = (PreprocessorMHUI) videoManager.getPreprocessor();
    }

    @Override
    protected int getBackgroundDrawableResource() {
        return android.R.color.black;
    }
}
