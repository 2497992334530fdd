/*
 * Finds an attribute's value by a name given without regard to case, for tag handlers that get a
 * tag's SAX attributes along with the output being built.
 */
package com.evdarex.sliao.util.richtext;

import android.text.Editable;

import org.xml.sax.Attributes;

/**
 * Html tag handling that also sees a tag's attributes (android.text.Html's own TagHandler does
 * not).
 */
public class HtmlParser {

    public interface TagHandler {
        /**
         * Returns true when the tag was handled.
         */
        boolean handleTag(boolean isStart, String tagName, Editable output, Attributes attributes);
    }

    /**
     * The value of the attribute called name, or null when the tag has none.
     */
    public static String getValue(Attributes attributes, String name) {
        if (attributes == null) {
            return null;
        }
        // Compares against each local name, ignoring case, and returns the first match, so with
        // duplicate names the earliest wins. A name that matches nothing falls through to null.
        for (int i = 0, n = attributes.getLength(); i < n; i++) {
            if (name.equalsIgnoreCase(attributes.getLocalName(i))) {
                return attributes.getValue(i);
            }
        }
        return null;
    }
}
