/*
 * Wraps one upload. The constructor stores client, bucket, key, path and listener, and
 * asyncPutObjectFromLocalFile turns them into a PutObjectRequest handed to the client's
 * asynchronous put, which returns at once. The SDK's callback maps success to result() and any
 * client or service error to failure().
 */
package com.fenranor.zslx.frame.aliyun;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * Uploads one local file as objectKey. The listener is called on the SDK's background thread.
 */
public class OSSPutImage {

    /**
     * Neither callback carries data, so a caller tells uploads apart only by which listener it
     * passed.
     */
    public interface OnUploadResult {
        void result();

        void failure();
    }

    private OSSClient mOSSClient;
    private String mBucket;
    private String mObjectKey;
    private String mLocalPath;
    /**
     * Called without a null check in both callbacks, so it must be non-null.
     */
    private OnUploadResult mListener;

    public OSSPutImage(OSSClient ossClient, String bucket, String objectKey, String localPath, OnUploadResult listener) {
        mOSSClient = ossClient;
        mBucket = bucket;
        mObjectKey = objectKey;
        mLocalPath = localPath;
        mListener = listener;
    }

    /**
     * Each call starts a new upload of the same file to the same key.
     */
    public void asyncPutObjectFromLocalFile() {
        PutObjectRequest put = new PutObjectRequest(mBucket, mObjectKey, mLocalPath);
        mOSSClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                mListener.result();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                mListener.failure();
            }
        });
    }
}
