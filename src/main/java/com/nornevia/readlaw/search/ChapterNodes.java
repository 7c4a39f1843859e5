package com.nornevia.readlaw.search;

import com.nornevia.readlaw.law.LawNode;
import com.nornevia.readlaw.datasource.LawDataStore;
import com.nornevia.readlaw.datasource.LicenseDeniedException;
import com.nornevia.readlaw.datasource.NetworkException;

import java.util.ArrayList;

/**
 * Builds the result rows for the hit articles of one chapter of a law. load() fills nodes, and
 * later calls do nothing once loaded is set; a second call waits for one under way.
 */
public class ChapterNodes extends LawTitleItem {
    private Object[] itemIds;
    private int chapterIndex;
    public ArrayList nodes;
    public boolean fetchDone = false;
    private boolean loaded = false;
    private String[] titles;
    public ChapterNodes(int lawId, Object[] itemIds, int chapterIndex, String[] titles){
        super(lawId);
        this.itemIds = itemIds;
        this.chapterIndex = chapterIndex;
        this.titles = titles;

    }

    public synchronized void load()
            throws NetworkException, LicenseDeniedException{
        // loaded is set only after every hit row is built. A parse failure or an exception in the
        // loop leaves it false, and the next call starts from a new list.
        if(!loaded){
            nodes = new ArrayList(itemIds.length);
            String xml = LawDataStore.getContentXmlMinRevision(id, chapterIndex);
            ArrayList<LawNode> allNodes;
            try{
                allNodes = LawNode.parse(xml, 3);
            }
            catch(Exception ex){
                // On a parse failure the list holds this one placeholder row, with index 0 and
                // null titles.
                ArticleResultItem articleResultItem =
                        new ArticleResultItem(id, 0, "抱歉，命中条目节点生成失败",null);
                nodes.add(articleResultItem);
                return;
            }

            for(Object itemId : itemIds){
                // Each item id is an index into the parsed node list, so an id past its end throws
                // IndexOutOfBoundsException.
                LawNode articleNode = allNodes.get((Integer)itemId);
                ArticleResultItem articleResultItem =
                        new ArticleResultItem(id, articleNode.index, articleNode.text,titles);
                nodes.add(articleResultItem);
            }
             loaded = true;
        }
    }
}
