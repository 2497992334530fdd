/*
 * Tracks which app version's bundled install files have been unpacked, using a version code stored
 * in MMKV. The constructor reads that code once, and -1, meaning nothing was ever recorded, also
 * defines first install. install() compares the stored code with the running version and, when
 * they differ, replaces the installed directory with the assets under app/install.
 */
package com.evdarex.common.services;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.evdarex.centralhub.services.IInstallHelper;
import com.evdarex.common.utils.MMKVUtil;
import com.evdarex.core.utils.PathUtil;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public class InstallHelperImpl implements IInstallHelper {
    private static InstallHelperImpl sInstance;
    private final int mLastInstallCode;
    private final boolean mIsFirstInstall;


    private InstallHelperImpl() {
        // Read once at construction, so isFirstInstall and getLastInstallCode describe the state
        // before any install() call in this process.
        mLastInstallCode = MMKVUtil.getMMKV().decodeInt("common_installed_version_code_1", -1);
        mIsFirstInstall = mLastInstallCode == -1;
    }

    public static InstallHelperImpl getInstance() {
        if (sInstance == null) {
            sInstance = new InstallHelperImpl();
        }
        return sInstance;
    }

    @Override
    public boolean isFirstInstall() {
        return mIsFirstInstall;
    }

    @Override
    public int getLastInstallCode() {
        return mLastInstallCode;
    }

    @Override
    public Single<Boolean> install() {
        // Runs on Schedulers.single(), so overlapping install() subscriptions execute one after
        // another.
        return Single.<Boolean>create(emitters -> {
            int currentVersionCode = AppUtils.getAppVersionCode();
            int installedVersionCode = MMKVUtil.getMMKV().decodeInt("common_installed_version_code_1");

            if (currentVersionCode == installedVersionCode) {
                emitters.onSuccess(true);
                return;
            }
            // Steps run in the order delete, copy, record; the version code is written last, so a
            // failure while deleting or copying leaves the old code and the next call tries again.
            // Example: running version 12 with 11 stored deletes, copies and stores 12, and a
            // later call then returns true at once.
            if (!FileUtils.delete(PathUtil.getInstalledPath())) {
                emitters.onError(new Exception("remove old install files failed"));
                return;
            }
            if (!ResourceUtils.copyFileFromAssets("app/install", PathUtil.getInstalledPath())) {
                emitters.onError(new Exception("copyFileFromAssets failed"));
                return;
            }
            if (!MMKVUtil.getMMKV().encode("common_installed_version_code_1", currentVersionCode)) {
                emitters.onError(new Exception("save installed version code failed"));
                return;
            }
            emitters.onSuccess(true);

        }).subscribeOn(Schedulers.single());
    }
}
