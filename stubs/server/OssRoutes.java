// Part of the backend stand-in (see StubServer): Aliyun OSS. app/ali/config/oss hands the app an OSS endpoint on this
// server, named as a custom domain ("localhost": the OSS client puts an IP endpoint's objects through HTTPDNS), so the
// served OSS client's PutObject is an HTTP PUT of /<key>; the object is kept under the uploads dir and served back
// under files/upload/<bucket>/<key>, the public URL the config names. Its STS_SERVER_URL, app/ali/sts on this server,
// issues a fresh temporary key (id, secret, security token) that expires in an hour, in the JSON the OSS client reads,
// and a PUT is taken only when signed with such a key, not yet expired, and carrying its token.
package server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import server.StubServer.Call;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class OssRoutes {
    static final String BUCKET = "oss", KEY_ID = "stub-key";
    /** The temporary keys issued, by id: each one's security token and expiry. */
    private static final Map<String, Temporary> ISSUED = new ConcurrentHashMap<>();
    /** The key id that signed the PUT of each object kept, by object key. */
    private static final Map<String, String> SIGNERS = new ConcurrentHashMap<>();

    private record Temporary(String token, Instant expiry) {}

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
        datas.put("STS_SERVER_URL", c.base() + "app/ali/sts");
        datas.put("LOCATION_CONSTRANT", "");
        return datas;
    }

    /** The STS server: answers app/ali/sts (any other path: false) with a fresh temporary key, as Aliyun STS does. */
    static boolean sts(HttpExchange ex, String path) throws IOException {
        if (!path.equals("app/ali/sts")) return false;
        String id = "STS." + UUID.randomUUID(), token = UUID.randomUUID().toString();
        Instant expiry = Instant.now().plus(1, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS);
        ISSUED.put(id, new Temporary(token, expiry));
        JSONObject reply = new JSONObject(true);
        reply.put("StatusCode", 200);
        reply.put("AccessKeyId", id);
        reply.put("AccessKeySecret", UUID.randomUUID().toString());
        reply.put("SecurityToken", token);
        reply.put("Expiration", expiry.toString());
        byte[] body = reply.toJSONString().getBytes(UTF_8);
        StubServer.log("GET /" + path + " -> " + id);
        StubServer.send(ex, 200, "application/json; charset=utf-8", body);
        return true;
    }

    /** For tests: the id of the key that signed the PUT of an object kept, or null. */
    public static String signer(String key) { return SIGNERS.get(key); }

    /** PutObject: the body is kept as the object; answered with its ETag, as OSS does. A request not signed with a
     *  current temporary key and its security token gets 403. */
    static void put(HttpExchange ex, String path) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String id = auth == null || !auth.startsWith("OSS ") || auth.indexOf(':') < 0 ? "" : auth.substring(4, auth.indexOf(':'));
        Temporary key = ISSUED.get(id);
        boolean signed = key != null && key.expiry().isAfter(Instant.now()) && key.token().equals(ex.getRequestHeaders().getFirst("x-oss-security-token"));
        Path dir = Uploads.dir().resolve(BUCKET), f = dir.resolve(path).normalize();
        int code = !signed ? 403 : !f.startsWith(dir) || path.isEmpty() ? 404 : 200;
        if (code == 200) {
            Files.createDirectories(f.getParent());
            Files.write(f, body);
            SIGNERS.put(path, id);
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
