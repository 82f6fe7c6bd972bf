package com.fenranor.zslx.frame.aliyun;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.landetro.utilslibs.util.SPUtil;

import java.net.URI;

/**
 * Object storage client. The bucket is served under its own domain (oss-bucket.example, the
 * prefix the screens show images from), so the endpoint is that domain and the SDK puts objects
 * to http://oss-bucket.example/<key>. Temporary credentials come from the app's backend.
 */
public class ALiYunConfig {

    public static final String BUCKET = "oss-bucket";
    public static final String ENDPOINT = "http://oss-bucket.example";
    private static final String API_HOST = "https://m.api-host.example";

    /**
     * Builds the client and stores the bucket under "testBucket"; null when the client can't be
     * built. With the system property zslx.api.host set (e.g. http://127.0.0.1:38080) credentials
     * come from that host and uploads go through it as the HTTP proxy.
     */
    public static OSSClient setAliyunOssConfig(Context context) {
        try {
            ClientConfiguration conf = new ClientConfiguration();
            // HTTPDNS would resolve hosts through a fixed address in the background
            conf.setHttpDnsEnable(false);
            String host = System.getProperty("zslx.api.host");
            String base = host == null ? API_HOST : host;
            if (host != null) {
                URI uri = URI.create(host);
                conf.setProxyHost(uri.getHost());
                conf.setProxyPort(uri.getPort());
            }
            OSSAuthCredentialsProvider provider = new OSSAuthCredentialsProvider(base + "/Fqapi/Oss/sts");
            OSSClient client = new OSSClient(context.getApplicationContext(), ENDPOINT, provider, conf);
            SPUtil.put(context, "testBucket", BUCKET);
            return client;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
