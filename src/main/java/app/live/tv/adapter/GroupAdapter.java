/*
 * Lists the group ids in ascending order and shows each group's name; getView looks the name up in
 * the map, so every listed id must stay in the map.
 */
package app.live.tv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.TreeSet;

import org.bitspark.android.beans.Group;

/**
 * 分组列表，按 id 排序；行的 tag 是分组 id
 */
public class GroupAdapter extends ArrayAdapter<Integer> {
    public final HashMap<Integer, Group> groups;

    public GroupAdapter(Context context, HashMap<Integer, Group> groups, ListView listView) {
        // The sorted id array is fixed at construction, so groups added to the map later appear
        // only in a new adapter.
        super(context, android.R.layout.simple_list_item_1, new TreeSet<>(groups.keySet()).toArray(new Integer[0]));
        this.groups = groups;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(groups.get(getItem(position)).name);
        row.setTag(getItem(position));
        return row;
    }
}
