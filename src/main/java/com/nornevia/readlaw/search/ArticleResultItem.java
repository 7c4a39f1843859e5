/*
 * Holds one matched article from a fulltext search and builds, only once, a copy of its text with
 * the search tokens coloured blue for the result list.
 */
package com.nornevia.readlaw.search;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class ArticleResultItem {
    public int lawId, articleId;
    private String text;
    /**
     * Built lazily by getHighlightedText and reused on later calls; null until the first call.
     */
    private SpannableString highlightedText;
    private String[] tokens;

    public ArticleResultItem(int lawId, int articleId, String text,
                             String[] tokens) {
        super();
        this.lawId = lawId;
        this.articleId = articleId;
        this.text = text;
        this.highlightedText = null;

        this.tokens = tokens;
    }

    public Spannable getHighlightedText() {
        if (highlightedText == null) {
            highlightedText = new SpannableString(text);
            if (tokens == null || tokens.length == 0)
                return highlightedText;
            int start;
            // Only the first occurrence of each token is coloured: for text "abcab" and token
            // "ab", the span covers 0 to 2 and the second "ab" stays plain.
            for (String token: tokens) {
                start = text.indexOf(token);
                if (start != -1)
                    highlightedText.setSpan(new ForegroundColorSpan(Color.BLUE),
                            start, start + token.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return highlightedText;
    }
}
