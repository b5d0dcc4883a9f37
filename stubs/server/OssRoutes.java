// Part of the backend stand-in (see StubServer): Aliyun OSS. app/ali/config/oss hands the app an OSS endpoint on this
// server, named as a custom domain ("localhost": the OSS client puts an IP endpoint's objects through HTTPDNS), so the
// served OSS client's PutObject is an HTTP PUT of /<key>; the object is kept under the uploads dir and served back
// under files/upload/<bucket>/<key>, the public URL the config names.
package server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import server.StubServer.Call;

public final class OssRoutes {
    static final String BUCKET = "oss", KEY_ID = "stub-key";

    static void register() {
        StubServer.route(OssRoutes::config, "app/ali/config/oss");
    }

    private static Object config(Call c) {
        JSONObject datas = new JSONObject(true);
        datas.put("OSS_ACCESS_KEY_ID", KEY_ID);
        datas.put("OSS_ACCESS_KEY_SECRET", "stub-secret");
        datas.put("OSS_ENDPOINT", "http://localhost:" + StubServer.port());
        datas.put("BUCKET_NAME", BUCKET);
        datas.put("OSS_URL", c.base() + "files/" + Uploads.PREFIX + BUCKET + "/");
        datas.put("OSS_CALLBACK_URL", "");
        datas.put("STS_SERVER_URL", "");
        datas.put("LOCATION_CONSTRANT", "");
        return datas;
    }

    /** PutObject: the body is kept as the object; answered with its ETag, as OSS does. Unsigned requests get 403. */
    static void put(HttpExchange ex, String path) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Path dir = Uploads.dir().resolve(BUCKET), f = dir.resolve(path).normalize();
        int code = auth == null || !auth.startsWith("OSS " + KEY_ID + ":") ? 403 : !f.startsWith(dir) || path.isEmpty() ? 404 : 200;
        if (code == 200) {
            Files.createDirectories(f.getParent());
            Files.write(f, body);
            ex.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
        }
        StubServer.log("PUT /" + path + " -> " + code);
        ex.getResponseHeaders().set("x-oss-request-id", Long.toHexString(System.nanoTime()));
        ex.sendResponseHeaders(code, -1);
    }

    private static String md5(byte[] body) {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(body)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
