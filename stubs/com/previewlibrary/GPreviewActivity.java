package com.previewlibrary;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.view.BasePhotoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the unserved ZoomPreviewPicture library: the preview screen. It shows the images
 * of its intent one page each (a ViewPager of {@link BasePhotoFragment}s, of the class the builder
 * was given), starting at the given index, with a dot per image in the view with id ltAddDot when
 * there is more than one. Back or a tap on the image closes it through {@link #transformOut()}.
 * Subclasses may give their own layout; it needs a ViewPager with id preview_pager and may hold
 * ltAddDot (a LinearLayout) and the status bar view of {@link #getStatusBarId()}.
 */
public class GPreviewActivity extends FragmentActivity {
    /** The page on screen. */
    protected int currentIndex;
    private List<IThumbViewInfo> mImages;
    private boolean mIsFullscreen;
    private boolean mIsScale;
    private boolean mIsSingleFling;
    private Class<? extends BasePhotoFragment> mFragmentClass;
    private ViewPager mViewPager;
    private LinearLayout mDotsLayout;
    private boolean mIsTransformOut;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBeforeView(savedInstanceState);
        if (mIsFullscreen) {
            if (getFullScreenTheme() != 0) {
                setTheme(getFullScreenTheme());
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(getLayoutId());
        initView();
        onViewCreated(savedInstanceState);
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                transformOut();
            }
        });
    }

    /** Reads the preview's images and options from the intent (the page from saved state, if any). */
    @SuppressWarnings("unchecked")
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        ArrayList<IThumbViewInfo> images = intent.getParcelableArrayListExtra(GPreviewBuilder.KEY_IMAGE_PATHS);
        mImages = images != null ? images : new ArrayList<>();
        currentIndex = savedInstanceState != null
                ? savedInstanceState.getInt(GPreviewBuilder.KEY_POSITION)
                : intent.getIntExtra(GPreviewBuilder.KEY_POSITION, 0);
        mIsFullscreen = intent.getBooleanExtra(GPreviewBuilder.KEY_FULLSCREEN, false);
        mIsScale = intent.getBooleanExtra(GPreviewBuilder.KEY_SCALE, false);
        mIsSingleFling = intent.getBooleanExtra(GPreviewBuilder.KEY_SINGLE_FLING, false);
        Class<? extends BasePhotoFragment> fragmentClass =
                (Class<? extends BasePhotoFragment>) intent.getSerializableExtra(GPreviewBuilder.KEY_FRAGMENT_CLASS);
        mFragmentClass = fragmentClass != null ? fragmentClass : BasePhotoFragment.class;
    }

    /** Theme set before the layout when the preview is full screen; 0 for none. */
    protected int getFullScreenTheme() {
        return 0;
    }

    protected int getLayoutId() {
        return R.layout.stub_preview_activity;
    }

    /** Id of a view that takes the status bar's height when not full screen; 0 for none. */
    protected int getStatusBarId() {
        return 0;
    }

    /** Called once the layout is set and the pages are bound. */
    protected void onViewCreated(Bundle savedInstanceState) {
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    /** Dark (true) or light status bar icons. */
    protected void setStatusBarDark(boolean dark) {
        View decorView = getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(flags);
    }

    private void initView() {
        if (getStatusBarId() != 0) {
            View statusBar = findViewById(getStatusBarId());
            if (statusBar != null) {
                int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                ViewGroup.LayoutParams params = statusBar.getLayoutParams();
                params.height = mIsFullscreen || resId == 0 ? 0 : getResources().getDimensionPixelSize(resId);
                statusBar.setLayoutParams(params);
            }
        }
        mViewPager = findViewById(R.id.preview_pager);
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return BasePhotoFragment.getInstance(mFragmentClass, mImages.get(position), mIsSingleFling);
            }

            @Override
            public int getCount() {
                return mImages.size();
            }
        });
        currentIndex = Math.max(0, Math.min(currentIndex, mImages.size() - 1));
        mViewPager.setCurrentItem(currentIndex, false);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                updateDots();
            }
        });
        mDotsLayout = findViewById(R.id.ltAddDot);
        if (mDotsLayout != null) {
            mDotsLayout.removeAllViews();
            if (mImages.size() > 1) {
                int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
                for (int i = 0; i < mImages.size(); i++) {
                    View dot = new View(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                    params.leftMargin = size / 2;
                    params.rightMargin = size / 2;
                    mDotsLayout.addView(dot, params);
                }
                updateDots();
            }
        }
    }

    private void updateDots() {
        if (mDotsLayout == null) {
            return;
        }
        for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == currentIndex ? 0xFFFFFFFF : 0x80FFFFFF);
            mDotsLayout.getChildAt(i).setBackground(dot);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(GPreviewBuilder.KEY_POSITION, currentIndex);
    }

    /** Closes the preview: the pages fade out (and shrink, with setIsScale) and the activity finishes. */
    public void transformOut() {
        if (mIsTransformOut) {
            return;
        }
        mIsTransformOut = true;
        ViewPropertyAnimator animator = mViewPager.animate().alpha(0f).setDuration(200);
        if (mIsScale) {
            animator.scaleX(0.5f).scaleY(0.5f);
        }
        animator.withEndAction(() -> {
            finish();
            overridePendingTransition(0, 0);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IZoomMediaLoader loader = ZoomMediaLoader.getLoader();
        if (loader != null) {
            loader.clearMemory(this);
        }
    }
}
