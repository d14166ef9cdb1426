// Stand-in for the Aliyun OSS SDK's OSSData: an object of a bucket. uploadInBackground PUTs its bytes to
// http://<bucket>.oss.example/<key> on a background thread (the JVM's proxy setting decides where that
// host is), reporting progress after each 1 KiB sent, then success on a 2xx answer, else failure.
package com.aliyun.mbaas.oss.storage;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OSSData {
    private static final int CHUNK_SIZE = 1024;
    private OSSBucket ossBucket;
    private String objectKey;
    private byte[] data;
    private String type;

    public OSSData(OSSBucket ossBucket, String objectKey) {
        this.ossBucket = ossBucket;
        this.objectKey = objectKey;
    }

    public void setData(byte[] data, String type) {
        this.data = data;
        this.type = type;
    }

    public void uploadInBackground(final SaveCallback saveCallback) {
        new Thread() {
            @Override
            public void run() {
                int responseCode;
                try {
                    // No credentials or signature are sent, unlike the Aliyun OSS SDK, whose
                    // uploads are signed with the access keys set for it.
                    URL url = new URL("http://" + ossBucket.getBucketName() + ".oss.example/" + objectKey);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("PUT");
                    connection.setDoOutput(true);
                    connection.setFixedLengthStreamingMode(data.length);
                    connection.setRequestProperty("Content-Type", type);
                    OutputStream outputStream = connection.getOutputStream();
                    for (int sent = 0; sent < data.length; ) {
                        int count = Math.min(CHUNK_SIZE, data.length - sent);
                        outputStream.write(data, sent, count);
                        outputStream.flush();
                        sent += count;
                        saveCallback.onProgress(objectKey, sent, data.length);
                    }
                    outputStream.close();
                    responseCode = connection.getResponseCode();
                    connection.disconnect();
                } catch (IOException e) {
                    saveCallback.onFailure(objectKey, new OSSException("upload of " + objectKey + " failed", e));
                    return;
                }
                if (2 == responseCode / 100) {
                    saveCallback.onSuccess(objectKey);
                } else {
                    saveCallback.onFailure(objectKey, new OSSException("upload of " + objectKey + " answered " + responseCode, null));
                }
            }
        }.start();
    }
}
