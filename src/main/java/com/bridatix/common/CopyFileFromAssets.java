/*
 * Copies a named asset into the app's internal files directory and returns the resulting path; it
 * also offers a null-tolerant existence check. copyAssets skips the copy when the target already
 * exists, so a file already on disk is never refreshed from the asset. Callers get null only when
 * opening, reading or writing throws.
 */
package com.bridatix.common;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyFileFromAssets {

    /**
     * 将assets文件夹下的文件拷贝到PrivateDir()目录（安装目录）
     */
    public static String copyAssets(Context context, String assetsName) {
        // assetsName may contain subfolders: "models/a.bin" becomes <filesDir>/models/a.bin, which
        // is why the parent directories are created below.
        String out_file_name = context.getFilesDir().getAbsolutePath() + "/" + assetsName;// 安装目录

        File outFile = new File(out_file_name);
        // 只创建父目录，目标文件本身留给下面的拷贝
        File outDir = outFile.getParentFile();
        if (outDir != null && !outDir.exists()) {
            outDir.mkdirs();
        }

        try {
            if ( !outFile.exists()) {
                // 打开assets目录, 将资源文件写入app; both streams are closed even when the copy fails
                try (InputStream myInput = context.getAssets().open(assetsName);
                     OutputStream myOutput = new FileOutputStream(out_file_name)) {
                    byte[] buffer = new byte[7 * 1024];
                    int length = 0;
                    // read returns -1 at end of stream; each pass writes only the bytes actually
                    // read, at most 7 KB.
                    while ((length = myInput.read(buffer)) > 0) {
                        myOutput.write(buffer, 0, length);
                    }
                }
            }else{
                Log.i("copyFile","CopyFileFromAssets.copyAssets() is not work. file existe:"+out_file_name);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // null means the copy failed; a partly written file is removed so the next call copies again.
            new File(out_file_name).delete();
            return null;
        }
        // Also returned when the file already existed, without comparing it to the asset.
        return out_file_name;
    }

    /**
     * A null path gives false instead of reaching the File constructor.
     */
    public static boolean fileExist(String pathName){
        if(pathName==null)
            return false;

        File f=new File(pathName);
        if(f.exists()){
            return true;
        }else{
            return false;
        }
    }

}
