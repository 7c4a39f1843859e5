/*
 * Holds one law's entry in the full-text results: the hit node indexes and search tokens given by
 * the search, and, once load has run, an ArticleResultItem row for each hit. load fetches the
 * law's content XML at minRevision or later from LawDataStore, parses it into nodes, and takes
 * each hit node's index and text. Because load is synchronized, concurrent callers build the list
 * only once. expanded is a public flag for the list display that this class never reads.
 */
package com.nornevia.readlaw.search;

import com.nornevia.readlaw.law.LawNode;
import com.nornevia.readlaw.datasource.LawDataStore;
import com.nornevia.readlaw.datasource.LicenseDeniedException;
import com.nornevia.readlaw.datasource.NetworkException;

import java.util.ArrayList;

/**
 * Builds the result rows for the hit articles of one law. load() fills articleItems, and
 * later calls do nothing once loaded is set; a second call waits for one under way.
 */
public class FulltextLawItem extends LawTitleItem {
    private Object[] hitIndexes;
    private int minRevision;
    public ArrayList articleItems;
    public boolean expanded = false;
    private boolean loaded = false;
    private String[] searchTokens;
    public FulltextLawItem(int lawId, Object[] hitIndexes, int minRevision, String[] searchTokens){
        super(lawId);
        this.hitIndexes = hitIndexes;
        this.minRevision = minRevision;
        this.searchTokens = searchTokens;

    }

    public synchronized void load()
            throws NetworkException, LicenseDeniedException{
        // loaded is set only after every hit row is built. A parse failure or an exception in the
        // loop leaves it false, and the next call starts from a new list.
        if(!loaded){
            // The list is created before the fetch, so a NetworkException or
            // LicenseDeniedException from the fetch leaves articleItems empty rather than null.
            articleItems = new ArrayList(hitIndexes.length);
            String xml = LawDataStore.getContentXmlMinRevision(id, minRevision);
            ArrayList<LawNode> allNodes;
            try{
                allNodes = LawNode.parse(xml, 3);
            }
            catch(Exception ex){
                // On a parse failure the list holds this one placeholder row, with index 0 and
                // no search tokens.
                articleItems.add(new ArticleResultItem(id, 0, "抱歉，命中条目节点生成失败",null));
                return;
            }

            for(Object hitIndex : hitIndexes){
                // Each hit is an index into the parsed node list, so an index past its end throws
                // IndexOutOfBoundsException.
                LawNode articleNode = allNodes.get((Integer)hitIndex);
                // The row takes the node's own index, not the hit position. For hits {4, 9}, the
                // rows come from nodes 4 and 9 of allNodes, in hit order.
                articleItems.add(new ArticleResultItem(id, articleNode.index, articleNode.text,searchTokens));
            }
             loaded = true;
        }
    }
}
