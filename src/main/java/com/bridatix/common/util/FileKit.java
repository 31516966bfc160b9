package com.bridatix.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

/** File helpers of the template download, unpack, edit and save flows. */
public class FileKit {

    /**
     * The app's own storage folder plus sub (e.g. "/uncompress", "/matting"), created when
     * missing; no trailing separator.
     */
    public static String getAssetsCachePath(Context context, String sub) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base.getPath() + sub);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    /** Name (or full path when withPath) of the first .json file in dir, "" when there is none. */
    public static String filterFileType(File dir, boolean withPath) {
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile() && file.getName().toLowerCase(Locale.ROOT).endsWith(".json")) {
                    return withPath ? file.getPath() : file.getName();
                }
            }
        }
        return "";
    }

    public static String getJson(String path) {
        return readFile(path);
    }

    /** Full paths of the files (not folders) in dir, sorted by name; empty when dir is missing. */
    public static List<String> getFiles(String dir) {
        List<String> paths = new ArrayList<>();
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile()) {
                    paths.add(file.getPath());
                }
            }
        }
        return paths;
    }

    public static Drawable iconDrawable(Context context, String path) {
        Bitmap bitmap = iconBitmap(context, path);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    public static Bitmap iconBitmap(Context context, String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** Decodes base64 into the file at path; null when it can't be decoded or written. */
    public static File base64ToFile(Context context, String base64, String path) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            if (bytes.length == 0) {
                return null;
            }
            File file = new File(path);
            write(file, bytes);
            return file;
        } catch (IllegalArgumentException | IOException e) {
            return null;
        }
    }

    public static boolean fileExist(String path) {
        return fileExists(path);
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /** Copies from into to (its folder created when missing), replacing it. */
    public static boolean copyFile(File from, File to) {
        if (from == null || !from.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(from)) {
            copy(in, to);
            return true;
        } catch (IOException e) {
            to.delete();
            return false;
        }
    }

    /** Writes a downloaded body to dir/name; a broken download leaves no file behind. */
    public static File saveFile(ResponseBody body, String dir, String name) throws IOException {
        File file = new File(dir, name);
        try (InputStream in = body.byteStream()) {
            copy(in, file);
        } catch (IOException e) {
            file.delete();
            throw e;
        }
        return file;
    }

    /** The file's text (UTF-8), null when it can't be read. */
    public static String readFile(String path) {
        try {
            return new String(readBytes(path), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Deletes a file, or a folder with its content. */
    public static void deleteFile(String path) {
        if (path != null) {
            deleteDir(path, true);
        }
    }

    public static void writeFile(String path, String content) {
        try {
            write(new File(path), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Deletes what path holds, and path itself too when deleteSelf. */
    public static void deleteDir(String path, boolean deleteSelf) {
        File dir = new File(path);
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child.getPath(), true);
            }
        }
        if (deleteSelf) {
            dir.delete();
        }
    }

    /** Size in bytes of a file, or of everything in a folder. */
    public static long getFileSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFileSize(child);
        }
        return size;
    }

    /** e.g. 512 → "512B", 1536 → "1.50KB", 3145728 → "3.00MB". */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    static byte[] readBytes(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    static void copy(InputStream in, File to) throws IOException {
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    private static void write(File file, byte[] bytes) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}
