// Part of the backend stand-in (see StubServer): the portal's file upload. A multipart upload is kept in a temp dir
// and served back under files/upload/.
package server;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StubServer.Call;
import server.StubServer.Fail;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class Uploads {
    static final String PREFIX = "upload/";
    private static Path dir;

    static void register() {
        StubServer.route(Uploads::upload, "portal/upload/publicFile", "portal/upload/publicImage", "portal/upload/privateResource");
    }

    static synchronized Path dir() {
        try {
            if (dir == null) dir = Files.createTempDirectory("stub-uploads");
            return dir;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The fields of a multipart body: text parts as strings, a file part as its bytes plus "<name>Name", its file name. */
    static JSONObject parts(byte[] body, String contentType) {
        JSONObject params = new JSONObject(true);
        String boundary = "--" + find(contentType, "boundary=\"?([^\";]+)");
        String text = new String(body, ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            String name = head < 0 ? null : find(part.substring(0, head), " name=\"([^\"]*)\"");
            if (name == null) continue;
            String file = find(part.substring(0, head), "filename=\"([^\"]*)\"");
            byte[] content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length()).getBytes(ISO_8859_1);
            if (file == null) {
                params.put(name, new String(content, UTF_8));
            } else {
                params.put(name, content);
                params.put(name + "Name", file);
            }
        }
        return params;
    }

    private static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    private static Object upload(Call c) throws Fail {
        byte[] content = c.params().getObject("file", byte[].class);
        if (content == null || content.length == 0) throw new Fail("9001", "上传文件为空");
        String original = c.params().getString("fileName"), ext = original == null || original.lastIndexOf('.') < 0 ? "" : original.substring(original.lastIndexOf('.'));
        String name = UUID.randomUUID() + ext;
        try {
            Files.write(dir().resolve(name), content);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        JSONObject datas = new JSONObject(true);
        datas.put("path", c.base() + "files/" + PREFIX + name); // the app keeps and shows path as the file's address (head portrait, feedback images)
        datas.put("fileUrl", c.base() + "files/" + PREFIX + name);
        return datas;
    }
}
