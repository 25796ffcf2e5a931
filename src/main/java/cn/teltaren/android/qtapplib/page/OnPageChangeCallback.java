/*
 * Both calls carry only a page index; implementers get the outgoing one first and the incoming one
 * second.
 */
package cn.teltaren.android.qtapplib.page;

/**
 * Change of the selected courseware page: the outgoing page is saved, then the new one selected.
 */
public interface OnPageChangeCallback {

    void onSaveCurrentPage(int curPage);

    void selectPageAction(int selectPage);
}
