package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the HTML character references in a text (&amp;amp; &amp;#39; &amp;#x27; ...) into the
 * characters they stand for; everything else is kept as it is.
 */
public class HtmlFormatter {

    public static final Pattern REFERENCE = Pattern.compile("&(#[xX][0-9a-fA-F]+|#[0-9]+|amp|lt|gt|quot|apos|nbsp);");

    public String format(String text) {
        Matcher m = REFERENCE.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(out, Matcher.quoteReplacement(decode(m.group(1))));
        }
        m.appendTail(out);
        return out.toString();
    }

    public static String decode(String name) {
        switch (name) {
            case "amp": return "&";
            case "lt": return "<";
            case "gt": return ">";
            case "quot": return "\"";
            case "apos": return "'";
            case "nbsp": return "\u00a0";
            default:
                int code = name.charAt(1) == 'x' || name.charAt(1) == 'X'
                        ? Integer.parseInt(name.substring(2), 16) : Integer.parseInt(name.substring(1));
                return new String(Character.toChars(code));
        }
    }
}
