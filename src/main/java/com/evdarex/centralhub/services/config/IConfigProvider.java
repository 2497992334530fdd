/*
 * Declares what the app reads about itself: one getter per setting, plus a small immutable holder
 * for the default tone. The holder fixes its name, path and duration when it is built and only
 * exposes them afterwards.
 */
package com.evdarex.centralhub.services.config;

import com.evdarex.centralhub.services.config.beans.LocalConfigBean;

/**
 * The app's own settings: the bundled local config, names, and the default ring tone.
 */
public interface IConfigProvider {

    /**
     * Never null.
     */
    LocalConfigBean getLocalConfig();

    /**
     * The name that replaces "[AppName]" in texts.
     */
    String getAppName();

    /**
     * The album (DCIM sub-folder) that saved pictures and videos go to.
     */
    String getAlbumName();

    /**
     * The tone offered before any tone of the user's own, or null when there is none.
     */
    DefaultToneBean getDefaultTone();

    /**
     * A tone from the dynamic resources: path is its resource path, duration its length.
     */
    class DefaultToneBean {
        private final String name;
        private final String path;
        private final int duration;

        /**
         * Values are stored as given: nothing checks name or path for null or duration for range,
         * and the unit of duration is not fixed here.
         */
        public DefaultToneBean(String name, String path, int duration) {
            this.name = name;
            this.path = path;
            this.duration = duration;
        }

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }

        public int getDuration() {
            return duration;
        }
    }
}
