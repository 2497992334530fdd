/*
 * Opens the customer-service web page, whose URL comes from the locally cached API config, and
 * remembers the user it was opened for. On creation the singleton registers app-wide activity
 * callbacks. When a WebActivity showing the service URL is created, the repository marks the
 * service as opened. When such an activity is destroyed, the remembered user is cleared, so
 * getServiceUserInfo returns the user given to toService until a service page is destroyed.
 */
package com.evdarex.sliao.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.common.web.WebActivity;

import java.util.Objects;

public class CustomerServiceHelper {
    private static CustomerServiceHelper sInstance;

    private TUser serviceUserInfo;

    private CustomerServiceHelper() {
        // Runs once, since the constructor is reached only from the first getInstance call; the
        // callbacks stay registered for the application's lifetime.
        Utils.getApp().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The URL is reread from config at each event; Objects.equals also counts two null
                // URLs as a match.
                if(activity instanceof WebActivity && Objects.equals(((WebActivity) activity).getUrl(), getServiceUrl())){
                    //客服打开就是已联系客服
                    MoLiaoRepository.getInstance().setServiceOpened();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if(activity instanceof WebActivity && Objects.equals(((WebActivity) activity).getUrl(), getServiceUrl())){
                    // Clears the user so a later service session does not see the previous one.
                    serviceUserInfo = null;
                }
            }
        });
    }

    public static CustomerServiceHelper getInstance() {
        if (sInstance == null) {
            sInstance = new CustomerServiceHelper();
        }
        return sInstance;
    }

    public void toService(Activity activity, TUser user) {
        String serviceUrl = getServiceUrl();
        // With no configured URL nothing happens: the user is not stored and no page opens.
        if (TextUtils.isEmpty(serviceUrl)) {
            return;
        }
        // Stored before navigating, so the value is already set when the web page is created.
        serviceUserInfo = user;
        RouterImpl.getInstance().toWeb(activity, serviceUrl);
    }

    public TUser getServiceUserInfo() {
        return serviceUserInfo;
    }

    public String getServiceUrl() {
        // Uses only the cached local config; a null config yields null, which toService treats as
        // empty.
        ConfigBean config = CommonRepository.getInstance().getApiConfigFromLocal();
        if (config == null) {
            return null;
        }
        return config.getCustomerService();
    }
}
