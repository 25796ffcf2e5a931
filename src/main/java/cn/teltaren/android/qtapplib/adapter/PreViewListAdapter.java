/*
 * Shows one ImageView per page address and marks the chosen position as selected; the shared image
 * loader fetches each address into its view. Pages arrive either as a list or as an index map,
 * which is sorted by index before use. type and courseId are only stored here.
 */
package cn.teltaren.android.qtapplib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The page thumbnails of one courseware kind (type 1 teacher, 2 assistant, 3 draft, 4 picture),
 * the selected one marked.
 */
public class PreViewListAdapter extends BaseAdapter {
    private final Context context;
    private List<String> urls = new ArrayList<String>();
    private int type;
    /**
     * -1 matches no row, since positions start at 0.
     */
    private int selection = -1;
    private String courseId;

    public PreViewListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<String> urls) {
        // Keeps the caller's list itself, not a copy; null becomes an empty list, so getCount is
        // 0.
        this.urls = urls != null ? urls : new ArrayList<String>();
    }

    /** The pages of one kind by their index within it. */
    public void setData(Map<Integer, String> urls) {
        // The TreeMap orders pages by key, e.g. {2:c, 0:a, 1:b} gives [a, b, c]; gaps between keys
        // close up.
        setData(urls != null ? new ArrayList<String>(new TreeMap<Integer, String>(urls).values()) : null);
    }

    /** The course whose pages are shown. */
    public void setCourseid(String courseId) {
        this.courseId = courseId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSelectionItemPosition(int position) {
        this.selection = position;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public String getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is an ImageView; otherwise a new one is made.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        view.setSelected(position == selection);
        String url = urls.get(position);
        if (url != null && !url.startsWith("http") && !url.startsWith("file") && !url.startsWith("drawable")) {
            url = "file://" + url;
        }
        ImageLoader.getInstance().displayImage(url, view);
        return view;
    }
}
