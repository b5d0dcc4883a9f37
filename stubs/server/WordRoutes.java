// Part of the backend stand-in (see StubServer): the dictionary (fz/word/queryInfo/v2, from data/words/dict.json,
// with each user's free look-ups of the day counted), the notes on a lesson's lines (user/note/*, capacity from
// data/words/notes.json for users without VIP) and the sentence book (user/sentence/*). Notes and sentences are
// kept per user in memory. The word book itself is FanzhuanRoutes' (fz/word/book/*), which finds dictionary words here.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import server.StubServer.Call;
import server.StubServer.Fail;

public final class WordRoutes {
    /** What one user keeps: look-ups per day, notes (newest last) and sentences. */
    public static final class Book {
        public final Map<LocalDate, Integer> lookups = new ConcurrentHashMap<>();
        public final List<JSONObject> notes = new CopyOnWriteArrayList<>();
        public final List<JSONObject> sentences = new CopyOnWriteArrayList<>();
    }

    private static final Map<String, Book> books = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger(1000);
    /** The note fields the app sends (AddNoteRequestBean) that the server keeps. */
    private static final Set<String> NOTE_FIELDS = Set.of("fileName", "srtIndex", "startPos", "endPos", "tagWords",
            "noteDetail", "content", "enContent", "length", "type");

    static void register() {
        StubServer.route(WordRoutes::lookUp, "fz/word/queryInfo/v2");
        StubServer.route(WordRoutes::addNote, "user/note/add");
        StubServer.route(WordRoutes::updateNote, "user/note/update");
        StubServer.route(WordRoutes::removeNote, "user/note/remove");
        StubServer.route(WordRoutes::overview, "user/note/overview");
        StubServer.route(c -> ofFile(book(c).notes, c), "user/note/list");
        StubServer.route(c -> page(book(c).notes, c), "user/note/list/all");
        StubServer.route(WordRoutes::addSentence, "user/sentence/add");
        StubServer.route(c -> ofFile(book(c).sentences, c), "user/sentence/list");
        StubServer.route(c -> page(book(c).sentences, c), "user/sentence/list/all");
        StubServer.route(WordRoutes::removeSentence, "user/sentence/remove");
    }

    static void reset() {
        books.clear();
    }

    /** For tests: what the user keeps. */
    public static Book book(String userNo) {
        return books.computeIfAbsent(userNo, u -> new Book());
    }

    private static Book book(Call c) throws Fail {
        return book(Accounts.user(c, true).userNo());
    }

    private static JSONObject dict(Call c) { return (JSONObject) c.data("words/dict"); }

    private static JSONObject entry(Call c, String field, String value) {
        for (Object o : dict(c).getJSONArray("words")) {
            JSONObject w = (JSONObject) o;
            if (value != null && value.equalsIgnoreCase(w.getString(field))) return w;
        }
        return null;
    }

    /** A dictionary word as a word-book row (UnitWordsTab), or null if the dictionary lacks it. */
    static JSONObject bookWord(Call c, String wordNo) {
        JSONObject w = entry(c, "wordNo", wordNo);
        if (w == null) return null;
        JSONObject row = new JSONObject(true);
        row.put("wordNo", w.getString("wordNo"));
        row.put("word", w.getString("word"));
        row.put("wordPhoneticSymbol", w.getString("usphone"));
        List<String> meanings = new ArrayList<>();
        for (Object t : w.getJSONArray("trans")) meanings.add(((JSONObject) t).getString("pos") + ". " + ((JSONObject) t).getString("tranCn"));
        row.put("wordInterpretation", String.join("\n", meanings));
        row.put("wordAudioUrl", w.getString("usspeech"));
        return row;
    }

    private static boolean vip(Accounts.User u) {
        return u.info().getIntValue("vipFlag") == 1;
    }

    /** A word's card ("word"); a user without VIP has the day's free look-ups, counted here. 9998 for an unknown word. */
    private static Object lookUp(Call c) throws Fail {
        String word = c.params().getString("word");
        JSONObject w = entry(c, "word", word == null ? null : word.trim());
        if (w == null) throw new Fail("9998", "未查到该单词");
        Accounts.User u = Accounts.user(c, false);
        int free = dict(c).getIntValue("dailyFreeLookups");
        if (u != null) {
            int used = book(u.userNo()).lookups.merge(LocalDate.now(), 1, Integer::sum);
            free = vip(u) ? Integer.MAX_VALUE : Math.max(0, free - used);
        }
        JSONObject card = (JSONObject) w.clone();
        card.put("first", 0);
        card.put("freeCount", free);
        return card;
    }

    private static JSONObject notesConfig(Call c) { return (JSONObject) c.data("words/notes"); }

    private static Object overview(Call c) throws Fail {
        Accounts.User u = Accounts.user(c, true);
        JSONObject datas = new JSONObject(true);
        datas.put("userCount", book(u.userNo()).notes.size());
        datas.put("vip", vip(u));
        datas.put("maxCount", notesConfig(c).getIntValue("maxCount"));
        return datas;
    }

    /** Copies the posted note fields, with the lesson's title and icon when the lesson is known. */
    private static JSONObject note(Call c, JSONObject into) {
        for (String k : NOTE_FIELDS) if (c.params().containsKey(k)) into.put(k, c.params().get(k));
        JSONObject lesson = notesConfig(c).getJSONObject("lessons").getJSONObject(into.getString("fileName"));
        if (lesson != null) into.putAll(lesson);
        into.put("updateTime", System.currentTimeMillis());
        return into;
    }

    private static Object addNote(Call c) throws Fail {
        Accounts.User u = Accounts.user(c, true);
        Book b = book(u.userNo());
        if (!vip(u) && b.notes.size() >= notesConfig(c).getIntValue("maxCount")) throw new Fail("9998", "笔记数量已达上限");
        JSONObject n = new JSONObject(true);
        n.put("id", ids.incrementAndGet());
        n.put("userNo", u.userNo());
        b.notes.add(note(c, n));
        merged(c, b, n);
        return n;
    }

    /** The notes named in "removeIds" (merged into note n) go. */
    private static void merged(Call c, Book b, JSONObject n) {
        String removed = c.params().getString("removeIds");
        if (removed != null) for (String id : removed.split(",")) {
            if (!id.isBlank() && Integer.parseInt(id.trim()) != n.getIntValue("id")) b.notes.removeIf(x -> x.getIntValue("id") == Integer.parseInt(id.trim()));
        }
    }

    private static JSONObject find(List<JSONObject> list, int id) throws Fail {
        for (JSONObject n : list) if (n.getIntValue("id") == id) return n;
        throw new Fail("9998", "笔记不存在");
    }

    /** Edits the note "id" (and drops the notes merged into it). */
    private static Object updateNote(Call c) throws Fail {
        Book b = book(c);
        JSONObject n = note(c, find(b.notes, c.params().getIntValue("id")));
        merged(c, b, n);
        return n;
    }

    private static Object removeNote(Call c) throws Fail {
        Book b = book(c);
        b.notes.remove(find(b.notes, c.params().getIntValue("id")));
        return null;
    }

    /** Puts a lesson's line ("fileName", "srtIndex") into the sentence book, once. */
    private static Object addSentence(Call c) throws Fail {
        Book b = book(c);
        String file = c.params().getString("fileName");
        if (file == null || file.isEmpty()) throw new Fail("9001", "缺少参数fileName");
        int index = c.params().getIntValue("srtIndex");
        b.sentences.removeIf(s -> file.equals(s.getString("fileName")) && s.getIntValue("srtIndex") == index);
        JSONObject s = new JSONObject(true);
        s.put("id", ids.incrementAndGet());
        b.sentences.add(note(c, s));
        return s;
    }

    private static Object removeSentence(Call c) throws Fail {
        String file = c.params().getString("fileName");
        int index = c.params().getIntValue("srtIndex");
        book(c).sentences.removeIf(s -> String.valueOf(file).equals(s.getString("fileName")) && s.getIntValue("srtIndex") == index);
        return null;
    }

    /** The entries on one lesson ("fileName"), in the order of its lines. */
    private static Object ofFile(List<JSONObject> all, Call c) {
        String file = String.valueOf(c.params().getString("fileName"));
        JSONArray list = new JSONArray();
        all.stream().filter(n -> file.equals(n.getString("fileName")))
                .sorted(Comparator.comparingInt(n -> n.getIntValue("srtIndex"))).forEach(list::add);
        return list;
    }

    /** A page ("pageNum" from 1, "pageSize") of all entries, newest first, as {"list": [...]}. */
    private static Object page(List<JSONObject> all, Call c) {
        List<JSONObject> newest = new ArrayList<>(all);
        java.util.Collections.reverse(newest);
        int size = Math.max(1, c.params().getIntValue("pageSize")), num = Math.max(1, c.params().getIntValue("pageNum"));
        JSONObject datas = new JSONObject(true);
        datas.put("list", new JSONArray(new ArrayList<>(newest.subList(Math.min(newest.size(), (num - 1) * size), Math.min(newest.size(), num * size)))));
        return datas;
    }
}
