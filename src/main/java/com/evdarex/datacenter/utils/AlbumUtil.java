/*
 * Saves images and videos into the device photo album, either from a file path or content URI,
 * from a Bitmap, or after downloading a url into the cache. Each path-based save asks for storage
 * permission through the CentralHub permission service, then on the io scheduler opens an input
 * stream and passes it to a media-type helper. Below Android Q the helper writes a file under the
 * public DCIM folder in a subfolder named by the configured album name and asks the system to scan
 * it; on Q and later it inserts a MediaStore row with a DCIM relative path and streams into it. A
 * null result from either helper becomes an ApiException.
 */
package com.evdarex.datacenter.utils;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.permission.PermissionApplyInfo;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.http.DownloadResponseBody;
import com.evdarex.datacenter.http.exceptions.ApiException;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

public class AlbumUtil
{
    /**
     * Shared counter appended to generated names, so two files created in the same millisecond
     * still get distinct names; AtomicInteger gives concurrent callers distinct values.
     */
    private static final AtomicInteger sNextId = new AtomicInteger(1);
    private static final String sDefaultImageExtension = "jpg";
    private static final String sDefaultVideoExtension = "mp4";

    /**
     * Downloads into the cache under a millisecond timestamp and counter name, then copies into the album;
     * "jpg" is used when the url has no extension.
     */
    public static Single<File> downloadImage2Album(String url, @Nullable DownloadResponseBody.Listener listener)
    {
        // An empty extension is replaced by the default, so a url ending in /photo is saved to the
        // cache as <millis>-<n>.jpg.
        String extension = FileUtils.getFileExtension(url);
        extension = extension.length() == 0 ? sDefaultImageExtension : extension;
        String path = PathUtils
                .join(PathUtils.getCachePathExternalFirst(), System.currentTimeMillis() + "-" + sNextId.getAndIncrement() + "." + extension);
        // flatMap runs the album save only after the download succeeds; a download error reaches
        // the subscriber without any save attempt.
        return DownloadUtil.download(url, path, listener)
                .flatMap((successed) -> saveImage2Album(path));
    }

    /**
     * Same flow as downloadImage2Album but defaults to "mp4" and finishes through the video save,
     * so a url ending in /clip becomes <millis>-<n>.mp4.
     */
    public static Single<File> downloadVideo2Album(String url, @Nullable DownloadResponseBody.Listener listener)
    {
        String extension = FileUtils.getFileExtension(url);
        extension = extension.length() == 0 ? sDefaultVideoExtension : extension;
        String path = PathUtils
                .join(PathUtils.getCachePathExternalFirst(), System.currentTimeMillis() + "-" + sNextId.getAndIncrement() + "." + extension);
        return DownloadUtil.download(url, path, listener)
                .flatMap((successed) -> saveVideo2Album(path));
    }

    public static Single<File> saveImage2Album(String path)
    {
        // The permission request runs first; observeOn moves the stream opening and copying onto
        // the io scheduler.
        return requestStoragePermission()
                .observeOn(Schedulers.io())
                .map((granted) -> {
                    String extension = FileUtils.getFileExtension(path);
                    extension = extension.length() == 0 ? sDefaultImageExtension : extension;
                    InputStream inputStream;
                    if (path.startsWith("content://"))
                    {
                        inputStream = Utils.getApp().getContentResolver().openInputStream(Uri.parse(path));
                    }
                    else
                    {
                        inputStream = new FileInputStream(path);
                    }
                    // The album entry is named from a fresh timestamp plus the source extension,
                    // not from the source file name.
                    File file = saveImage2Album(inputStream, System.currentTimeMillis() + "." + extension);
                    if (file == null)
                    {
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_save_file_failed));
                    }
                    return file;
                });
    }

    /**
     * The Bitmap is first compressed to a JPEG in the internal cache and then saved through the
     * path-based variant, so it gets the same permission request and album handling.
     */
    public static Single<File> saveImage2Album(Bitmap bitmap) {
        return Single
                .create((SingleOnSubscribe<String>) emitter -> {
                    // The name has no extension, so the path variant falls back to "jpg"; a name
                    // looks like <millis>-0427-5, the middle part being a random number from 0 to
                    // 9999 padded to four digits.
                    String path = PathUtils.join(PathUtils.getInternalAppCachePath(),
                            "album/" +
                                    System.currentTimeMillis()
                                    + "-"
                                    + I18nUtil.formatString("%04d", (int)(Math.random() * 10000))
                                    + "-"
                                    + sNextId.getAndIncrement()
                    );
                    // A failed compress throws inside create, which ends the Single with that
                    // error, so the later save never runs.
                    if (!ImageUtils.save(bitmap, path, Bitmap.CompressFormat.JPEG))
                    {
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_save_file_failed));
                    }
                    emitter.onSuccess(path);
                })
                .subscribeOn(Schedulers.io())
                .flatMap(AlbumUtil::saveImage2Album);
    }

    /**
     * Video counterpart of saveImage2Album(String): same stream opening and error, but with an
     * "mp4" default and the video MediaStore collection.
     */
    public static Single<File> saveVideo2Album(String path)
    {
        return requestStoragePermission()
                .observeOn(Schedulers.io())
                .map((granted) -> {
                    String extension = FileUtils.getFileExtension(path);
                    extension = extension.length() == 0 ? sDefaultVideoExtension : extension;
                    InputStream inputStream;
                    if (path.startsWith("content://"))
                    {
                        inputStream = Utils.getApp().getContentResolver().openInputStream(Uri.parse(path));
                    }
                    else
                    {
                        inputStream = new FileInputStream(path);
                    }
                    File file = saveVideo2Album(inputStream, System.currentTimeMillis() + "." + extension);
                    if (file == null)
                    {
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_save_file_failed));
                    }
                    return file;
                });

    }

    private static Single<Boolean> requestStoragePermission()
    {
        return CentralHub.getService(IPermissionApplyManager.class).requestPermission(new PermissionApplyInfo("STORAGE", true));
    }

    private static File saveImage2Album(InputStream inputStream, String name)
    {
        // Below Android Q the file is written straight into public storage; from Q on the album
        // entry is created through MediaStore.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
        {
            return saveMedia2AlbumBelowQ(inputStream, name);
        }
        else
        {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            // A wildcard image MIME type is recorded, since the concrete format is not inspected.
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            Uri contentUri;
            // The external collection is used when external storage is mounted, and the internal
            // one otherwise.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            else
            {
                contentUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
            }
            // RELATIVE_PATH places the entry in DCIM/<album name>, matching the folder used by the
            // pre-Q branch.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, PathUtils.join(Environment.DIRECTORY_DCIM, CentralHub.getService(IConfigProvider.class).getAlbumName()));
            return saveMedia2AlbumQ(values, contentUri, inputStream);
        }
    }

    private static File saveVideo2Album(InputStream inputStream, String name)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
        {
            return saveMedia2AlbumBelowQ(inputStream, name);
        }
        else
        {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/*");
            Uri contentUri;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            }
            else
            {
                contentUri = MediaStore.Video.Media.INTERNAL_CONTENT_URI;
            }
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, PathUtils.join(Environment.DIRECTORY_DCIM, CentralHub.getService(IConfigProvider.class).getAlbumName()));
            return saveMedia2AlbumQ(values, contentUri, inputStream);
        }
    }

    private static File saveMedia2AlbumBelowQ(InputStream inputStream, String name)
    {
        // Target is DCIM/<album name>/<name>; a successful write is followed by a media scan so
        // the gallery lists the file, and a failed write returns null.
        File publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File file = new File(publicDir, PathUtils.join(CentralHub.getService(IConfigProvider.class).getAlbumName(), name));
        if (FileIOUtils.writeFileFromIS(file, inputStream))
        {
            FileUtils.notifySystemToScan(file);
            return file;
        }
        return null;
    }

    private static File saveMedia2AlbumQ(ContentValues values, Uri contentUri, InputStream inputStream)
    {
        // insert returns null when MediaStore refuses the row; the input stream is then closed
        // here because no copy will take place.
        Uri uri = Utils.getApp().getContentResolver().insert(contentUri, values);
        if (uri == null)
        {
            try
            {
                inputStream.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            return null;
        }
        OutputStream outputStream = null;
        try
        {
            outputStream = Utils.getApp().getContentResolver().openOutputStream(uri);
            // A null output stream or a failed copy returns null, which the callers turn into an
            // ApiException.
            if (outputStream == null || !FileIOUtil.writeOSFromIS(outputStream, inputStream))
            {
                return null;
            }
            // The content uri is converted back to a File so every save path returns the same
            // type.
            return UriUtils.uri2File(uri);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            // The output stream is closed whether the copy succeeded, failed or threw.
            if (outputStream != null)
            {
                try
                {
                    outputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
