/*
 * Uploads a local file. It builds a multipart body with the signed-in user's uid and token plus
 * the file, hands it to HttpClient.post, and turns HttpClient's reply into OssUploadCallback
 * calls. HttpClient delivers its results on the main thread, so both callback methods run there
 * too.
 */
package com.common.sns.utils;

import com.alibaba.sdk.android.oss.ClientException;
import com.common.sns.bean.BaseBean;
import com.common.sns.callback.RequestCallback;
import com.common.sns.http.HttpClient;
import com.common.sns.oss.OssUploadCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Uploads a picked file to the app's file storage: a multipart POST (field "file") to
 * api/Upload/file, which answers {"code":"0","data":{"url":"..."}}. The URL is the object key
 * the callback gets; getUrl / getFullUrl turn it into the address the file is served at.
 */
public class OssUploader {

    public void upload(final String path, final OssUploadCallback callback) {
        File file = new File(path);
        // The MIME type is guessed only from the file name's extension; an unknown extension gives
        // null, which is then sent as application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        PreferenceUtils user = PreferenceUtils.getInstance();
        // post sends the body exactly as given, so the user_uid and user_token that request adds
        // to form posts have to be added here by hand.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("user_uid", user.getString("user_uid", ""))
                .addFormDataPart("user_token", user.getString("user_token", ""))
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(file, MediaType.parse(type == null ? "application/octet-stream" : type)))
                .build();
        HttpClient.getInstance().post("api/Upload/file", body, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                BaseBean<Map<String, String>> reply = new Gson().fromJson((String) data,
                        new TypeToken<BaseBean<Map<String, String>>>() {
                        }.getType());
                // Success needs both code "0" and a data object; the stored URL is then read from
                // the "url" entry, which can still be null.
                if ("0".equals(reply.getCode()) && reply.getData() != null) {
                    callback.onSuccess(path, data, reply.getData().get("url"));
                } else {
                    callback.onFailure(path, new ClientException(reply.getMsg()), null);
                }
            }

            @Override
            public void onFail(Object error) {
                callback.onFailure(path, new ClientException(String.valueOf(error)), null);
            }
        });
    }

    /**
     * getUrl and getFullUrl return the same thing: HttpClient.getUrl keeps a full http(s) URL and
     * otherwise joins the key to the API base URL.
     */
    public String getUrl(String objectKey) {
        return HttpClient.getUrl(objectKey);
    }

    public String getFullUrl(String objectKey) {
        return HttpClient.getUrl(objectKey);
    }
}
