/*
 * Reads evaluation XML in one forward pass with a pull parser and builds a tree of sentences,
 * words and phones. The tree's shape comes from document order, not from checked nesting: each
 * word joins the latest sentence and each phone the latest word, as tracked by two locals. Scores
 * are read from attributes through score, which falls back to a default when a value is missing or
 * malformed. A parse exception is logged, and whatever was read before it is returned.
 */
package unnamed;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a speech evaluation result (XML of read_chapter / sentence / word / phone elements with
 * content and total_score attributes) into an EvalResult; an unreadable text gives an empty one.
 */
public class EvalResultParser {
    public EvalResult parse(String xml) {
        EvalResult result = new EvalResult();
        // Null or empty input returns the empty result, with totalScore 0, without creating a
        // parser.
        if (xml == null || xml.isEmpty()) return result;
        EvalSentence sentence = null;
        EvalWord word = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                switch (parser.getName()) {
                    case "read_chapter":
                    case "read_sentence":
                        // The root's total keeps its previous value when total_score is absent or
                        // unreadable.
                        result.totalScore = score(parser, "total_score", result.totalScore);
                        break;
                    case "sentence":
                        sentence = new EvalSentence();
                        sentence.content = parser.getAttributeValue(null, "content");
                        sentence.totalScore = score(parser, "total_score", 0);
                        result.sentences.add(sentence);
                        break;
                    case "word":
                        // A word that comes before any sentence has no parent and is dropped, as
                        // is a phone before any word.
                        if (sentence == null) break;
                        word = new EvalWord();
                        word.content = parser.getAttributeValue(null, "content");
                        word.totalScore = score(parser, "total_score", 0);
                        sentence.words.add(word);
                        break;
                    case "phone":
                        if (word == null) break;
                        EvalPhone phone = new EvalPhone();
                        phone.content = parser.getAttributeValue(null, "content");
                        // The score attribute is used first, then total_score, then 0; for
                        // example, score "x" with total_score "80" gives 80.
                        phone.score = score(parser, "score", score(parser, "total_score", 0));
                        word.phones.add(phone);
                        break;
                }
            }
        } catch (Exception e) {
            // The result keeps the sentences read before the error, so callers can get a partial
            // tree.
            ErrorLogger.log(e);
        }
        return result;
    }

    private static float score(XmlPullParser parser, String name, float fallback) {
        String value = parser.getAttributeValue(null, name);
        try {
            return value == null ? fallback : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}

class EvalResult {
    float totalScore;
    final List<EvalSentence> sentences = new ArrayList<>();
}

class EvalSentence {
    String content;
    float totalScore;
    final List<EvalWord> words = new ArrayList<>();
}

class EvalWord {
    String content;
    float totalScore;
    final List<EvalPhone> phones = new ArrayList<>();
}

class EvalPhone {
    String content;
    float score;

    String getText() {
        return content;
    }
}
