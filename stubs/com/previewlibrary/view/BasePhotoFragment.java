package com.previewlibrary.view;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.previewlibrary.GPreviewActivity;
import com.previewlibrary.R;
import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

import java.util.Locale;

/**
 * Replacement for the unserved ZoomPreviewPicture library: one page of the preview. It loads its
 * entry's image with the preview's loader into {@link #imageView}, shows {@link #loading} until the
 * loader reports to {@link #mySimpleTarget}, and for an entry with a video shows
 * {@link #btnVideo}, which opens the video in a player app. A tap on the image closes the preview,
 * as does a vertical fling when the builder's single-fling option is set. Subclasses may give their
 * own layout; it needs an ImageView with id preview_image, a view with id preview_loading and a
 * view with id preview_video.
 */
public class BasePhotoFragment extends Fragment {
    private static final String KEY_ITEM = "com.previewlibrary.item";
    private static final String KEY_SINGLE_FLING = "com.previewlibrary.single_fling";

    protected ImageView imageView;
    protected View loading;
    protected View btnVideo;
    protected MySimpleTarget mySimpleTarget;
    private IThumbViewInfo mBeanViewInfo;

    /** Creates the page for one entry; fragmentClass needs a public no-argument constructor. */
    public static BasePhotoFragment getInstance(Class<? extends BasePhotoFragment> fragmentClass,
                                                IThumbViewInfo item, boolean singleFling) {
        BasePhotoFragment fragment;
        try {
            fragment = fragmentClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + fragmentClass.getName(), e);
        }
        Bundle args = new Bundle();
        args.putParcelable(KEY_ITEM, item);
        args.putBoolean(KEY_SINGLE_FLING, singleFling);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBeanViewInfo = requireArguments().getParcelable(KEY_ITEM);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stub_preview_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        loadImage();
    }

    /** Binds the views and sets the default target; subclasses may replace {@link #mySimpleTarget} here. */
    @SuppressLint("ClickableViewAccessibility")
    protected void initView(View view) {
        imageView = view.findViewById(R.id.preview_image);
        loading = view.findViewById(R.id.preview_loading);
        btnVideo = view.findViewById(R.id.preview_video);
        mySimpleTarget = new MySimpleTarget() {
            @Override
            public void onResourceReady() {
                setVisible(loading, false);
                setVisible(btnVideo, !TextUtils.isEmpty(mBeanViewInfo.getVideoUrl()));
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                setVisible(loading, false);
                setVisible(btnVideo, false);
                if (errorDrawable != null) {
                    imageView.setImageDrawable(errorDrawable);
                }
            }
        };
        if (btnVideo != null) {
            btnVideo.setVisibility(View.GONE);
            btnVideo.setOnClickListener(v -> playVideo());
        }
        imageView.setOnClickListener(v -> closePreview());
        if (requireArguments().getBoolean(KEY_SINGLE_FLING)) {
            GestureDetector detector = new GestureDetector(requireContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
                    if (Math.abs(velocityY) > Math.abs(velocityX) * 2) {
                        closePreview();
                        return true;
                    }
                    return false;
                }
            });
            // Only watches the gestures; clicks and long clicks still reach the image.
            imageView.setOnTouchListener((v, event) -> {
                detector.onTouchEvent(event);
                return false;
            });
        }
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public IThumbViewInfo getBeanViewInfo() {
        return mBeanViewInfo;
    }

    private void loadImage() {
        IZoomMediaLoader loader = ZoomMediaLoader.getLoader();
        if (loader == null) {
            mySimpleTarget.onLoadFailed(null);
            return;
        }
        setVisible(loading, true);
        String url = mBeanViewInfo.getUrl();
        if (url != null && url.toLowerCase(Locale.ROOT).endsWith(".gif")) {
            loader.displayGifImage(this, url, imageView, mySimpleTarget);
        } else {
            loader.displayImage(this, url, imageView, mySimpleTarget);
        }
    }

    private void playVideo() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(mBeanViewInfo.getVideoUrl()), "video/*");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // No player app is installed: the page stays as it is.
        }
    }

    private void closePreview() {
        if (getActivity() instanceof GPreviewActivity) {
            ((GPreviewActivity) getActivity()).transformOut();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        IZoomMediaLoader loader = ZoomMediaLoader.getLoader();
        if (loader != null) {
            loader.onStop(this);
        }
    }
}
