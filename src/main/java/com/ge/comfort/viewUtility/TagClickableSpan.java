/*
 * Clickable span that keeps the text given at construction and, on every click, passes it with the
 * clicked widget to the subclass's onTagClick.
 */
package com.ge.comfort.viewUtility;

import android.text.style.ClickableSpan;
import android.view.View;

public abstract class TagClickableSpan extends ClickableSpan {
    private final String text;

    public TagClickableSpan(String text) {
        this.text = text;
    }

    public abstract void onTagClick(View widget, String text);

    @Override
    public void onClick(View widget) {
        onTagClick(widget, text);
    }
}
