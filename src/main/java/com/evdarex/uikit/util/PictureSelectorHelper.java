/*
 * Keeps one picture-selection helper per registered activity or fragment in a static map, and
 * forwards each select or capture request to PictureSelectorUtil with that host and the launcher
 * wrapper made at registration. A host must call register before obtain returns its helper. The
 * entry is removed when the host's lifecycle reaches ON_DESTROY, after which obtain returns null
 * again. Each helper holds exactly one non-null host, set by its constructor, and every request
 * method picks the activity or fragment overload of PictureSelectorUtil by testing which one is
 * set.
 */
package com.evdarex.uikit.util;

import android.app.Activity;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCaller;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.luck.picture.lib.entity.LocalMedia;
import com.evdarex.centralhub.services.pictureselector.IPictureSelectorHelper;
import com.evdarex.core.Optional;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictureSelectorHelper implements IPictureSelectorHelper {
    /**
     * Keyed by the host object itself; each entry keeps its host referenced until the destroy
     * observer removes it.
     */
    private static final Map<ActivityResultCaller, PictureSelectorHelper> sHelperMap = new HashMap<>();

    private final Activity activity;
    private final Fragment fragment;
    /**
     * Made by PictureSelectorUtil.register during register and passed to every request, so a
     * helper reuses one wrapper for its host.
     */
    private final PictureSelectorUtil.LauncherWrapper wrapper;

    private PictureSelectorHelper(Activity activity, PictureSelectorUtil.LauncherWrapper wrapper) {
        this.activity = activity;
        this.fragment = null;
        this.wrapper = wrapper;
    }

    private PictureSelectorHelper(Fragment fragment, PictureSelectorUtil.LauncherWrapper wrapper) {
        this.activity = null;
        this.fragment = fragment;
        this.wrapper = wrapper;
    }

    public static void register(ComponentActivity activity) {
        // The observer is added before the helper is stored. Registering the same host again
        // replaces its map entry and adds a second observer, and on destroy either observer
        // removes the entry.
        activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                sHelperMap.remove(activity);
            }
        });
        PictureSelectorHelper helper = new PictureSelectorHelper(activity, PictureSelectorUtil.register(activity));
        sHelperMap.put(activity, helper);
    }

    public static void register(Fragment fragment) {
        fragment.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                sHelperMap.remove(fragment);
            }
        });
        PictureSelectorHelper helper = new PictureSelectorHelper(fragment, PictureSelectorUtil.register(fragment));
        sHelperMap.put(fragment, helper);
    }

    /**
     * Returns null for a host that was never registered or is already destroyed, so callers must
     * check.
     */
    @Nullable
    public static PictureSelectorHelper obtain(ComponentActivity activity) {
        return sHelperMap.get(activity);
    }

    @Nullable
    public static PictureSelectorHelper obtain(Fragment fragment) {
        return sHelperMap.get(fragment);
    }

    @Override
    public Single<Optional<LocalMedia>> selectForAvatar() {
        // activity is null only for helpers built from a fragment, so the else branch always has a
        // fragment.
        if (activity != null) {
            return PictureSelectorUtil.selectForAvatar(activity, wrapper);
        } else {
            return PictureSelectorUtil.selectForAvatar(fragment, wrapper);
        }
    }

    @Override
    public Single<List<LocalMedia>> selectImage(int maxSelectNum) {
        if (activity != null) {
            return PictureSelectorUtil.selectImage(activity, wrapper, maxSelectNum);
        } else {
            return PictureSelectorUtil.selectImage(fragment, wrapper, maxSelectNum);
        }
    }

    @Override
    public Single<Optional<LocalMedia>> selectVideo(int maxTime) {
        if (activity != null) {
            return PictureSelectorUtil.selectVideo(activity, wrapper, maxTime);
        } else {
            return PictureSelectorUtil.selectVideo(fragment, wrapper, maxTime);
        }
    }

    @Override
    public Single<List<LocalMedia>> selectImageOrVideo(int imageMaxSelectNum, int videoMaxTime) {
        if (activity != null) {
            return PictureSelectorUtil.selectImageOrVideo(activity, wrapper, imageMaxSelectNum, videoMaxTime);
        } else {
            return PictureSelectorUtil.selectImageOrVideo(fragment, wrapper, imageMaxSelectNum, videoMaxTime);
        }
    }

    @Override
    public Single<Optional<LocalMedia>> captureImage() {
        if (activity != null) {
            return PictureSelectorUtil.captureImage(activity, wrapper);
        } else {
            return PictureSelectorUtil.captureImage(fragment, wrapper);
        }
    }

    @Override
    public Single<Optional<LocalMedia>> captureVideo(int maxTime) {
        if (activity != null) {
            return PictureSelectorUtil.captureVideo(activity, wrapper, maxTime);
        } else {
            return PictureSelectorUtil.captureVideo(fragment, wrapper, maxTime);
        }
    }

    @Override
    public Single<Optional<LocalMedia>> captureImageOrVideo(int videoMaxTime) {
        if (activity != null) {
            return PictureSelectorUtil.captureImageOrVideo(activity, wrapper, videoMaxTime);
        } else {
            return PictureSelectorUtil.captureImageOrVideo(fragment, wrapper, videoMaxTime);
        }
    }
}
