/*
 * Single static helper that pumps bytes from an input stream to an output stream in fixed
 * 8192-byte chunks.
 */
package com.evdarex.datacenter.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream copy helper.
 */
public class FileIOUtil {
    /**
     * Copies the input stream to the output stream and closes the input; the output stays open for
     * the caller to close. Returns false when reading or writing fails.
     */
    public static boolean writeOSFromIS(OutputStream os, InputStream is) {
        try {
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 only at end of stream; writing just len bytes stops a short final
            // read from writing stale buffer bytes.
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                // Closes the input on success and on failure alike; a close error is only printed
                // and does not change the return value.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
