/*
 * Static helpers over an XmlPullParser: attribute lookup by name and checks of the current event's
 * type and tag name, some of which compare after dropping a namespace prefix.
 */
package unnamed;

import androidx.annotation.Nullable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlParserUtil {

    @Nullable
    public static String getAttributeValue(XmlPullParser parser, String name) {
        // Scans attributes in order and returns the first whose full name matches exactly, or null
        // if none does.
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if (parser.getAttributeName(i).equals(name)) {
                return parser.getAttributeValue(i);
            }
        }
        return null;
    }

    @Nullable
    public static String getAttributeValueIgnoringPrefix(XmlPullParser parser, String name) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            // Only the attribute's prefix is dropped, so a:src and src both match the name src.
            if (stripPrefix(parser.getAttributeName(i)).equals(name)) {
                return parser.getAttributeValue(i);
            }
        }
        return null;
    }

    public static boolean isStartTag(XmlPullParser parser) throws XmlPullParserException {
        // getEventType may throw XmlPullParserException, which these checks pass on to the caller.
        return parser.getEventType() == XmlPullParser.START_TAG;
    }

    public static boolean isStartTagIgnoringPrefix(XmlPullParser parser, String name) throws XmlPullParserException {
        return isStartTag(parser) && stripPrefix(parser.getName()).equals(name);
    }

    public static boolean isEndTag(XmlPullParser parser) throws XmlPullParserException {
        return parser.getEventType() == XmlPullParser.END_TAG;
    }

    public static boolean isEndTagNamed(XmlPullParser parser, String name) throws XmlPullParserException {
        // Unlike isStartTagIgnoringPrefix, the tag name here must match including any prefix.
        return isEndTag(parser) && parser.getName().equals(name);
    }

    public static boolean isStartTagNamed(XmlPullParser parser, String name) throws XmlPullParserException {
        return isStartTag(parser) && parser.getName().equals(name);
    }

    public static String stripPrefix(String name) {
        // Only the text after the first colon is kept, and names without a colon are returned
        // unchanged.
        int prefixSeparatorIndex = name.indexOf(':');
        // For example, a:b:c becomes b:c.
        return prefixSeparatorIndex == -1 ? name : name.substring(prefixSeparatorIndex + 1);
    }
}
