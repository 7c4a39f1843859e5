/*
 * A law entry in a result list whose display title is fetched lazily from LawDataStore; getTitle
 * shows "..." until a fetch succeeds.
 */
package com.nornevia.readlaw.search;

import com.nornevia.readlaw.datasource.LawDataStore;
import com.nornevia.readlaw.datasource.NetworkException;

public class LawTitleItem {
    protected String title = null;
    public int id;

    public LawTitleItem(int id) { this.id = id; }

    public String getTitle() {return title == null ? "..." : title;}

    public void loadTitle() {
        if (title == null) {
            try {
                // A failure leaves title null, so the next loadTitle call tries again.
                title = LawDataStore.getMetaInfo(id).corename;
            } catch (NetworkException e) {
                // title stays unloaded
            }
        }
    }
}
