// Stand-in for the Aliyun OSS SDK's OSSBucket: names the bucket that uploads go to.
package com.aliyun.mbaas.oss.storage;

public class OSSBucket {
    private String bucketName;

    public OSSBucket(String bucketName) {
        this.bucketName = bucketName;
    }

    String getBucketName() {
        return bucketName;
    }
}
