/*
 * Lazily created singleton that registers this module's service implementations with CentralHub,
 * each under its interface. init() passes each interface and its singleton implementation to the
 * private helper. The helper registers the implementation only if CentralHub has no service for
 * that interface yet; otherwise it logs a warning and leaves the existing entry in place. So the
 * first registration for an interface wins, and calling init() again adds only log output.
 */
package com.evdarex.common;

import android.util.Log;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IAudioPlayer;
import com.evdarex.centralhub.services.ICrashReport;
import com.evdarex.centralhub.services.IDeviceId;
import com.evdarex.centralhub.services.IErrorHandler;
import com.evdarex.centralhub.services.IHttpHeader;
import com.evdarex.centralhub.services.IInstallHelper;
import com.evdarex.centralhub.services.IInteraction;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.pictureselector.IPictureSelectorRegister;
import com.evdarex.centralhub.services.resource.IDyResourceHelper;
import com.evdarex.centralhub.services.resource.IDyResourcePathProvider;
import com.evdarex.centralhub.services.resource.IResourcePathProvider;
import com.evdarex.common.services.AudioPlayerImpl;
import com.evdarex.common.services.CrashReportImpl;
import com.evdarex.common.services.DeviceIdImpl;
import com.evdarex.common.services.ErrorHandlerImpl;
import com.evdarex.common.services.HttpHeaderImpl;
import com.evdarex.common.services.InstallHelperImpl;
import com.evdarex.common.services.InteractionImpl;
import com.evdarex.common.services.LoadingImpl;
import com.evdarex.common.services.LoggerImpl;
import com.evdarex.common.services.PictureSelectorRegisterImpl;
import com.evdarex.common.services.ToastImpl;
import com.evdarex.common.services.permission.PermissionApplyManagerImpl;
import com.evdarex.common.services.resource.DyResourceHelperImpl;
import com.evdarex.common.services.resource.DyResourcePathProviderImpl;
import com.evdarex.common.services.resource.ResourcePathProviderImpl;

public class Common {

    private static Common sInstance;

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private Common() {
    }

    public static Common getInstance() {
        if (sInstance == null)
            sInstance = new Common();
        return sInstance;
    }

    public void init() {
        // Each getInstance() here runs even when the interface is already registered, because
        // arguments are evaluated before the helper's check.
        init(IPermissionApplyManager.class, PermissionApplyManagerImpl.getInstance());
        init(IDeviceId.class, DeviceIdImpl.getInstance());
        init(IDeviceId.class, DeviceIdImpl.getInstance());
        init(IToast.class, ToastImpl.getInstance());
        init(ICrashReport.class, CrashReportImpl.getInstance());
        init(ILogger.class, LoggerImpl.getInstance());
        init(IErrorHandler.class, ErrorHandlerImpl.getInstance());
        init(ILoading.class, LoadingImpl.getInstance());
        init(IAudioPlayer.class, AudioPlayerImpl.getInstance());
        init(IResourcePathProvider.class, ResourcePathProviderImpl.getInstance());
        init(IDyResourcePathProvider.class, DyResourcePathProviderImpl.getInstance());
        init(IDyResourceHelper.class, DyResourceHelperImpl.getInstance());
        init(IHttpHeader.class, HttpHeaderImpl.getInstance());
        init(IInstallHelper.class, InstallHelperImpl.getInstance());
        init(IInteraction.class, InteractionImpl.getInstance());
        init(IPictureSelectorRegister.class, PictureSelectorRegisterImpl.getInstance());
    }

    /**
     * The bound E extends T makes the compiler reject an implementation that does not implement
     * the interface used as the key.
     */
    private <T, E extends T> void init(Class<T> cls, E impl) {
        // A null result means nothing is registered for cls yet.
        if (CentralHub.getService(cls) == null)
            CentralHub.registerService(cls, impl);
        else
            Log.w("初始化", "重复初始化~" + cls);
    }
}
