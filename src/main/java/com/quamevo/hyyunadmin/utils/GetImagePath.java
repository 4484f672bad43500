/*
 * Resolves an image Uri returned by a picker to a readable file path. File Uris return their path
 * directly. Document Uris are split into a type and an id and looked up in external storage, in
 * the media store or in the downloads provider. Other content Uris query their _data column. If
 * none of these gives a path that exists on disk, the content is copied into the download folder
 * and that path is returned, or null if the copy fails.
 */
package com.quamevo.hyyunadmin.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选图返回的 Uri 转为文件路径
 */
public class GetImagePath {
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            // Document ids have the form type:id, so "image:42" splits into type "image" and id
            // "42".
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority) && split.length > 1
                    && "primary".equalsIgnoreCase(split[0])) {
                // Only the primary volume is mapped; "primary:DCIM/a.jpg" becomes the external
                // storage root plus "/DCIM/a.jpg".
                path = Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
                // Types other than video and audio default to the images table, and the row is
                // looked up by its _id.
                Uri contentUri = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                path = getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                try {
                    // Download ids must be numeric; a non-numeric id leaves path null, so the copy
                    // fallback takes over.
                    path = getDataColumn(context, ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(split[0])), null, null);
                } catch (NumberFormatException ignored) {
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = getDataColumn(context, uri, null, null);
        }
        // Also catches paths a provider reports for files that no longer exist.
        if (path == null || !new File(path).exists()) {
            // 拿不到真实路径时复制到 download 目录
            path = copyToFile(context, uri);
        }
        return path;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, args, null);
            // Yields null when the cursor is empty or the query throws, and the finally block
            // closes the cursor either way.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    private static String copyToFile(Context context, Uri uri) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/download/");
        dir.mkdirs();
        // Every call writes to the same file name, so a later copy replaces the earlier one.
        File file = new File(dir, "IMAGE_PICK_NAME.jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }
}
