/*
 * Checks, under Robolectric, the behaviour of several core helpers that other code relies on. It
 * covers locale-independent number formatting and large-value abbreviation, plain-digit output for
 * values Java would print with an exponent, the two eviction orders of LruCache, URL joining, and
 * where files are kept in app storage.
 */
package com.evdarex.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreUtilsTest {

    @Test
    public void numberFormatsIgnoreTheDeviceLanguageAndAbbreviateLargeValues() {
        // The default locale is switched to German, whose decimal separator is a comma, and
        // restored in finally; the dots in the expected strings show that the formatting ignores
        // the locale.
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("1.50/2", I18nUtil.formatString("%.2f/%d", 1.5, 2));
            assertEquals("9999", I18nUtil.formatWealthOrCharm(9999));
            // Values up to 9999 print as they are; 25000 prints as 2.5 followed by "w", and 123456
            // as "12.3w", kept to one decimal.
            assertEquals("2.5w", I18nUtil.formatWealthOrCharm(25000L));
            assertEquals("36.6", I18nUtil.formatIntimacy(36.6));
            assertEquals("12.3w", I18nUtil.formatIntimacy(123456));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void formatStringCutsValuesThatJavaWritesWithAnExponent() {
        // Double.toString would write these values as 1.23456789E7 and 1.0E-4; formatString gives
        // plain digits instead, drops trailing zeros, and rounds 0.0001 to "0" at two decimals.
        assertEquals("12345678.9", StringUtil.formatString(12345678.9, 2));
        assertEquals("0", StringUtil.formatString(0.0001, 2));
    }

    @Test
    public void lruCacheEvictsTheLeastRecentlyUsedOrTheOldest() {
        LruCache<String, Integer> lru = new LruCache<>(2);
        lru.put("a", 1);
        lru.put("b", 2);
        // In access order, reading "a" makes "b" the least recently used entry, so putting "c"
        // evicts "b".
        lru.get("a");
        lru.put("c", 3);
        assertNull(lru.get("b"));
        assertEquals(Integer.valueOf(1), lru.get("a"));

        // With false, entries keep their insertion order and reads do not refresh them, so "a" is
        // evicted first; trimToSize(1) then drops the oldest remaining entry, "b".
        LruCache<String, Integer> fifo = new LruCache<>(2, false);
        fifo.put("a", 1);
        fifo.put("b", 2);
        fifo.get("a");
        fifo.put("c", 3);
        assertNull(fifo.get("a"));
        fifo.trimToSize(1);
        assertNull(fifo.get("b"));
        assertEquals(Integer.valueOf(3), fifo.get("c"));
    }

    @Test
    public void buildUrlJoinsRelativePathsAndKeepsAbsoluteOnes() {
        // Exactly one slash ends up at the join whether the inputs have two or none, and an
        // absolute second URL is returned as it is.
        assertEquals("http://h/a/b.png", CommonUtil.buildUrl("http://h/a/", "/b.png"));
        assertEquals("http://h/a/b.png", CommonUtil.buildUrl("http://h/a", "b.png"));
        assertEquals("https://x/y", CommonUtil.buildUrl("http://h/", "https://x/y"));
    }

    @Test
    public void pathsLieInTheAppStorageAndRecordingsAreListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(new File(app.getFilesDir(), "crash").getAbsolutePath(), PathUtil.getCrashFilePath());
        assertEquals(new File(app.getCacheDir(), "image_manager_disk_cache").getAbsolutePath(),
                PathUtil.getImageCachePath());
        String record = PathUtil.generateVoiceRoomAudioRecordFilePath(7);
        assertTrue(new File(record).getName().startsWith("7_"));
        // The list is empty until the file is actually created, so it is read from the directory
        // and not from paths that were only generated.
        assertTrue(PathUtil.getAllVoiceRoomAudioRecordFilePaths().isEmpty());
        assertTrue(new File(record).createNewFile());
        assertEquals(Collections.singletonList(record), PathUtil.getAllVoiceRoomAudioRecordFilePaths());
    }
}
