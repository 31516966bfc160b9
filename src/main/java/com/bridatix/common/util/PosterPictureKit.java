/*
 * Turns views into bitmaps, writes bitmaps and GIFs to files, and registers files with the device
 * media store so that they show in the photo album. One shared instance keeps the Context from the
 * first getInstance call and uses it for content resolver access, broadcasts and toasts. GIF
 * creation and the listener form of the single-colour test run on new threads and call
 * OnCreateMediaListener from those threads, not from the main thread. The saving methods copy or
 * write a file, insert it into MediaStore and, on several paths, send a media scanner broadcast
 * for it.
 */
package com.bridatix.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.bridatix.common.interfaces.OnCreateMediaListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class PosterPictureKit {
    /**
     * This holds the one instance. Its Context is whichever one was passed first, and it is never
     * replaced.
     */
    private static  PosterPictureKit posterPictureKit;
    //上下文
    private  Context mContext;

    private  PosterPictureKit(Context mContext){
        this.mContext = mContext;
    }


    /**
     * Locking on the class stops two threads that call this together from creating two instances.
     * A Context passed on later calls is ignored.
     */
    public static PosterPictureKit getInstance(Context mContext) {
        synchronized (PosterPictureKit.class) {
            if (posterPictureKit == null) {
                //实例化
                posterPictureKit = new PosterPictureKit(mContext);
            }
            return posterPictureKit;
        }
    }


    public Bitmap create(View screenView) {
        Bitmap bitmap;
        // The sizes below come from getWidth/getHeight, which reflect the last layout, not this
        // measure call. The view must already be laid out, because a zero width or height makes
        // Bitmap.createBitmap throw IllegalArgumentException.
        screenView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // RGB_565 has no alpha channel, so any transparency in the view is lost.
        bitmap = Bitmap.createBitmap(screenView.getWidth(), screenView.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setDither(true);
        // A new Paint is opaque black, so the canvas is filled black before the view is drawn, and
        // areas the view leaves transparent come out black.
        canvas.drawPaint(paint);
        screenView.draw(canvas);
        return bitmap;
    }

    public Bitmap createBitmap(View view){
        // The bitmap returned is the view's own drawing cache rather than a fresh copy.
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * 将位图保存为PNG文件并插入相册，失败时返回null
     */
    public  File saveBitmapFile(Bitmap bitmap,String name,boolean showToast){

        // name serves both as the full file path and as the title passed to insertImage below.
        File file = new File(name);
        FileOutputStream outputStream;
        // An existing file is deleted first so the new PNG replaces it entirely.
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();

            try {
                // A failed media store insert is only logged, and the file is still returned
                // below.
                MediaStore.Images.Media.insertImage(mContext.getContentResolver(), file.getAbsolutePath(), name, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // On success, showToast only decides whether the media scanner broadcast is sent. No
            // toast is shown on this path.
            if (showToast) {
                Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                mContext.sendBroadcast(scannerIntent);
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            if (showToast) {
                Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
            }
            return null;
        }

    }

    public void createGif(final Context mContext, final String gifFilePath, final List<Bitmap> strokeBitmaps, final int time, final OnCreateMediaListener createGifListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The whole GIF is encoded in memory first. The output file is opened only
                    // after e.finish(), so a failure while encoding creates no file.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    AnimatedGifEncoder e = new AnimatedGifEncoder();
                    e.start(baos);
                    e.setRepeat(0);
                    e.setFrameRate(5);
                    e.setDelay(time);
                    e.setDispose(2);
                    // An empty list adds no frames, but the encoder is still finished and the
                    // result is written.
                    if (strokeBitmaps.size() > 0) {
                        for (int i = 0; i < strokeBitmaps.size(); i++) {
                            e.addFrame(strokeBitmaps.get(i));
                        }
                    }
                    e.finish();
                    File fGif = new File(gifFilePath);
                    FileOutputStream fos = new FileOutputStream(fGif);
                    baos.writeTo(fos);
                    baos.flush();
                    fos.flush();
                    baos.close();
                    fos.close();
                    // The scan request is sent only after both streams are closed, so the scanner
                    // sees the complete file.
                    galleryAddPic(mContext, fGif.getPath());
                    createGifListener.onSuccessful(fGif);
                } catch (Exception e) {
                    createGifListener.onFail();
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * It asks the media scanner to index the file at this path so that it appears in gallery apps.
     */
    private  void galleryAddPic(Context mContext, String photovideopath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(photovideopath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        mContext.sendBroadcast(mediaScanIntent);
    }

    /**
     * 同步相薄目前针对视频
     *
     * @param file
     * @param isVideo 是否是视频
     */
    public  void syncPhotoAlbum(File file, boolean isVideo) {
        if (isVideo) {
            // A video is copied into a fixed folder on external storage and registered there. The
            // original file is left where it was.
            String rootPath = Environment.getExternalStorageDirectory() + File.separator + "UpdateImage/";
            File dirFile = new File(rootPath);
            if (!dirFile.isDirectory()) {
                dirFile.mkdirs();
            }
            // The millisecond timestamp gives each copy its own name, so earlier copies are not
            // overwritten.
            String fileName = "tempFile_" + System.currentTimeMillis() + ".mp4";
            File targetFile = new File(rootPath + File.separator + fileName);
            // When the copy fails, nothing is inserted and the method continues to the closing
            // toast.
            boolean hasCopyFile = FileKit.copyFile(file, targetFile);
            if (hasCopyFile) {
                try {
                    ContentValues values = new ContentValues();
                    // This registers the copy by its file path in the DATA column of the video
                    // table. A failure shows a toast and is logged.
                    values.put(MediaStore.Video.Media.DATA, targetFile.getAbsolutePath());
                    mContext.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                } catch (Exception e) {
                    Toast.makeText(mContext, "同步相册失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        } else {
            try {
                // For images, insertImage adds the image to the store, and the broadcast then asks
                // the scanner to index the original file as well.
                MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                        file.getAbsolutePath(), file.getName(), null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            mContext.sendBroadcast(intent);
        }
        Toast.makeText(mContext, "已保存到相册", Toast.LENGTH_SHORT).show();
    }


    /*
        视频,图片到相册
    */
    public  boolean saveMediaToPhotoAlbum(File file, String fileName, boolean showToast) {
        // This becomes true only when the registration step succeeds. It is the return value and
        // also gates the success toast.
        boolean isSync = false;
        // The suffix check has no dot. GIFs take this path too and are registered in the video
        // table (in the images table from Android 10).
        if (file.getPath().endsWith("mp4") || file.getPath().endsWith("gif")) {
            String rootPath = Environment.getExternalStorageDirectory() + File.separator + "photoAlbum/";
            File dirFile = new File(rootPath);
            if (!dirFile.isDirectory()) {
                dirFile.mkdirs();
            }

            // fileName comes from the caller and sets both the copy's name and, from Android 10,
            // its display name.
            File targetFile = new File(rootPath + File.separator + fileName);
            if (FileKit.copyFile(file, targetFile)) {
                try {
                    ContentValues values = new ContentValues();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // From Android 10 the media store takes no file path: the album gets a copy.
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                        Uri uri = mContext.getContentResolver().insert(fileName.endsWith("gif")
                                ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                        // Any exception from the insert, from opening the stream or from the copy
                        // lands in the catch below, leaving isSync false. The stream is closed by
                        // try-with-resources.
                        try (java.io.OutputStream out = mContext.getContentResolver().openOutputStream(uri)) {
                            java.nio.file.Files.copy(targetFile.toPath(), out);
                        }
                    } else {
                        values.put(MediaStore.Video.Media.DATA, targetFile.getAbsolutePath());
                        mContext.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    isSync = true;
                } catch (Exception e) {
                    ToastUtil.toastShortShow(mContext, "同步相册失败");
                    e.printStackTrace();
                }
            } else {
                ToastUtil.toastShortShow(mContext, "导出失败请重试");
            }
        } else {
            // For anything that is not mp4 or gif, the original file is inserted as an image, and
            // only a FileNotFoundException is caught here.
            try {
                MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                        file.getAbsolutePath(), file.getName(), null);
                isSync = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                ToastUtil.toastShortShow(mContext, "同步相册失败");
            }
            // The scan broadcast is sent whether or not the insert above succeeded.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            mContext.sendBroadcast(intent);
        }
        if (isSync && showToast) {
            ToastUtil.toastShortShow(mContext, "已保存到相册");
        }
        return isSync;
    }

    public Bitmap base64ToBitmap(String imgBase64) {
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException. Bytes that are not
        // an image make decodeByteArray return null.
        byte[] bitmapArray = Base64.decode(imgBase64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);

    }


    /**
     * onFail means either that the data could not be decoded or that a run of identical pixels
     * reached the threshold. onSuccessful(null) means no run did. Both callbacks run on the new
     * thread.
     */
    public  void isSimpleColorImg(final String imgBase64, final float threshold, final OnCreateMediaListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // lastPixel starts at 0, so leading fully transparent pixels (value 0) count
                // toward the first run.
                int sameCount = 0, lastPixel = 0;
                byte[] bitmapArray;
                try {
                    bitmapArray = Base64.decode(imgBase64, Base64.DEFAULT);
                } catch (IllegalArgumentException e) {
                    listener.onFail();
                    return;
                }
                Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                if (bitmap == null) {
                    listener.onFail();
                    return;
                }
                int height = bitmap.getHeight();
                int width = bitmap.getWidth();

                // Pixels are visited column by column. lastPixel carries over between columns, so
                // a run can continue from the bottom of one column into the top of the next.
                for (int x = 0; x < width; x++) {
                    for (int y = 0; y < height; y++) {
                        int pixel = bitmap.getPixel(x, y);
                        if (pixel == lastPixel) {
                            sameCount++;
                        } else {
                            sameCount = 0;
                        }
                        // Example: for a 100×100 image and threshold 0.5, the test trips once
                        // sameCount reaches 5000, that is, after 5001 identical pixels in a row. A
                        // threshold of 0 or below trips on the first pixel, and one above 1 never
                        // trips.
                        if (((float) sameCount / (height * width)) >= threshold) {
                            listener.onFail();
                            return;
                        }
                        lastPixel = pixel;
                    }
                }
                listener.onSuccessful(null);
            }
        }).start();
    }

    /**
     * Same run test run synchronously; it returns true when the image counts as single-coloured
     * or is not a decodable image.
     */
    public static boolean isSimpleColorImg(String imgBase64, float threshold){
        // Unlike the listener form, this does not catch malformed Base64. The
        // IllegalArgumentException reaches the caller.
        byte[] bitmapArray = Base64.decode(imgBase64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        if (bitmap == null) {
            return true;
        }
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        int sameCount = 0, lastPixel = 0;
        // The scan is the same column-by-column run count as the listener form. true here matches
        // onFail there, and false matches onSuccessful.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int pixel = bitmap.getPixel(x, y);
                if (pixel == lastPixel) {
                    sameCount++;
                } else {
                    sameCount = 0;
                }
                if (((float) sameCount / (height * width)) >= threshold) {
                    return true;
                }
                lastPixel = pixel;
            }
        }
        return false;
    }

}
