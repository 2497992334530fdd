/*
 * Loads emotion definitions from a JSON config under the installed emotions directory and builds
 * the group lists for chat and for voice rooms. Any lookup reads the config lazily with Gson on
 * first use and keeps it in a static field. The two group lists are built once and then cached, so
 * a later reread of the config does not change them. Paths in the config are relative and are
 * joined to the emotions directory when returned. Config and its nested Emotion and Group mirror
 * the JSON, while EmotionGroup is the resolved form handed to callers.
 */
package com.evdarex.sliao.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.PathUtils;
import com.google.gson.Gson;
import com.evdarex.core.utils.PathUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class EmotionUtil {
    private static Config sConfig;

    private static List<EmotionGroup> sVoiceRoomGroups;
    private static List<EmotionGroup> sChatGroups;

    /**
     * Scans all emotions and returns a fresh copy with full paths, so the cached config keeps
     * relative paths and repeated calls never join the directory twice. For example, image
     * "a/b.png" becomes "<installed>/emotions/a/b.png". An empty or null animation or image stays
     * null in the copy, and an unknown id returns null.
     */
    public static Config.Emotion getEmotion(final long emotionId) {
        if (sConfig == null) {
            readConfig();
        }
        for (Config.Emotion emotion : sConfig.getEmotions()) {
            if (emotion.getId() == emotionId) {
                Config.Emotion emotion_ = new Config.Emotion();
                emotion_.setId(emotionId);
                emotion_.setName(emotion.getName());
                if(!TextUtils.isEmpty(emotion.getAnimation())){
                    emotion_.setAnimation(PathUtils.join(getEmotionDirFullPath() , emotion.getAnimation()));
                }
                if(!TextUtils.isEmpty(emotion.getImage())) {
                    emotion_.setImage(PathUtils.join(getEmotionDirFullPath() , emotion.getImage()));
                }
                return emotion_;
            }
        }
        return null;
    }

    /**
     * Returns the config's own Group, not a copy, so its image is still relative; the group
     * builders join the path themselves.
     */
    public static Config.Group getGroup(final long groupId) {
        if (sConfig == null) {
            readConfig();
        }
        for (Config.Group group : sConfig.getGroups()) {
            if (group.getId() == groupId) {
                return group;
            }
        }
        return null;
    }

    /**
     * After the first call, the cached list is returned as is. Each id in voiceRoomGroups, in
     * order, becomes an EmotionGroup with a full image path and its emotions resolved through
     * getEmotion in the group's listed order.
     */
    public static List<EmotionGroup> getVoiceRoomGroups() {
        if (sVoiceRoomGroups != null) {
            return sVoiceRoomGroups;
        }
        sVoiceRoomGroups = new ArrayList<>();
        if (sConfig == null) {
            readConfig();
        }
        for (long groupId : sConfig.getVoiceRoomGroups()) {
            EmotionGroup emotionGroup = new EmotionGroup();
            emotionGroup.setGroupId(groupId);
            List<Config.Emotion> emotions = new ArrayList<>();
            Config.Group group = getGroup(groupId);
            emotionGroup.setImage(PathUtils.join(getEmotionDirFullPath() , group.getImage()));
            emotionGroup.setName(group.getName());
            long[] emotionIds = group.getEmotions();
            for (long emotionId : emotionIds) {
                // getEmotion yields null for an id missing from the emotion list, and that value
                // is added unchanged.
                emotions.add(getEmotion(emotionId));
            }
            emotionGroup.setEmotions(emotions);
            sVoiceRoomGroups.add(emotionGroup);
        }
        return sVoiceRoomGroups;
    }

    /**
     * Same construction as getVoiceRoomGroups, driven by chatGroups. A group id listed in both
     * produces separate EmotionGroup objects in each cache.
     */
    public static List<EmotionGroup> getChatGroups() {
        if (sChatGroups != null) {
            return sChatGroups;
        }
        if (sConfig == null) {
            readConfig();
        }
        sChatGroups = new ArrayList<>();
        for (long groupId : sConfig.getChatGroups()) {
            EmotionGroup emotionGroup = new EmotionGroup();
            emotionGroup.setGroupId(groupId);
            List<Config.Emotion> emotions = new ArrayList<>();
            Config.Group group = getGroup(groupId);
            emotionGroup.setImage(PathUtils.join(getEmotionDirFullPath() , group.getImage()));
            emotionGroup.setName(group.getName());
            long[] emotionIds = group.getEmotions();
            for (long emotionId : emotionIds) {
                emotions.add(getEmotion(emotionId));
            }
            emotionGroup.setEmotions(emotions);
            sChatGroups.add(emotionGroup);
        }
        return sChatGroups;
    }

    /**
     * Recomputed on every call from the installed path, so joins always use its current value.
     */
    private static String getEmotionDirFullPath(){
        return PathUtils.join(PathUtil.getInstalledPath() , "emotions");
    }

    /**
     * Reads app/config-xy.json as UTF-8 and replaces sConfig; the two group caches are not reset
     * here.
     */
    private static void readConfig() {
        Gson gson = new Gson();
        sConfig = gson.fromJson(FileIOUtils.readFile2String(PathUtils.join(getEmotionDirFullPath() , "app/config-xy.json"), "UTF-8"), Config.class);
    }

    /**
     * Gson maps these fields to JSON keys by name. chatGroups and voiceRoomGroups hold group ids
     * in the order their lists are built.
     */
    public static class Config {
        private Emotion[] emotions;
        private Group[] groups;
        private long[] chatGroups;
        private long[] voiceRoomGroups;

        public void setEmotions(Emotion[] emotions) {
            this.emotions = emotions;
        }

        public Emotion[] getEmotions() {
            return emotions;
        }

        public void setGroups(Group[] groups) {
            this.groups = groups;
        }

        public Group[] getGroups() {
            return groups;
        }

        public void setChatGroups(long[] groups) {
            this.chatGroups = groups;
        }

        public long[] getChatGroups() {
            return chatGroups;
        }

        public void setVoiceRoomGroups(long[] groups) {
            this.voiceRoomGroups = groups;
        }

        public long[] getVoiceRoomGroups() {
            return voiceRoomGroups;
        }

        public static class Emotion {
            private long id;
            private String name;
            private String animation;
            private String image;

            public void setId(long id) {
                this.id = id;
            }

            public long getId() {
                return id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }

            public void setAnimation(String animation) {
                this.animation = animation;
            }

            public String getAnimation() {
                return animation;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getImage() {
                return image;
            }


            /**
             * Compares all four fields, so a resolved copy with full paths is not equal to the
             * config entry with relative paths.
             */
            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;
                Emotion emotion = (Emotion) o;
                return id == emotion.id && Objects.equals(name, emotion.name) && Objects.equals(animation, emotion.animation) && Objects.equals(image, emotion.image);
            }

            @Override
            public int hashCode() {
                return Objects.hash(id, name, animation, image);
            }
        }

        public static class Group {
            private long id;
            private String image;
            private String name;
            private long[] emotions;

            public void setId(long id) {
                this.id = id;
            }

            public long getId() {
                return id;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getImage() {
                return image;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }

            public void setEmotions(long[] emotions) {
                this.emotions = emotions;
            }

            public long[] getEmotions() {
                return emotions;
            }
        }
    }

    /**
     * Resolved group: image is a full path and emotions holds resolved copies, whereas
     * Config.Group keeps a relative image and only emotion ids.
     */
    public static class EmotionGroup {
        private long groupId;
        private String image;
        private String name;
        private List<Config.Emotion> emotions;

        public void setGroupId(long groupId) {
            this.groupId = groupId;
        }

        public long getGroupId() {
            return groupId;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getImage() {
            return image;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setEmotions(List<Config.Emotion> emotions) {
            this.emotions = emotions;
        }

        public List<Config.Emotion> getEmotions() {
            return emotions;
        }
    }
}
