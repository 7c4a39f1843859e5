package com.nornevia.readlaw.search;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class ArticleResultItem {
    public int lawId, articleId;
    private String text;
    private SpannableString highlightedTitle;
    private String[] tokens;

    public ArticleResultItem(int lawId, int articleId, String text,
                             String[] tokens) {
        super();
        this.lawId = lawId;
        this.articleId = articleId;
        this.text = text;
        this.highlightedTitle = null;

        this.tokens = tokens;
    }

    public Spannable getHighlightedTitle() {
        if (highlightedTitle == null) {
            highlightedTitle = new SpannableString(text);
            if (tokens == null || tokens.length == 0)
                return highlightedTitle;
            int i;
            for (String token: tokens) {
                i = text.indexOf(token);
                if (i != -1)
                    highlightedTitle.setSpan(new ForegroundColorSpan(0xff0000ff),
                            i, i + token.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return highlightedTitle;
    }
}
