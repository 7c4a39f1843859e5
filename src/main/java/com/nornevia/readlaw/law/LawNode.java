/*
 * Turns law content XML into LawNode objects with an XmlPullParser. parse drives a recursive
 * parseNode, which numbers nodes in document order, gathers the ones chosen by flags into a flat
 * list and can link children into a tree. parse then sets each gathered node's starting expanded
 * state. The remaining methods build Spannable text that colors search terms or a leading label
 * blue.
 */
package com.nornevia.readlaw.law;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LawNode {
    public int index;
    public int level;
    public boolean isBold;
    public int articleNumber;
    public String text;
    public Spannable spannableText;
    public boolean expanded;
    public LinkedList children;

    /**
     * Shared by every parse; parse resets it to 0 so each run numbers its nodes from 0 in document
     * order.
     */
    private static int nextIndex = 0;

    public LawNode() {
        index = -1;
        level = 1;
        isBold = false;
        articleNumber = -1;
        text = "";
        spannableText = null;
        expanded = false;
        children = new LinkedList();
    }

    /**
     * Splits keyword on runs of whitespace and colors only the first occurrence of each term; a
     * term not found is skipped. For text "bab" and keyword "a b", index 1 and index 0 are
     * colored.
     */
    public static Spannable highlight(String text, String keyword) {
        String[] terms = keyword.split("\\s+");
        Spannable spannableText = new SpannableString(text);
        for (String term : terms) {
            int start = text.indexOf(term);
            if (start != -1) {
                spannableText.setSpan(new ForegroundColorSpan(Color.BLUE),
                                      start, start + term.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableText;
    }

    // flags: 1 collects non-bold nodes, 2 collects bold nodes, 4 links children into the tree
    private static LawNode parseNode(XmlPullParser xpp, ArrayList<LawNode> collector, int flags) throws IOException, XmlPullParserException {
        LawNode node;
        if (xpp.getEventType() != XmlPullParser.START_TAG) {
            xpp.next();
        }
        String nodeName = xpp.getName();
        node = new LawNode();
        node.index = nextIndex;
        nextIndex++;

        // First attribute: level digit, optionally followed by 'b' (bold) and/or an article number
        String levelStr = xpp.getAttributeValue(0);
        // Examples: "2b15" gives level 2, bold, article 15; "312" gives level 3, not bold, article
        // 12; "1" gives level 1, not bold. A level of 0 leaves the other defaults. Any parse
        // failure falls back to level 1, bold, no article.
        try {
            node.level = Integer.parseInt(levelStr.substring(0, 1));
            if (node.level > 0) {
                int length = levelStr.length();
                if (length > 1) {
                    if (levelStr.charAt(1) == 'b') {
                        node.isBold = true;
                        if (length > 2) {
                            node.articleNumber = Integer.parseInt(levelStr.substring(2));
                        }
                    } else {
                        node.isBold = false;
                        node.articleNumber = Integer.parseInt(levelStr.substring(1));
                    }
                } else {
                    node.isBold = false;
                }
            }
        } catch (Exception e) {
            Log.e("parse law content xml error", e.toString());
            node.level = 1;
            node.articleNumber = -1;
            node.isBold = true;
        }
        // The element is expected to open with an inner element holding its text. When that inner
        // element is empty, getText on its end tag gives null and no extra step is taken, so both
        // paths end on the inner end tag.
        xpp.next();
        xpp.next();
        node.text = xpp.getText();
        if (node.text == null) {
            node.text = "";
        } else {
            xpp.next();
        }

        if ((flags & 1) != 0 && node.isBold == false) {
            collector.add(node);
        }
        if ((flags & 2) != 0 && node.isBold == true) {
            collector.add(node);
        }

        xpp.next();
        // Each child call consumes its own end tag, so the loop ends on this node's end tag.
        // Without bit 4, children are still parsed and gathered but are not linked.
        for (; xpp.getEventType() != XmlPullParser.END_TAG || !(xpp.getName()).equals(nodeName); ) {
            if ((flags & 4) != 0) {
                node.children.add(parseNode(xpp, collector, flags));
            } else {
                parseNode(xpp, collector, flags);
            }
        }
        xpp.next();
        return node;
    }

    /**
     * Returns only the flat list of gathered nodes. The root appears in it only if the flags
     * gathered it, and with bit 4 set the tree is reached through the gathered nodes' children.
     */
    public static ArrayList parse(String content, int flags) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        StringReader reader = new StringReader(content);
        xpp.setInput(reader);

        ArrayList<LawNode> collector = new ArrayList<LawNode>(256);
        nextIndex = 0;

        parseNode(xpp, collector, flags);

        int n = collector.size();
        for (int i = 0; i < n; i++) {
            LawNode curNode = collector.get(i);
            // A non-bold node with level above 0 starts expanded when the next collected node is
            // deeper. For levels [2,3,3] this gives true, false, false. The result depends on
            // which nodes the flags collected.
            if (curNode.level == 0 || curNode.isBold) {
                continue;
            }
            if (i == n - 1) {
                curNode.expanded = false;
                break;
            }
            LawNode nextNode = collector.get(i + 1);
            if (curNode.level < nextNode.level) {
                curNode.expanded = true;
            } else {
                curNode.expanded = false;
            }
        }
        return collector;
    }

    public Spannable getSpannableText() {
        if (spannableText == null) {
            spannableText = new SpannableString(text);
            // U+3000 is the ideographic space. When it occurs within the first 8 characters, the
            // text before it is colored and the result is cached. A space at index 3 colors
            // characters 0 to 2; one at index 8 or later colors nothing.
            int index = text.indexOf('\u3000');
            if (index != -1) {
                if (index < 8) spannableText.setSpan(new ForegroundColorSpan(Color.BLUE),
                                                       0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableText;
    }

    public Spannable getHighlightedText(String keyword) {
        return highlight(text, keyword);
    }
}
