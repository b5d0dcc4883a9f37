package unnamed;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Base of the phonetics list adapters: a row's text (marked with '#' around the sound taught)
 * becomes the word the voice service speaks.
 */
public abstract class IpaBaseAdapter extends BaseListAdapter {

    /** The text without its '#' markers. */
    public String getWordKey(String name) {
        return name == null ? "" : name.replace("#", "");
    }

    public String normalizeContent(String content) {
        return getWordKey(content);
    }

    /** The word as the voice service's audio parameter. */
    public String getAudioUrl(String word) {
        return URLEncoder.encode(word, StandardCharsets.UTF_8);
    }

    public String buildAudioPath(String word) {
        return getAudioUrl(word);
    }
}
