/*
 * Turns image files into smaller forms: a Base64 JPEG string, a downsampled Bitmap, or a
 * downsampled JPEG copy in the directory given by FileCacheUtils.getTempPath(). Each
 * saveSmallPicture overload calls the matching getSmallBitmap, which decodes the file twice. The
 * first pass reads only the dimensions, calculateInSampleSize turns them into a sample step, and
 * the second pass decodes the pixels at that step. The other helpers delete a file, ask the media
 * scanner to index one, and create an album folder under the public Pictures directory. No state
 * is kept between calls.
 */
package com.privero.gw.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/*
 * 图片工具类
 */
public class ImageCompressUtil {

    /**
     * Decodes at full size, then writes JPEG at quality 40; Base64.DEFAULT inserts line breaks
     * into the returned text. A missing or undecodable file gives null.
     */
    public static String bitmapToString(String filePath) {

        Bitmap bm = BitmapFactory.decodeFile(filePath);
        if (bm == null) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        bm.compress(Bitmap.CompressFormat.JPEG, 40, baos);

        byte[] b = baos.toByteArray();

        return Base64.encodeToString(b, Base64.DEFAULT);

    }

    /**
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return 计算出 图片的缩放值
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, float reqWidth, float reqHeight) {

        // 返回原图大小
        final int height = options.outHeight;
        final int width = options.outWidth;

        Log.e("tag", "原始宽度：" + width + " 请求宽度：" + reqWidth);
        Log.e("tag", "原始高度：" + height + " 请求高度：" + reqHeight);

        int inSampleSize = 1;
        // A step is taken only when a side exceeds the request, and the smaller of the two rounded
        // ratios is used. For a 2000x4000 image asked at 480x800, the ratios are round(4.17)=4 and
        // round(5.0)=5, so the step is 4. An unread image, with sizes of -1 or 0, skips the branch
        // and gets 1. For a real image, a zero request makes the float division infinite, and
        // Math.round then gives Integer.MAX_VALUE.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            int heightRatio = Math.round(height / reqHeight);
            int widthRatio = Math.round(width / reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will
            // guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        Log.e("tag", "计算结果：" + inSampleSize);
        return inSampleSize;
    }

    /**
     * 根据路径获得图片并压缩，返回bitmap用于显示
     *
     * @param imgSrcPath
     * @throws FileNotFoundException
     */
    public static Bitmap getSmallBitmap(String imgSrcPath, int width, int height) throws FileNotFoundException {
        Bitmap bitmap = null;

        // If either side is zero, both fall back to 480x800, so a given width is dropped when only
        // the height is zero; this also keeps calculateInSampleSize from dividing by zero.
        if (width == 0 || height == 0) {
            width = 480;
            height = 800;
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This bounds-only pass allocates no pixels. It fills only outWidth and outHeight, which
        // are set to -1 when the file can't be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgSrcPath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, width, height);

        // Decode bitmap with inSampleSize set
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inInputShareable = true;
        options.inPurgeable = true;
        // With RGB_565 set above (two bytes per pixel, no alpha), clearing inJustDecodeBounds
        // makes the next decode return pixels; left true, the decode would return no bitmap again.
        options.inJustDecodeBounds = false;

        // An OutOfMemoryError is logged and swallowed, so the caller gets null, just as for an
        // unreadable file.
        try {
            bitmap = BitmapFactory.decodeFile(imgSrcPath, options);
        } catch (OutOfMemoryError e) {
            Log.e("OOM", "oom = " + e);
        }

        return bitmap;
    }

    /**
     * 根据路径获得图片并压缩，返回bitmap用于显示
     *
     * @param imgSrcPath
     * @throws FileNotFoundException
     */
    public static Bitmap getSmallBitmap(String imgSrcPath, float fraction) throws FileNotFoundException {
        Bitmap bitmap = null;

        // The request is a fraction of the image's own size, so the step is about 1/fraction. For
        // example, a 3000x2000 image at 0.5 asks for 1500x1000, both ratios are 2, and the step is
        // 2. A fraction of 1 or more leaves the step at 1.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgSrcPath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, options.outWidth * fraction, options.outHeight * fraction);

        // Decode bitmap with inSampleSize set
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inInputShareable = true;
        options.inPurgeable = true;
        options.inJustDecodeBounds = false;

        try {
            bitmap = BitmapFactory.decodeFile(imgSrcPath, options);
        } catch (OutOfMemoryError e) {
            Log.e("OOM", "oom = " + e);
        }

        return bitmap;
    }

    /**
     * 图片等比例压缩
     *
     * @param imgSrcPath 原图的路径
     * @return 生成的图片的路径
     */
    public static String saveSmallPicture(String imgSrcPath, float fraction) {
        String imgDstPath = null;
        if (imgSrcPath != null) {
            FileOutputStream fos;
            try {

                File srcFile = new File(imgSrcPath);

                // The fraction goes before the source name: 0.5 and a.jpg give small_0.5a.jpg, so
                // the same source and fraction overwrite the same temp file.
                String fileName = "small_" + fraction + srcFile.getName();

                Bitmap bm = getSmallBitmap(imgSrcPath, fraction);
                if (bm != null) {
                    File dstFile = new File(FileCacheUtils.getTempPath(), fileName);
                    fos = new FileOutputStream(dstFile);
                    bm.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                    fos.close();

                    // The bitmap is recycled once the JPEG at quality 80 is written, which frees
                    // its pixels; only the file remains.
                    if (bm != null && !bm.isRecycled()) {
                        bm.recycle();
                        System.gc();
                        Log.e("tag", "回收bitmap");
                    }

                    imgDstPath = dstFile.getAbsolutePath();
                }
            } catch (Exception e) {
                // Any exception, such as FileOutputStream failing on a missing temp directory, is
                // logged and makes the method return null.
                Log.e("tag", "error", e);
                imgDstPath = null;
            }

        } else {
            Log.e("tag", "PictureUtil --- filePath为空");
        }

        return imgDstPath;
    }

    public static String saveSmallPicture(String imgSrcPath, int width, int height) {
        String imgDstPath = null;
        if (imgSrcPath != null) {
            FileOutputStream fos;
            try {

                File srcFile = new File(imgSrcPath);

                // The name uses the size as passed, before getSmallBitmap applies its defaults, so
                // 0 and 0 give small_0x0a.jpg although the copy is decoded for 480x800.
                String fileName = "small_" + width + "x" + height + srcFile.getName();


                Bitmap bm = getSmallBitmap(imgSrcPath, width, height);
                if (bm != null) {
                    File dstFile = new File(FileCacheUtils.getTempPath(), fileName);
                    fos = new FileOutputStream(dstFile);
                    bm.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                    fos.close();

                    if (bm != null && !bm.isRecycled()) {
                        bm.recycle();
                        System.gc();
                        Log.e("tag", "回收bitmap");
                    }

                    imgDstPath = dstFile.getAbsolutePath();
                }
            } catch (Exception e) {
                Log.e("tag", "error", e);
                imgDstPath = null;
            }

        } else {
            Log.e("tag", "PictureUtil --- filePath为空");
        }

        return imgDstPath;
    }

    // 删除临时文件
    public static void deleteTempFile(String path) {
        // A missing file is left alone, and the result of delete() is ignored.
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    public static void galleryAddPic(Context cxt, String path) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(path);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        cxt.sendBroadcast(mediaScanIntent);
    }

    /**
     * 取SD卡路径
     **/
    public static File getAlbumDir() {
        // The folder is returned whether or not mkdirs() succeeds, so it may not exist.
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                getAlbumName());
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        return storageDir;
    }

    public static String getAlbumName() {
        return "lala";
    }

}
