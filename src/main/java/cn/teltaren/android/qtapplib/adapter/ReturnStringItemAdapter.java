/*
 * Shows each string in the platform's single-line list row, through ArrayAdapter.
 */
package cn.teltaren.android.qtapplib.adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * One text row per string of the list (e.g. the lines of a refund policy); the list is kept, so
 * changing it and calling notifyDataSetChanged shows the change.
 */
public class ReturnStringItemAdapter extends ArrayAdapter<String> {

    public ReturnStringItemAdapter(Activity activity, List<String> items) {
        // ArrayAdapter puts each string into the text view that forms simple_list_item_1.
        super(activity, android.R.layout.simple_list_item_1, items);
    }
}
