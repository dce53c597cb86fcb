package com.common.sns.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

/**
 * Result of OssUploader.upload, on the main thread. request is the local file path; on success
 * result is the server's reply and objectKey the stored file's URL (see OssUploader.getUrl).
 */
public interface OssUploadCallback {
    void onSuccess(Object request, Object result, String objectKey);

    /**
     * OssUploader always passes a null serviceException; the message travels in clientException.
     */
    void onFailure(Object request, ClientException clientException, ServiceException serviceException);
}
