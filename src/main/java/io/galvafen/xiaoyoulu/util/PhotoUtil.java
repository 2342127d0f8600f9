/*
 * Static photo helpers. takePhoto and cropPhoto each make a fresh temp file, start a system
 * activity that writes there, and return the file, which the caller must keep and read in
 * onActivityResult under the matching request code. Both bitmap readers decode twice, first for
 * size to choose a power-of-two sample size, then for pixels. Both then pass the result through
 * rotate to apply the EXIF orientation.
 */
package io.galvafen.xiaoyoulu.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import io.galvafen.library.Config;
import io.galvafen.library.util.log.Logger;
import io.galvafen.library.util.log.LoggerFactory;
import io.galvafen.xiaoyoulu.ui.widget.ZoomImgActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 拍照, 裁剪, 图片读取与保存
 */
public class PhotoUtil {

    private static Logger logger = LoggerFactory.getLogger(PhotoUtil.class);

    /**
     * 拍照与裁剪的 requestCode, 调用页在 onActivityResult 中按它们处理
     */
    public static final int REQUEST_CODE_CAMERA = 666;
    public static final int REQUEST_CODE_CROP = 999;

    /**
     * 常规图片的最长边, 小图按 480x800 取样
     */
    private static final int REGULAR_MAX_SIDE = 1280;
    private static final int SMALL_WIDTH = 480;
    private static final int SMALL_HEIGHT = 800;

    /**
     * Atomic, so names made on several threads at once still differ.
     */
    private static final AtomicInteger sequence = new AtomicInteger();

    /**
     * 打开相机拍照, 照片写入返回的文件
     */
    public static File takePhoto(Activity activity) {
        File file = getTempFile();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full-size photo to this file; the file does not exist until it
        // does.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
        return file;
    }

    /**
     * 裁剪成 size x size 的正方形, 结果写入返回的文件
     */
    public static File cropPhoto(Activity activity, Uri uri, int size) {
        File file = getTempFile();
        // An implicit intent; if no installed app handles this action, starting it throws
        // ActivityNotFoundException.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("scale", true);
        // The cropped image is read back from the output file, not from the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, REQUEST_CODE_CROP);
        return file;
    }

    /**
     * 全屏查看图片
     */
    public static void zoomImg(ImageView imageView, Activity activity, String url) {
        Intent intent = new Intent(activity, ZoomImgActivity.class);
        intent.putExtra("url", url);
        ActivityOptions options = ActivityOptions.makeScaleUpAnimation(imageView, 0, 0,
                imageView.getWidth(), imageView.getHeight());
        activity.startActivity(intent, options.toBundle());
    }

    /**
     * 读取图片, 最长边不超过 1280, 按拍摄方向摆正
     */
    public static Bitmap getRegularBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the dimensions; they are -1 for an unreadable file, which leaves the sample
        // size at 1 and makes the real decode return null.
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        // For example, with 4000x3000, 4000/2 = 2000 is still above 1280 and 4000/4 = 1000 is not,
        // so the sample size is 4 and the bitmap is about 1000x750.
        while (side / options.inSampleSize > REGULAR_MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return rotate(BitmapFactory.decodeFile(path, options), path);
    }

    /**
     * 读取压缩后的小图(按 480x800 取样), 按拍摄方向摆正
     */
    public static Bitmap getSmallBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Halves only while both sides stay at least 480x800. For 3000x4000 the steps are 2
        // (1500x2000) and 4 (750x1000), then 375 < 480 stops. For landscape 4000x3000 it stops at
        // 2, because 750 < 800.
        while (options.outWidth / (options.inSampleSize * 2) >= SMALL_WIDTH
                && options.outHeight / (options.inSampleSize * 2) >= SMALL_HEIGHT) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return rotate(BitmapFactory.decodeFile(path, options), path);
    }

    /**
     * 把图片存为 JPEG
     *
     * @return 写入的文件, 图片为空或写入失败时为 null
     */
    public static File seveBitmapFile(Bitmap bitmap, File file) {
        if (bitmap == null) {
            return null;
        }
        try {
            OutputStream out = new FileOutputStream(file);
            // Always JPEG at quality 80, whatever extension the file name has.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return file;
        } catch (IOException e) {
            logger.e("保存图片失败:" + e);
            // Removes the partly written file before returning null.
            file.delete();
            return null;
        }
    }

    /**
     * 图片临时目录下的新文件(上传或注册完成后整个目录会被清掉)
     */
    public static File getTempFile() {
        return new File(Config.getImagePath(), newFileName());
    }

    /**
     * 相册(Pictures/xiaoyoulu)下的新文件, 保存的图片放在这里
     */
    public static File getImageFile() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "xiaoyoulu");
        dir.mkdirs();
        return new File(dir, newFileName());
    }

    private static String newFileName() {
        return "IMG_" + System.currentTimeMillis() + "_" + sequence.incrementAndGet() + ".jpg";
    }

    private static Bitmap rotate(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return null;
        }
        int degree = 0;
        try {
            // Only the three plain turns are handled; flipped orientations and a missing tag leave
            // degree at 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            // An unreadable EXIF header is logged and the bitmap comes back unturned.
            logger.e("读取图片方向失败:" + e);
        }
        if (degree == 0) {
            // No turn returns the same object; otherwise a new bitmap is made and the original is
            // not recycled.
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // A 90 or 270 turn swaps the sides, so 1000x750 becomes 750x1000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
