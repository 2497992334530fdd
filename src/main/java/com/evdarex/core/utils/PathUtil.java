/*
 * Each getter joins the app's internal files or cache root, as PathUtils reports it, with a fixed
 * directory name, and only returns the string without creating anything. The voice-room recording
 * helpers are the exception: one creates the directory and names a new file, and the other lists
 * that directory, so recordings written to generated paths are found again later.
 */
package com.evdarex.core.utils;

import com.blankj.utilcode.util.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Where the app keeps its files, all inside its own storage:
 * files/crash (crash marker file), files/install (files unpacked from the assets),
 * files/download (downloads), cache/record (voice recordings), cache/video (video cache),
 * cache/image_manager_disk_cache (Glide's default disk cache) and cache/voice_room_record
 * (recordings of the voice-room singing game, one file per recording).
 */
public class PathUtil {
    private static final String VOICE_ROOM_RECORD_DIR = "voice_room_record";

    public static String getCrashFilePath() {
        return PathUtils.join(PathUtils.getInternalAppFilesPath(), "crash");
    }

    public static String getInstalledPath() {
        return PathUtils.join(PathUtils.getInternalAppFilesPath(), "install");
    }

    public static String getDownloadPath() {
        return PathUtils.join(PathUtils.getInternalAppFilesPath(), "download");
    }

    public static String getRecordPath() {
        return PathUtils.join(PathUtils.getInternalAppCachePath(), "record");
    }

    public static String getVideoCachePath() {
        return PathUtils.join(PathUtils.getInternalAppCachePath(), "video");
    }

    public static String getImageCachePath() {
        return PathUtils.join(PathUtils.getInternalAppCachePath(), "image_manager_disk_cache");
    }

    /**
     * A new file path for a recording in the given room; the directory is created, the file is
     * not.
     */
    public static String generateVoiceRoomAudioRecordFilePath(long roomId) {
        File dir = new File(PathUtils.getInternalAppCachePath(), VOICE_ROOM_RECORD_DIR);
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        // The name is roomId, an underscore, the current milliseconds and ".aac"; for example room
        // 7 at 1000 ms gives "7_1000.aac".
        return new File(dir, roomId + "_" + System.currentTimeMillis() + ".aac").getAbsolutePath();
    }

    /**
     * Every file in the voice-room recording directory.
     */
    public static List<String> getAllVoiceRoomAudioRecordFilePaths() {
        List<String> paths = new ArrayList<>();
        File[] files = new File(PathUtils.getInternalAppCachePath(), VOICE_ROOM_RECORD_DIR).listFiles();
        // listFiles returns null when the directory is missing or cannot be read, and that case
        // gives an empty list.
        if (files != null) {
            for (File file : files) {
                // Subdirectories are skipped.
                if (file.isFile()) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }
}
