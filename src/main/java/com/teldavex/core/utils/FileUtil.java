package com.teldavex.core.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import timber.log.Timber;

/**
 * Files under the app's own folder on external storage.
 */
public class FileUtil {
    /**
     * The folder dir (e.g. "image/pic/") under the app's files folder, made if missing.
     */
    public static String getDir(String dir) {
        File folder = new File(GlobalUtil.getAppContext().getExternalFilesDir(null), dir);
        if (!folder.exists() && !folder.mkdirs()) {
            Timber.w("mkdirs failed: %s", folder);
        }
        return folder.getAbsolutePath();
    }

    public static boolean writeFile(byte[] data, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            Timber.w(e, "write failed: %s", path);
            return false;
        }
    }

    public static boolean base64ToFile(String base64, String path) {
        if (base64 == null) {
            return false;
        }
        try {
            return writeFile(Base64.decode(base64, Base64.DEFAULT), path);
        } catch (IllegalArgumentException e) {
            Timber.w(e, "bad base64");
            return false;
        }
    }

    /**
     * A path in dir for a copy of the picture at oriPath: a/b/x.jpg with "_compress" gives
     * <dir>/x_compress.jpg.
     */
    public static String getSpecialImgPathByOri(String oriPath, String dir, String suffix) {
        String name = new File(oriPath).getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : ".jpg";
        return getDir(dir) + File.separator + base + suffix + ext;
    }
}
