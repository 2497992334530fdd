package com.tencent.mmkv;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Replacement for MMKV (the served one needs its native library): a key-value store per id, kept
 * in memory and written through to one file per id under the app's files dir ("mmkv/<id>").
 * Values are stored as bytes and read back in the type the caller asks for; encoding a null
 * String or Parcelable removes the key.
 */
public class MMKV {
    private static final Map<String, MMKV> sInstances = new HashMap<>();
    private static File sRootDir;

    private final File mFile;
    private final Map<String, byte[]> mValues = new LinkedHashMap<>();

    private MMKV(File file) {
        mFile = file;
        load();
    }

    public static String initialize(Context context) {
        synchronized (sInstances) {
            File rootDir = new File(context.getFilesDir(), "mmkv");
            // Another files dir (a new process image, or a new test) starts from its own files.
            if (!rootDir.equals(sRootDir)) {
                sInstances.clear();
            }
            sRootDir = rootDir;
            sRootDir.mkdirs();
            return sRootDir.getAbsolutePath();
        }
    }

    public static MMKV mmkvWithID(String mmapID) {
        synchronized (sInstances) {
            if (sRootDir == null) {
                throw new IllegalStateException("You should Call MMKV.initialize() first.");
            }
            MMKV kv = sInstances.get(mmapID);
            if (kv == null) {
                kv = new MMKV(new File(sRootDir, mmapID));
                sInstances.put(mmapID, kv);
            }
            return kv;
        }
    }

    public boolean encode(String key, int value) {
        return put(key, ByteBuffer.allocate(4).putInt(value).array());
    }

    public boolean encode(String key, String value) {
        return put(key, value == null ? null : value.getBytes(StandardCharsets.UTF_8));
    }

    public boolean encode(String key, Parcelable value) {
        if (value == null) {
            return put(key, null);
        }
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            return put(key, parcel.marshall());
        } finally {
            parcel.recycle();
        }
    }

    public int decodeInt(String key) {
        return decodeInt(key, 0);
    }

    public int decodeInt(String key, int defaultValue) {
        byte[] bytes = get(key);
        return bytes == null || bytes.length != 4 ? defaultValue : ByteBuffer.wrap(bytes).getInt();
    }

    public int getInt(String key, int defValue) {
        return decodeInt(key, defValue);
    }

    public String decodeString(String key) {
        byte[] bytes = get(key);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        return decodeParcelable(key, tClass, null);
    }

    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass, T defaultValue) {
        byte[] bytes = get(key);
        if (bytes == null) {
            return defaultValue;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) tClass.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return defaultValue;
        } finally {
            parcel.recycle();
        }
    }

    public void removeValueForKey(String key) {
        put(key, null);
    }

    private synchronized byte[] get(String key) {
        return mValues.get(key);
    }

    private synchronized boolean put(String key, byte[] value) {
        if (value == null) {
            if (mValues.remove(key) == null) {
                return true;
            }
        } else {
            mValues.put(key, value);
        }
        return save();
    }

    private void load() {
        if (!mFile.isFile()) {
            return;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(mFile))) {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                String key = in.readUTF();
                byte[] value = new byte[in.readInt()];
                in.readFully(value);
                mValues.put(key, value);
            }
        } catch (IOException e) {
            // A damaged file loses its values; the next write replaces it.
            mValues.clear();
        }
    }

    /**
     * Writes every value to a temporary file, then renames it over the store, so a crash in the
     * middle leaves the previous content.
     */
    private boolean save() {
        // Every change rewrites the whole file at once, unlike MMKV, which appends changes to a
        // memory-mapped file.
        File tmp = new File(mFile.getPath() + ".tmp");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp))) {
            out.writeInt(mValues.size());
            for (Map.Entry<String, byte[]> entry : mValues.entrySet()) {
                out.writeUTF(entry.getKey());
                out.writeInt(entry.getValue().length);
                out.write(entry.getValue());
            }
        } catch (IOException e) {
            return false;
        }
        return tmp.renameTo(mFile);
    }
}
