// Part of the backend stand-in (see StubServer): the community (fz/community/...). Topics, their replies and their
// authors come from data/community; what users do is kept in memory: topics and replies they publish, likes (per user),
// reports and deletions (only of one's own posts). A topic's source (a program) narrows the list to that program's forum.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import server.StubServer.Call;
import server.StubServer.Fail;

public final class CommunityRoutes {
    static final int TOPIC = 1, REPLY = 2, TO_REPLY = 3;
    /** Posts users added (topics and replies, newest last), likes (commentId -> users), reports, deletions. */
    private static final List<JSONObject> added = new CopyOnWriteArrayList<>();
    private static final Map<String, Set<String>> likes = new ConcurrentHashMap<>();
    private static final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    private static final Set<String> deleted = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger ids = new AtomicInteger(500);

    static void register() {
        StubServer.route(CommunityRoutes::hotList, "fz/community/queryHotTopicList");
        StubServer.route(c -> page(topics(c, c.params().getString("source"), null), c), "fz/community/queryTopicList");
        StubServer.route(c -> page(replies(c, required(c, "commentId")), c), "fz/community/queryReplyList");
        StubServer.route(c -> view(c, post(c, required(c, "commentId"))), "fz/community/queryTopicDetail");
        StubServer.route(CommunityRoutes::author, "fz/community/queryAuthorInfo");
        StubServer.route(c -> page(topics(c, c.params().getString("source"), required(c, "userNo")), c), "fz/community/personalHomePage");
        StubServer.route(CommunityRoutes::publish, "fz/community/publish");
        StubServer.route(CommunityRoutes::reply, "fz/community/reply");
        StubServer.route(CommunityRoutes::delete, "fz/community/deleteTopic");
        StubServer.route(CommunityRoutes::like, "fz/community/like");
        StubServer.route(CommunityRoutes::report, "fz/community/reportTopic");
    }

    static void reset() {
        added.clear();
        likes.clear();
        reports.clear();
        deleted.clear();
    }

    /** For tests: the topics and replies users published (text, imageList, source, parentCommentId, userNo, ...). */
    public static List<JSONObject> published() { return added; }

    /** For tests: the reports users sent ({commentId, userNo}). */
    public static List<JSONObject> reports() { return reports; }

    private static String required(Call c, String name) throws Fail {
        String value = c.params().getString(name);
        if (value == null || value.isEmpty()) throw new Fail("9001", "缺少参数" + name);
        return value;
    }

    private static Accounts.User signedIn(Call c) throws Fail { return Accounts.user(c, true); }

    /** Every post not deleted: the data file's, then the users'. */
    private static List<JSONObject> all(Call c) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : ((JSONObject) c.data("community/posts")).getJSONArray("posts")) list.add((JSONObject) o);
        list.addAll(added);
        list.removeIf(p -> deleted.contains(p.getString("commentId")));
        return list;
    }

    private static JSONObject post(Call c, String id) throws Fail {
        for (JSONObject p : all(c)) if (id.equals(p.getString("commentId"))) return p;
        throw new Fail("9998", "帖子不存在或已删除");
    }

    /** Topics, newest first, of one program's forum (source) and/or one author (null: any). */
    private static List<JSONObject> topics(Call c, String source, String userNo) throws Fail {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : all(c)) {
            if (p.getIntValue("type") != TOPIC) continue;
            if (source != null && !source.isEmpty() && !source.equals(p.getString("source"))) continue;
            if (userNo != null && !userNo.equals(p.getString("userNo"))) continue;
            list.add(view(c, p));
        }
        list.sort((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")));
        return list;
    }

    /** A topic's replies, oldest first. */
    private static List<JSONObject> replies(Call c, String topicId) throws Fail {
        post(c, topicId);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : all(c)) if (topicId.equals(p.getString("parentCommentId"))) list.add(view(c, p));
        return list;
    }

    /** The hottest topics (by likes and replies), at most three, under the data file's title. */
    private static Object hotList(Call c) throws Fail {
        List<JSONObject> list = topics(c, null, null);
        list.sort((a, b) -> Integer.compare(b.getIntValue("likeNum") + b.getIntValue("commentNum"), a.getIntValue("likeNum") + a.getIntValue("commentNum")));
        JSONObject datas = new JSONObject(true);
        datas.put("list", new JSONArray(new ArrayList<>(list.subList(0, Math.min(3, list.size())))));
        datas.put("title", ((JSONObject) c.data("community/posts")).getString("hotTitle"));
        return datas;
    }

    /** A post as the app's CommunityPostBean reads it, with its author, counts and the caller's like. */
    private static JSONObject view(Call c, JSONObject p) throws Fail {
        Accounts.User me = Accounts.user(c, false);
        String id = p.getString("commentId");
        JSONObject author = author(c, p.getString("userNo"));
        JSONObject v = new JSONObject(true);
        v.putAll(p);
        v.put("nickname", author.getString("nickname"));
        v.put("headPortrait", author.getString("headPortrait"));
        v.put("userLabel", author.getString("userLable"));
        JSONArray images = p.getJSONArray("imageList") == null ? new JSONArray() : p.getJSONArray("imageList");
        v.put("imageList", images);
        v.put("images", images.isEmpty() ? "" : images.toJSONString()); // the detail page reads it as a JSON list
        v.put("audioList", new JSONArray());
        v.put("audios", "");
        Set<String> liked = likes.getOrDefault(id, Set.of());
        v.put("likeNum", p.getIntValue("likeNum") + liked.size());
        v.put("islike", me != null && liked.contains(me.userNo()) ? 1 : 0);
        int replies = 0;
        for (JSONObject r : all(c)) if (id.equals(r.getString("parentCommentId"))) replies++;
        v.put("commentNum", replies);
        long minutes = Math.max(0, (System.currentTimeMillis() - p.getLongValue("createTime")) / 60000);
        v.put("topicTimeStr", minutes < 1 ? "刚刚" : minutes < 60 ? minutes + "分钟前" : minutes < 1440 ? minutes / 60 + "小时前" : minutes / 1440 + "天前");
        for (String k : new String[]{"parentCommentId", "replyNickname", "replyUserNo", "toHeadPortrait", "toNickname", "toUserNo", "topGlobal", "topicId", "userId", "source"}) {
            if (v.getString(k) == null) v.put(k, "");
        }
        v.putIfAbsent("hotOrder", 0);
        v.putIfAbsent("updateTime", p.getLongValue("createTime"));
        return v;
    }

    /** A community member: a signed-up user by their profile, else the data file's authors. */
    private static JSONObject author(Call c, String userNo) throws Fail {
        JSONObject known = ((JSONObject) c.data("community/posts")).getJSONObject("authors").getJSONObject(userNo);
        if (known != null) return known;
        JSONObject a = new JSONObject(true);
        Accounts.User me = Accounts.user(c, false);
        JSONObject info = me != null && me.userNo().equals(userNo) ? me.info() : new JSONObject();
        a.put("userNo", userNo);
        a.put("nickname", info.getString("nickname") == null ? userNo : info.getString("nickname"));
        a.put("headPortrait", info.getString("headPortrait") == null ? "" : info.getString("headPortrait"));
        a.put("joinTime", 0);
        a.put("userLable", "0");
        return a;
    }

    private static Object author(Call c) throws Fail {
        return author(c, required(c, "userNo"));
    }

    private static JSONObject newPost(Call c, int type) throws Fail {
        Accounts.User me = signedIn(c);
        String text = c.params().getString("text");
        if (text == null || text.isBlank()) throw new Fail("9001", "请添加内容");
        JSONObject p = new JSONObject(true);
        p.put("commentId", "C" + ids.incrementAndGet());
        p.put("type", type);
        p.put("userNo", me.userNo());
        p.put("userId", me.userId());
        p.put("text", text);
        p.put("createTime", System.currentTimeMillis());
        p.put("likeNum", 0);
        return p;
    }

    /** A new topic: text, imageList (uploaded image URLs, at most four) and the program's forum (source). */
    private static Object publish(Call c) throws Fail {
        JSONObject p = newPost(c, TOPIC);
        JSONArray images = c.params().getJSONArray("imageList");
        if (images != null && images.size() > 4) throw new Fail("9001", "最多只能上传四张图片");
        p.put("imageList", images == null ? new JSONArray() : images);
        p.put("source", c.params().getString("source"));
        added.add(p);
        return p.getString("commentId");
    }

    /** A reply to a topic (type 2), or to a reply (type 3: it joins that reply's topic, addressed to its author). */
    private static Object reply(Call c) throws Fail {
        JSONObject to = post(c, required(c, "commentId"));
        boolean toReply = to.getIntValue("type") != TOPIC;
        JSONObject p = newPost(c, toReply ? TO_REPLY : REPLY);
        p.put("parentCommentId", toReply ? to.getString("parentCommentId") : to.getString("commentId"));
        if (toReply) {
            JSONObject author = author(c, to.getString("userNo"));
            p.put("toUserNo", to.getString("userNo"));
            p.put("toNickname", author.getString("nickname"));
            p.put("replyNickname", author.getString("nickname"));
            p.put("replyUserNo", to.getString("userNo"));
        }
        added.add(p);
        return p.getString("commentId");
    }

    private static Object delete(Call c) throws Fail {
        Accounts.User me = signedIn(c);
        JSONObject p = post(c, required(c, "commentId"));
        if (!me.userNo().equals(p.getString("userNo"))) throw new Fail("9998", "只能删除自己的帖子");
        deleted.add(p.getString("commentId"));
        return "";
    }

    /** Likes the post, or takes the like back; answers the caller's like state. */
    private static Object like(Call c) throws Fail {
        Accounts.User me = signedIn(c);
        String id = post(c, required(c, "commentId")).getString("commentId");
        Set<String> users = likes.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet());
        boolean now = users.add(me.userNo()) || !users.remove(me.userNo());
        JSONObject datas = new JSONObject(true);
        datas.put("islike", now ? 1 : 0);
        return datas;
    }

    private static Object report(Call c) throws Fail {
        Accounts.User me = signedIn(c);
        JSONObject r = new JSONObject(true);
        r.put("commentId", post(c, required(c, "commentId")).getString("commentId"));
        r.put("userNo", me.userNo());
        reports.add(r);
        return "";
    }

    /** One page (pageNum, 10 a page) in the list shape the app reads. */
    static JSONObject page(List<?> all, Call c) {
        int size = c.params().getIntValue("pageSize") > 0 ? c.params().getIntValue("pageSize") : 10;
        int num = Math.max(1, c.params().getIntValue("pageNum"));
        JSONObject page = new JSONObject(true);
        page.put("list", new JSONArray(new ArrayList<>(all.subList(Math.min(all.size(), (num - 1) * size), Math.min(all.size(), num * size)))));
        page.put("pageNum", num);
        page.put("pages", Math.max(1, (all.size() + size - 1) / size));
        page.put("total", all.size());
        return page;
    }
}
