/*
 * Holds a teacher's evaluation as a tree: the top level has a comment and a list of Item, each
 * Item has ExpItem entries, and each ExpItem has plain label strings. Every level has getters
 * only, plus a toString that prints its children.
 */
package cn.teltaren.android.qtapplib.http.api.response.course1v1;

import java.util.List;

/**
 * The teacher's evaluation: a comment and, per item, the chosen options and their labels.
 */
public class EvaluateByTeacher {
    private String evaluate;
    private List<Item> items;

    public String getEvaluate() {
        return evaluate;
    }

    public List<Item> getItems() {
        return items;
    }

    /**
     * Prints the whole tree, because List.toString calls each Item's toString, which calls each
     * ExpItem's; a null list prints as null.
     */
    @Override
    public String toString() {
        return "EvaluateByTeacher{" +
                "evaluate='" + evaluate + '\'' +
                ", items=" + items +
                '}';
    }

    public static class Item {
        private String title;
        private List<ExpItem> expItems;

        public String getTitle() {
            return title;
        }

        public List<ExpItem> getExpItems() {
            return expItems;
        }

        @Override
        public String toString() {
            return "Item{title='" + title + "', expItems=" + expItems + '}';
        }
    }

    public static class ExpItem {
        private String title;
        private List<String> detailItems;

        public String getTitle() {
            return title;
        }

        public List<String> getDetailItems() {
            return detailItems;
        }

        @Override
        public String toString() {
            return "ExpItem{title='" + title + "', detailItems=" + detailItems + '}';
        }
    }
}
