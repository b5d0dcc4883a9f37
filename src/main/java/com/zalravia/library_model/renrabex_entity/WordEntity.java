/*
 * Holds one vocabulary record whose content field is a JSON dictionary entry, and derives display
 * text from it. getContentJsonObject parses content once and caches the JSONObject. The example,
 * meaning, translation and pronunciation getters all read through that cache under en.contents,
 * swallow any failure and return whatever they had built so far. Plain fields round-trip through a
 * Parcel in a fixed order, while the cached JSON is rebuilt from content after unparceling.
 */
package com.zalravia.library_model.renrabex_entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WordEntity implements Parcelable {

    private static final long serialVersionUID = 1L;

    private String word;
    private String content;		// 小词典
    private String number;
    private String questionBankNo;		// 题库
    private String type;
    private String updateTime;
    private String section;		// 章节字段
    private String userId;
    private String status;

    /**
     * count is the only primitive field; it travels with writeInt between articleWord and
     * categoryName.
     */
    private int count;

    private String articleWord;		// 文章单词

    private String categoryName;	// 单词所属分类

    public WordEntity() {}

    /**
     * 获取词性
     */
    private String getSimpleAttrByString(String str) {
        // Returns the prefix up to and including the first dot when that dot sits at index 1 to 9,
        // e.g. "adj. red" gives "adj."; an empty string, a leading dot or a dot at index 10 or
        // later gives "".
        String str_attr = "";
        if (!str.isEmpty()) {	// 如果不空
            int indexOf_1 = str.indexOf(".");
            if (indexOf_1 > 0 && indexOf_1 < 10) {	// 存在 "."有效
                str_attr = str.substring(0, indexOf_1 + 1);	// 词性
            }
        }
        return str_attr;
    }

    public String getArticleWord() {
        return articleWord;
    }

    /**
     * 获取单词所属分类
     */
    public String getCategoryName() {
        // Null is mapped to "" so callers can compare or display without a null check; getWord
        // does the same for word.
        return categoryName == null ? "" : categoryName;
    }

    public String getContent() {
        return content;
    }

    /**
     * transient only affects Java serialization, and the field is also left out of writeToParcel,
     * so a rebuilt entity starts with no cache and parses content on first use.
     */
    private transient JSONObject contentObject;		// 字典内容
    public JSONObject getContentJsonObject() {
        // Parses only while the cache is null, so a failed parse (text that is not JSON, or a
        // top-level array that fails the cast) leaves null and is retried on the next call.
        // setContent does not clear the cache, so after one successful parse later content changes
        // go unseen until setContentObject replaces it.
        if (contentObject == null) {
            try {
                JSONTokener jsonTokener = new JSONTokener(content);
                contentObject = (JSONObject) jsonTokener.nextValue();
            } catch (Exception e) {}
        }
        return contentObject;
    }

    public int getCount() {
        return count;
    }

    /**
     * 获取例句
     */
    public List<String> getExampleList() {
        // Yields one entry per trans item that has examples, across every contents entry; an
        // exception midway, including a null cache, returns the entries gathered so far.
        List<String> list = new ArrayList<>();
        contentObject = getContentJsonObject();
        try {
            JSONArray contents = contentObject.getJSONObject("en")
                    .getJSONArray("contents");
            for (int m = 0; m < contents.length(); m++) {
                JSONArray trans = contents.getJSONObject(m).getJSONArray("trans");
                for (int n = 0; n < trans.length(); n++) {
                    JSONArray examples = trans.getJSONObject(n).getJSONArray("example");
                    // Takes example[0].en, plus example[1].ch when present, joined as "Hi||你好". A
                    // meaning with an empty example array adds nothing.
                    if (examples.length() == 0) {	// 没有例句
                        continue;
                    }
                    String enExample = examples.getJSONObject(0).getString("en");
                    String zhExample = "";
                    if (examples.length() > 1) {	// 存在翻译中文
                        zhExample = examples.getJSONObject(1).getString("ch");
                    }
                    list.add(enExample + "||" + zhExample);
                }
            }
        } catch (Exception e) {
            e.toString();
        }
        return list;
    }

    /**
     * 获取释义
     */
    public List<String> getMeaningList() {
        // Builds one string per contents entry: the part of speech, the rest of the type, then
        // every mean followed by "；". Example: type "n. book" with means "书" and "册" gives
        // "n.book书；册；". A type without a dot at index 1 to 9 is used whole. An entry that throws
        // midway is not added, and later entries are skipped.
        List<String> mainMeaning = new ArrayList<>();
        contentObject = getContentJsonObject();
        try {
            JSONArray contents = contentObject.getJSONObject("en")
                    .getJSONArray("contents");
            for (int m = 0; m < contents.length(); m++) {
                JSONObject contentDetail = contents.getJSONObject(m);
                String type = contentDetail.getString("type");
                int indexOf = type.indexOf(".");
                String typeTie = "";
                if (indexOf > 0 && indexOf < 10) {	// 存在 "."有效
                    // Skips the dot and one following character, so "n. book" gives typeTie "book"
                    // and type "n.". A type that ends right at the dot, e.g. "n.", gives an empty
                    // typeTie.
                    typeTie = type.substring(Math.min(indexOf + 2, type.length()));
                    type = type.substring(0, indexOf + 1);	// 词性
                }
                String mainMeaningStr = type + typeTie;
                JSONArray trans = contentDetail.getJSONArray("trans");
                for (int n = 0; n < trans.length(); n++) {
                    mainMeaningStr += trans.getJSONObject(n).getString("mean") + "；";
                }
                mainMeaning.add(mainMeaningStr);
            }
        } catch (Exception e) {
            e.toString();
        }
        return mainMeaning;
    }

    public String getNumber() {
        return number;
    }

    /**
     * 获取第一行翻译
     */
    public String getOneLineTranslation() {
        // Reads only contents[0]: its part of speech, a space, then each mean with "；", e.g. "n.
        // 书；册；". When the type has no usable dot the result starts with a bare space; on failure
        // the text built so far is returned, or "" if the path is missing.
        String wordMeaning = "";
        contentObject = getContentJsonObject();
        try {
            wordMeaning += getSimpleAttrByString(contentObject.getJSONObject("en")
                    .getJSONArray("contents").getJSONObject(0)
                    .getString("type")) + " ";		// 词性
            JSONArray trans = contentObject.getJSONObject("en")
                    .getJSONArray("contents").getJSONObject(0).getJSONArray("trans");
            for (int m = 0; m < trans.length(); m++) {
                wordMeaning += trans.getJSONObject(m).getString("mean") + "；";
            }
        } catch (Exception e) {
            e.toString();
        }
        return wordMeaning;
    }

    /**
     * Returns contents[0].pron, or "" if the JSON or that key is missing.
     */
    public String getProunce() {
        String wordPron = "";
        contentObject = getContentJsonObject();
        try {
            wordPron += contentObject.getJSONObject("en").getJSONArray("contents")
                    .getJSONObject(0).getString("pron");
        } catch (Exception e) {
            e.toString();
        }
        return wordPron;
    }

    public String getQuestionBankNo() {
        return questionBankNo;
    }

    /**
     * 获取第二行翻译
     */
    public String getSecondLineTranslation() {
        // Works like the first-line version but on contents[1]; a word with a single contents
        // entry throws at getJSONObject(1) and returns "".
        String wordMeaning = "";
        contentObject = getContentJsonObject();
        try {
            wordMeaning += getSimpleAttrByString(contentObject.getJSONObject("en")
                    .getJSONArray("contents").getJSONObject(1)
                    .getString("type")) + " ";		// 词性
            JSONArray trans = contentObject.getJSONObject("en")
                    .getJSONArray("contents").getJSONObject(1).getJSONArray("trans");
            for (int m = 0; m < trans.length(); m++) {
                wordMeaning += trans.getJSONObject(m).getString("mean") + "；";
            }
        } catch (Exception e) {
            e.toString();
        }
        return wordMeaning;
    }

    public String getSection() {
        return section;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getWord() {
        return word == null ? "" : word;
    }

    public void setArticleWord(String articleWord) {
        this.articleWord = articleWord;
    }

    /**
     * 设置单词所属分类
     */
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Replaces the cached dictionary object directly; the content string is not updated, so the
     * two can differ, and the object is lost after parceling.
     */
    public void setContentObject(JSONObject contentObject) {
        this.contentObject = contentObject;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setQuestionBankNo(String questionBankNo) {
        this.questionBankNo = questionBankNo;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWord(String word) {
        this.word = word;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes twelve values in a fixed order that the Parcel constructor reads back one-to-one;
        // contentObject is left out and rebuilt from content.
        dest.writeString(this.word);
        dest.writeString(this.content);
        dest.writeString(this.number);
        dest.writeString(this.questionBankNo);
        dest.writeString(this.type);
        dest.writeString(this.updateTime);
        dest.writeString(this.section);
        dest.writeString(this.userId);
        dest.writeString(this.status);
        dest.writeString(this.articleWord);
        dest.writeInt(this.count);
        dest.writeString(this.categoryName);
    }

    /**
     * Reads in the same order as writeToParcel; reordering either side alone shifts every later
     * field.
     */
    public WordEntity(Parcel in) {
        this.word = in.readString();
        this.content = in.readString();
        this.number = in.readString();
        this.questionBankNo = in.readString();
        this.type = in.readString();
        this.updateTime = in.readString();
        this.section = in.readString();
        this.userId = in.readString();
        this.status = in.readString();
        this.articleWord = in.readString();
        this.count = in.readInt();
        this.categoryName = in.readString();
    }

    /**
     * The Parcelable mechanism looks up this static field to rebuild WordEntity objects and
     * arrays.
     */
    public static final Creator<WordEntity> CREATOR = new Creator<WordEntity>() {
        @Override
        public WordEntity createFromParcel(Parcel source) {
            return new WordEntity(source);
        }

        @Override
        public WordEntity[] newArray(int size) {
            return new WordEntity[size];
        }
    };
}
