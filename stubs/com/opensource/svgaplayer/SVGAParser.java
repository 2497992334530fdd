package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Replacement for the unserved SVGAPlayer library: reads SVGA files on a background thread and
 * reports the result on the main thread. It reads the movie parameters (view box, frame rate,
 * frame count) of both formats: 2.x (a zlib-compressed protobuf MovieEntity) and 1.x (a zip with
 * movie.spec, or movie.binary). Anything else, or a file without a frame count and rate, is
 * reported through {@link ParseCompletion#onError()}. Downloads are kept in the cache directory
 * (after {@link #init(Context)}) under their {@link SVGACache} key.
 */
public class SVGAParser {
    public static final Companion Companion = new Companion();

    private static final SVGAParser sShareParser = new SVGAParser(null);
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "SVGAParser");
        thread.setDaemon(true);
        return thread;
    });

    private Context mContext;

    public SVGAParser(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /** Downloads and parses the file at the URL. Audio is not played, so playCallback is not called. */
    public void decodeFromURL(URL url, ParseCompletion callback, PlayCallback playCallback) {
        String cacheKey = SVGACache.INSTANCE.buildCacheKey(url.toString());
        sExecutor.execute(() -> {
            try {
                File cacheFile = mContext == null ? null : new File(new File(mContext.getCacheDir(), "svga"), cacheKey + ".svga");
                if (cacheFile != null && cacheFile.isFile()) {
                    try (InputStream in = new FileInputStream(cacheFile)) {
                        deliver(callback, parse(readAll(in)));
                    }
                    return;
                }
                URLConnection connection = url.openConnection();
                connection.setConnectTimeout(20_000);
                connection.setReadTimeout(20_000);
                byte[] data;
                try (InputStream in = connection.getInputStream()) {
                    data = readAll(in);
                }
                SVGAVideoEntity entity = parse(data);
                if (cacheFile != null && (cacheFile.getParentFile().isDirectory() || cacheFile.getParentFile().mkdirs())) {
                    try (OutputStream out = new FileOutputStream(cacheFile)) {
                        out.write(data);
                    }
                }
                deliver(callback, entity);
            } catch (IOException | RuntimeException e) {
                deliver(callback, null);
            }
        });
    }

    /**
     * Parses the stream. The callers read local files, so nothing is cached under cacheKey; alias
     * only names the source.
     */
    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback,
                                      boolean closeInputStream, PlayCallback playCallback, String alias) {
        sExecutor.execute(() -> {
            try {
                deliver(callback, parse(readAll(inputStream)));
            } catch (IOException | RuntimeException e) {
                deliver(callback, null);
            } finally {
                if (closeInputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        });
    }

    private static void deliver(ParseCompletion callback, SVGAVideoEntity entity) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (entity != null) {
                callback.onComplete(entity);
            } else {
                callback.onError();
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static SVGAVideoEntity parse(byte[] data) throws IOException {
        if (data.length >= 4 && data[0] == 'P' && data[1] == 'K' && data[2] == 3 && data[3] == 4) {
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    String name = new File(entry.getName()).getName();
                    if ("movie.binary".equals(name)) {
                        return parseMovieEntity(readAll(zip));
                    }
                    if ("movie.spec".equals(name)) {
                        return parseMovieSpec(new String(readAll(zip), StandardCharsets.UTF_8));
                    }
                }
            }
            throw new IOException("zip holds neither movie.binary nor movie.spec");
        }
        return parseMovieEntity(inflate(data));
    }

    private static byte[] inflate(byte[] data) throws IOException {
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
            byte[] buffer = new byte[8192];
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new IOException("truncated or not zlib data");
                }
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (DataFormatException e) {
            throw new IOException(e);
        } finally {
            inflater.end();
        }
    }

    /** 1.x: the JSON spec, {"movie": {"viewBox": {"width", "height"}, "fps", "frames"}, ...}. */
    private static SVGAVideoEntity parseMovieSpec(String json) throws IOException {
        try {
            JSONObject movie = new JSONObject(json).getJSONObject("movie");
            JSONObject viewBox = movie.optJSONObject("viewBox");
            return entity(viewBox == null ? 0 : viewBox.optDouble("width", 0),
                    viewBox == null ? 0 : viewBox.optDouble("height", 0),
                    movie.optInt("fps", 0), movie.optInt("frames", 0));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * 2.x: protobuf MovieEntity, of which only field 2 (MovieParams) is read: viewBoxWidth (1,
     * float), viewBoxHeight (2, float), fps (3, int32), frames (4, int32).
     */
    private static SVGAVideoEntity parseMovieEntity(byte[] data) throws IOException {
        ProtoReader movie = new ProtoReader(data, 0, data.length);
        while (movie.hasMore()) {
            int tag = (int) movie.readVarint();
            if (tag >>> 3 == 2 && (tag & 7) == 2) {
                int length = (int) movie.readVarint();
                ProtoReader params = new ProtoReader(data, movie.position, movie.position + length);
                double width = 0;
                double height = 0;
                int fps = 0;
                int frames = 0;
                while (params.hasMore()) {
                    int paramTag = (int) params.readVarint();
                    int field = paramTag >>> 3;
                    int wireType = paramTag & 7;
                    if (field == 1 && wireType == 5) {
                        width = Float.intBitsToFloat(params.readFixed32());
                    } else if (field == 2 && wireType == 5) {
                        height = Float.intBitsToFloat(params.readFixed32());
                    } else if (field == 3 && wireType == 0) {
                        fps = (int) params.readVarint();
                    } else if (field == 4 && wireType == 0) {
                        frames = (int) params.readVarint();
                    } else {
                        params.skip(wireType);
                    }
                }
                return entity(width, height, fps, frames);
            }
            movie.skip(tag & 7);
        }
        throw new IOException("no movie params");
    }

    private static SVGAVideoEntity entity(double width, double height, int fps, int frames) throws IOException {
        if (fps <= 0 || frames <= 0) {
            throw new IOException("no frame rate or frame count");
        }
        return new SVGAVideoEntity(width, height, fps, frames);
    }

    /** Reads the protobuf wire format within [position, end). */
    private static final class ProtoReader {
        private final byte[] data;
        private final int end;
        int position;

        ProtoReader(byte[] data, int start, int end) throws IOException {
            if (start < 0 || end > data.length || start > end) {
                throw new IOException("bad protobuf length");
            }
            this.data = data;
            this.position = start;
            this.end = end;
        }

        boolean hasMore() {
            return position < end;
        }

        private int next() throws IOException {
            if (position >= end) {
                throw new IOException("truncated protobuf");
            }
            return data[position++] & 0xff;
        }

        long readVarint() throws IOException {
            long value = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                int b = next();
                value |= (long) (b & 0x7f) << shift;
                if ((b & 0x80) == 0) {
                    return value;
                }
            }
            throw new IOException("bad varint");
        }

        int readFixed32() throws IOException {
            return next() | next() << 8 | next() << 16 | next() << 24;
        }

        void skip(int wireType) throws IOException {
            switch (wireType) {
                case 0:
                    readVarint();
                    break;
                case 1:
                    advance(8);
                    break;
                case 2:
                    advance((int) readVarint());
                    break;
                case 5:
                    advance(4);
                    break;
                default:
                    throw new IOException("unsupported wire type " + wireType);
            }
        }

        private void advance(int count) throws IOException {
            if (count < 0 || position + count > end) {
                throw new IOException("truncated protobuf");
            }
            position += count;
        }
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    /** Hands the audio files of an animation to the caller; this replacement plays no audio. */
    public interface PlayCallback {
        void onPlay(List<File> file);
    }

    public static final class Companion {
        private Companion() {
        }

        public SVGAParser shareParser() {
            return sShareParser;
        }
    }
}
