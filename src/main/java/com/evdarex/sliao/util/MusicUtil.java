/*
 * Scans MediaStore's external audio table for music files, keeping tracks whose extension is in a
 * fixed list and that are not both small and short. Each result is a Music record whose id is the
 * MD5 string of its path, which MusicUploadManager uses to find tracks.
 */
package com.evdarex.sliao.util;

import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MusicUtil {
    /**
     * Lowercase extensions compared with equals, so the match is case-sensitive.
     */
    private static List<String> sSupportMusicFormat = new ArrayList<>();

    static {
        sSupportMusicFormat.add("mp3");
        sSupportMusicFormat.add("aac");
        sSupportMusicFormat.add("m4a");
        sSupportMusicFormat.add("3gp");
        sSupportMusicFormat.add("wav");
    }

    public static List<Music> scanLocalMusic() {
        List<Music> musicList = new ArrayList<>();
        // No selection is given, so every audio row is returned; IS_MUSIC is only the sort order.
        Cursor cursor = Utils.getApp().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                MediaStore.Audio.Media.IS_MUSIC
        );
        // A null cursor yields an empty list rather than an error.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                if (!isSupportMusicFormat(path)) {
                    continue;
                }
                Music music = new Music();
                music.songName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                music.singer = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                music.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                music.id = EncryptUtils.encryptMD5ToString(music.path);
                // Duration is read only on Android Q and later; on older versions it stays 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    music.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));
                }
                music.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                // A track is skipped only when it is both at most 819200 bytes and under 10000 ms:
                // 500 KB at 5 s is dropped, but 500 KB at 30 s and 2 MB at 5 s are kept. With
                // duration 0 below Q, every file of 819200 bytes or less is dropped.
                if (music.size <= 1024 * 800 && music.duration < 10 * 1000) {
                    continue;
                }
                musicList.add(music);
            }
            cursor.close();
        }
        return musicList;
    }

    private static boolean isSupportMusicFormat(String path) {
        // The file extension is checked against each supported format in turn; the first exact
        // match accepts the file.
        String extension = FileUtils.getFileExtension(path);
        for (String supportMusicFormat : sSupportMusicFormat) {
            if (supportMusicFormat.equals(extension)) {
                return true;
            }
        }
        return false;
    }

    public static class Music {
        public String id;
        public String songName;
        public String singer;
        public String path;
        public int duration;
        public long size;
    }
}
