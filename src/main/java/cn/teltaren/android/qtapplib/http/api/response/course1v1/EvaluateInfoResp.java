/*
 * Holds the evaluation template as three nested levels, Item to ExpItem to DetailItem, each with a
 * string id and a title. Ids have only getters, while titles and child lists also have setters, so
 * a caller can relabel or trim the template in place without touching the ids.
 */
package cn.teltaren.android.qtapplib.http.api.response.course1v1;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

import java.util.List;

/**
 * The evaluation template: items of options (exps), each with its labels (details).
 */
public class EvaluateInfoResp extends BaseResp {
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public static class Item {
        private String expId;
        private String title;
        private List<ExpItem> expItems;

        public String getExpId() {
            return expId;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Changes only this object in memory; expId stays as received.
         */
        public void setTitle(String title) {
            this.title = title;
        }

        public List<ExpItem> getExpItems() {
            return expItems;
        }

        public void setExpItems(List<ExpItem> expItems) {
            this.expItems = expItems;
        }
    }

    /**
     * isMulti: 1 several labels may be chosen, 0 one.
     */
    public static class ExpItem {
        private String detailId;
        private String title;
        private int isMulti;
        private List<DetailItem> detailItems;

        public String getDetailId() {
            return detailId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Any value other than 1 is not the multi-choice code, and an absent field reads as 0, so
         * single choice is the default.
         */
        public int getIsMulti() {
            return isMulti;
        }

        public List<DetailItem> getDetailItems() {
            return detailItems;
        }

        /**
         * Replaces the list reference outright; the old list itself is left unchanged.
         */
        public void setDetailItems(List<DetailItem> detailItems) {
            this.detailItems = detailItems;
        }
    }

    public static class DetailItem {
        private String labelId;
        private String title;

        public String getLabelId() {
            return labelId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
