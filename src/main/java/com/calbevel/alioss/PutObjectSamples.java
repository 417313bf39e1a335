/*
 * Uploads one object to an OSS bucket, either a local file without waiting or an in-memory byte
 * array while blocking the caller. Each constructor fills only its own source field, so the file
 * path or the byte array stays null and the matching upload method must be used. Both uploads
 * share UploadCallback. It logs the outcome, then posts onSuccess or onFail to the main thread
 * through mainHandler, and reads uploadListener only when that post runs.
 */
package com.calbevel.alioss;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * 上传文件或字节数据到OSS
 * The result goes to the UploadListener on the main thread, so listeners may touch views.
 */
public class PutObjectSamples {

    private static final String TAG = "PutObjectSamples";

    private OSS oss;
    private String bucketName;
    private String objectName;
    private String uploadFilePath;
    private byte[] uploadData;
    private UploadListener uploadListener;
    /**
     * Bound to the main looper at construction, so results reach the main thread whichever thread
     * created this object or runs the upload.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 上传本地文件
     */
    public PutObjectSamples(OSS client, String bucketName, String objectName, String uploadFilePath) {
        this.oss = client;
        this.bucketName = bucketName;
        this.objectName = objectName;
        this.uploadFilePath = uploadFilePath;
    }

    /**
     * 上传字节数据
     */
    public PutObjectSamples(OSS client, String bucketName, String objectName, byte[] uploadData) {
        this.oss = client;
        this.bucketName = bucketName;
        this.objectName = objectName;
        this.uploadData = uploadData;
    }

    public void setOnUploadListener(UploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    /**
     * 异步上传本地文件，结果通过UploadListener回调
     */
    public void asyncPutObjectFromLocalFile() {
        PutObjectRequest put = new PutObjectRequest(bucketName, objectName, uploadFilePath);
        // Returns at once; the outcome arrives later through UploadCallback, which reposts it to
        // the main thread.
        oss.asyncPutObject(put, new UploadCallback());
    }

    /**
     * 上传字节数据，上传结束后才返回（需在子线程中调用）
     */
    public void putObjectFromByteArray(String objectKey) {
        // The key comes from the objectKey argument, not from objectName, so one instance can
        // upload its bytes under different names.
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, uploadData);
        OSSAsyncTask<PutObjectResult> task = oss.asyncPutObject(put, new UploadCallback());
        // Blocks the calling thread until the task ends; the listener is still reached only
        // through the main-thread post, never on this thread.
        task.waitUntilFinished();
    }

    private class UploadCallback implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
        @Override
        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            Log.d(TAG, "upload success: " + request.getObjectKey() + " ETag: " + result.getETag());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the post runs, so one set after the upload started
                    // is still called; with none set, the result is only logged.
                    if (uploadListener != null) {
                        uploadListener.onSuccess();
                    }
                }
            });
        }

        @Override
        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
            // The SDK reports a local failure in clientException and an error reply from the
            // server in serviceException; either may be null, so each is checked.
            if (clientException != null) {
                clientException.printStackTrace();
            }
            if (serviceException != null) {
                Log.e(TAG, "upload failed: " + serviceException.getErrorCode() + " " + serviceException.getRawMessage());
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (uploadListener != null) {
                        uploadListener.onFail();
                    }
                }
            });
        }
    }

    /**
     * 上传结果回调（主线程）
     */
    public interface UploadListener {
        void onSuccess();

        void onFail();
    }
}
