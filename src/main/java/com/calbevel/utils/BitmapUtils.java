/*
 * Launches the camera, gallery picker and system crop screen under fixed request codes, and
 * prepares the images they return. Camera and crop write to a Uri the caller supplies, so the
 * caller's onActivityResult matches the request code and then reads that Uri with
 * decodeUriAsBitmap. reviewPicRotate reads the EXIF orientation from a file path and turns the
 * decoded bitmap upright. extractThumbnail then shrinks it by width while keeping the aspect
 * ratio.
 */
package com.calbevel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具：拍照、相册、裁剪、解码、旋转、缩放
 * 请求码：1相册选取，2拍照，3裁剪
 */
public class BitmapUtils {

    /**
     * The three codes differ so that one onActivityResult can tell gallery, camera and crop
     * results apart.
     */
    public static final int REQUEST_LOCAL_IMAGE = 1;
    public static final int REQUEST_CAMERA_IMAGE = 2;
    public static final int REQUEST_CROP_IMAGE = 3;

    private static final String IMAGE_UNSPECIFIED = "image/*";

    /**
     * 拍照，照片写入outputUri
     */
    public static void openCameraImage(Activity activity, Uri outputUri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera stores the full-size photo at outputUri, so the caller
        // reads the image from there rather than from the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        activity.startActivityForResult(intent, REQUEST_CAMERA_IMAGE);
    }

    /**
     * 从相册选取图片
     */
    public static void openLocalImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        activity.startActivityForResult(intent, REQUEST_LOCAL_IMAGE);
    }

    /**
     * 系统裁剪，1:1，结果写入outputUri
     */
    public static void startCrop(Uri uri, Uri outputUri, Activity activity) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        // Lets the crop activity read the source uri, which may be a content uri that another app
        // owns.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        // The cropped image goes to outputUri instead of coming back in the extras.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, REQUEST_CROP_IMAGE);
    }

    /**
     * 由Uri解码图片，失败返回null
     */
    public static Bitmap decodeUriAsBitmap(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // decodeStream gives null for data it cannot decode, so null means either no stream or
            // an undecodable image; the finally block closes the stream on both paths.
            return BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 按照片的EXIF方向把图片转正
     */
    public static Bitmap reviewPicRotate(Bitmap bitmap, String path) {
        // A degree of 0, which also comes back when EXIF cannot be read, returns the very same
        // bitmap object; any other degree produces a new bitmap.
        int degree = readPictureDegree(path);
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Rotating by 90 or 270 swaps width and height, e.g. 4000x3000 becomes 3000x4000;
        // filtering smooths the resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 读取照片EXIF中的旋转角度
     */
    private static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Normal, undefined and mirrored orientations all count as no rotation.
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 等比缩放到宽度不超过maxWidth（像素），较小的图片原样返回
     */
    public static Bitmap extractThumbnail(Context context, Bitmap bitmap, int maxWidth) {
        if (bitmap == null || bitmap.getWidth() <= maxWidth) {
            return bitmap;
        }
        // The float cast avoids integer division: 4000x3000 with maxWidth 1000 gives
        // round(3000*1000/4000f)=750. Math.max stops a very wide image from getting height 0, e.g.
        // 10000x1 scaled to 100 wide rounds 0.01 to 0, which is raised to 1.
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) maxWidth / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
    }
}
