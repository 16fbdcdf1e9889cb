/*
 * Turns a chosen HTML tag into a clickable span while Html parses the text. The opening tag leaves
 * a zero-length marker span at the current end of the output. The closing tag finds the newest
 * marker, removes it, and attaches the supplied clickable span to one character starting at the
 * marker's position.
 */
package com.ge.comfort.viewUtility;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.xml.sax.XMLReader;

public class HtmlTagHandler implements Html.TagHandler {

    private final String tagName;

    private final TagClickableSpan clickableSpan;

    public HtmlTagHandler(String tagName, TagClickableSpan clickableSpan) {
        this.tagName = tagName;
        this.clickableSpan = clickableSpan;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

        // Tag names are compared ignoring case; any other tag is ignored here.
        if (!tag.equalsIgnoreCase(tagName)) {
            return;
        }

        if (opening) {
            // The tag string itself serves as the marker object, and SPAN_MARK_MARK keeps it at
            // its position as text is appended after it.
            output.setSpan(tag, output.length(), output.length(), Spannable.SPAN_MARK_MARK);
        } else {
            Object spanStart = findSpan(output, String.class);
            Object spanToMark = clickableSpan;

            int spanStartIndex = output.getSpanStart(spanStart);
            // The clickable span covers exactly one character: a marker at 10 yields a span from
            // 10 to 11, whatever the tag enclosed.
            int spanEndIndex = spanStartIndex + 1;

            if (spanStart != null) {
                output.removeSpan(spanStart);
            }
            // Nothing is attached when no marker was found or the one-character range would run
            // past the end of the text.
            if (spanStartIndex >= 0 && spanEndIndex <= output.length()) {
                output.setSpan(spanToMark, spanStartIndex, spanEndIndex, 0);
            }
        }
    }

    /**
     * Scans from the last span backwards, so the most recently placed marker is the one returned.
     */
    private Object findSpan(Editable output, Class kind) {
        Object[] spans = output.getSpans(0, output.length(), kind);

        if (spans.length == 0) {
            return null;
        }

        for (int i = spans.length; i > 0; i--) {
            if (output.getSpanFlags(spans[i - 1]) == Spannable.SPAN_MARK_MARK) {
                return spans[i - 1];
            }
        }

        return null;
    }

    @Retention(value = RetentionPolicy.CLASS)
    public @interface Tag {
    }

}
