/*
 * A double-checked singleton. getLocalConfig parses the JSON asset with Gson on its first
 * successful call and returns the same object afterwards. The app and album names both come from
 * the app_name string resource.
 */
package com.evdarex.sliao.services;

import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.centralhub.services.config.beans.LocalConfigBean;
import com.evdarex.sliao.R;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The app's settings: the local config shipped in assets/local_config.json (channel, where the
 * server config comes from, the SDK keys), read once on first use.
 */
public class ConfigProviderImpl implements IConfigProvider {
    private static final String LOCAL_CONFIG_ASSET = "local_config.json";

    /**
     * volatile so that a thread skipping the lock still sees a fully built instance.
     */
    private static volatile ConfigProviderImpl sInstance;
    private LocalConfigBean mLocalConfig;

    private ConfigProviderImpl() {
    }

    public static ConfigProviderImpl getInstance() {
        if (sInstance == null) {
            synchronized (ConfigProviderImpl.class) {
                if (sInstance == null) {
                    sInstance = new ConfigProviderImpl();
                }
            }
        }
        return sInstance;
    }

    @Override
    public synchronized LocalConfigBean getLocalConfig() {
        if (mLocalConfig == null) {
            try (Reader reader = new InputStreamReader(Utils.getApp().getAssets().open(LOCAL_CONFIG_ASSET), StandardCharsets.UTF_8)) {
                mLocalConfig = new Gson().fromJson(reader, LocalConfigBean.class);
            } catch (IOException e) {
                // A read failure leaves mLocalConfig null, so each later call reads again and
                // throws again instead of returning null.
                throw new IllegalStateException("cannot read assets/" + LOCAL_CONFIG_ASSET, e);
            }
        }
        return mLocalConfig;
    }

    @Override
    public String getAppName() {
        // Read from resources on every call, so it follows the current locale.
        return Utils.getApp().getString(R.string.app_name);
    }

    /**
     * Saved pictures and videos go to DCIM/<app name>.
     */
    @Override
    public String getAlbumName() {
        return getAppName();
    }

    /**
     * No tone ships with the app, so the tone list holds only the user's own tones.
     */
    @Override
    public DefaultToneBean getDefaultTone() {
        return null;
    }
}
