// Stand-in for the object-storage service (Alibaba OSS) the app uploads its ID-card and face photos to.
// The OSS SDK, with this server as its HTTP proxy, sends PUT http://<bucket>.<endpoint host>/<key>;
// the body is kept as <root>/<bucket>/<key> (root: system property zslx.oss.root, else a temp dir).
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public final class OssStub {
    private static File root;

    private static synchronized File root() throws IOException {
        if (root == null) {
            String r = System.getProperty("zslx.oss.root");
            root = (r != null ? new File(r) : Files.createTempDirectory("zslx-oss").toFile()).getCanonicalFile();
        }
        return root;
    }

    /** Where the object bucket/key is (or would be) stored. */
    public static File ossFile(String bucket, String key) {
        try {
            File f = new File(new File(root(), bucket), key).getCanonicalFile();
            if (!f.getPath().startsWith(root().getPath() + File.separator)) throw new IllegalArgumentException("bad key " + key);
            return f;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stores the body of any PUT without checking the Authorization signature, unlike OSS, which
     * rejects a request whose signature does not match its credentials.
     */
    static void put(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
        String bucket = host == null ? "" : host.split("[.:]")[0];
        String key = uri.getPath().replaceFirst("^/+", "");
        byte[] body = BackendStub.readAll(ex.getRequestBody());
        if (bucket.isEmpty() || key.isEmpty()) {
            ex.sendResponseHeaders(400, -1);
            return;
        }
        File f = ossFile(bucket, key);
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(body);
        }
        StringBuilder etag = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("MD5").digest(body)) etag.append(String.format("%02X", b));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ex.getResponseHeaders().set("ETag", "\"" + etag + "\"");
        ex.getResponseHeaders().set("x-oss-request-id", BackendStub.digits(24));
        ex.sendResponseHeaders(200, -1);
        System.out.println("[oss] stored " + bucket + "/" + key + " (" + body.length + " bytes)");
    }

    /** STS-style temporary credentials for the SDK's OSSAuthCredentialsProvider, valid one hour. */
    static Map<String, Object> sts() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The key id, secret and token are random strings that nothing in this stub checks, unlike
        // real STS credentials, which OSS verifies on each request.
        return BackendStub.map("StatusCode", 200, "AccessKeyId", "STS." + word(16), "AccessKeySecret", word(30),
                "SecurityToken", word(64), "Expiration", f.format(new Date(System.currentTimeMillis() + 3600 * 1000L)));
    }

    private static String word(int n) {
        String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder b = new StringBuilder();
        while (b.length() < n) b.append(abc.charAt(BackendStub.RND.nextInt(abc.length())));
        return b.toString();
    }
}
