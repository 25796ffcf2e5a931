/*
 * Keeps stroke actions in static lists, one per page, behind the class lock so that calls from
 * different threads do not interleave. addAction files each action under the page id its data
 * carries. getActions hands out a copy, so a caller can iterate while new strokes are added.
 */
package cn.teltaren.android.qtapplib.agora.utils;

import android.util.SparseArray;

import cn.teltaren.android.qtapplib.bean.TeachingData.DoodleActionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Strokes of the current classroom kept per page, sent or received, so a page can be redrawn.
 */
public class DoodleCacheUtil {
    private static SparseArray<List<DoodleActionData>> sActions = new SparseArray<>();

    public static synchronized void init() {
        // Replaces the map, while onDestroy empties the existing one; after either, no page has
        // strokes.
        sActions = new SparseArray<>();
    }

    public static synchronized void addAction(DoodleActionData action) {
        // An action without data has no page id and is not kept.
        if (action == null || action.getData() == null) {
            return;
        }
        int pageId = action.getData().getPageId();
        List<DoodleActionData> list = sActions.get(pageId);
        if (list == null) {
            list = new ArrayList<>();
            sActions.put(pageId, list);
        }
        list.add(action);
    }

    public static synchronized void cleanActions(int pageId) {
        // After this, getActions returns null for the page until a new stroke is added.
        sActions.remove(pageId);
    }

    /**
     * A copy of the page's strokes in the order they were drawn; null when the page has none.
     */
    public static synchronized List<DoodleActionData> getActions(int pageId) {
        List<DoodleActionData> list = sActions.get(pageId);
        return list == null ? null : new ArrayList<>(list);
    }

    public static synchronized void onDestroy() {
        sActions.clear();
    }
}
