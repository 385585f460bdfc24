/*
 * Adapts a day-to-programmes map to an expandable list: the constructor sorts the day keys once
 * into an array, group positions index that array, and child positions index each day's list.
 */
package app.live.tv.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import org.bitspark.android.beans.EpgBeans;

/**
 * 节目单：日期为可展开的组，节目为子项；选中的节目标黄
 */
public class EpgAdapter extends BaseExpandableListAdapter {
    public static String selectedName = "";
    public final HashMap<Long, List<EpgBeans.EpgBean>> allEpg;
    public final Long[] days;
    public final boolean showEpg;

    public EpgAdapter(HashMap<Long, List<EpgBeans.EpgBean>> allEpg, ExpandableListView listView, boolean showEpg, int chid)
            throws ParseException {
        this.allEpg = allEpg;
        this.showEpg = showEpg;
        // TreeSet sorts the keys in ascending order, so group 0 is the earliest day; keys added to
        // allEpg later are not shown.
        days = new TreeSet<>(allEpg.keySet()).toArray(new Long[0]);
    }

    @Override public int getGroupCount() { return days.length; }

    /**
     * With showEpg false every date reports no children, so dates appear but never expand into
     * programmes.
     */
    @Override public int getChildrenCount(int day) { return showEpg ? allEpg.get(days[day]).size() : 0; }

    @Override public Object getGroup(int day) { return days[day]; }

    @Override public EpgBeans.EpgBean getChild(int day, int i) { return allEpg.get(days[day]).get(i); }

    @Override public long getGroupId(int day) { return day; }

    @Override public long getChildId(int day, int i) { return i; }

    @Override public boolean hasStableIds() { return false; }

    @Override public boolean isChildSelectable(int day, int i) { return true; }

    @Override
    public View getGroupView(int day, boolean expanded, View convertView, ViewGroup parent) {
        // Keys are treated as millisecond timestamps and shown in the device locale as weekday
        // then day/month.
        return row(convertView, parent, new SimpleDateFormat("EEE dd/MM", Locale.getDefault()).format(days[day]));
    }

    @Override
    public View getChildView(int day, int i, boolean last, View convertView, ViewGroup parent) {
        EpgBeans.EpgBean epg = getChild(day, i);
        // substring(11) drops the first 11 characters of start, so start must be at least 11
        // characters long.
        TextView row = row(convertView, parent, "    " + epg.start.substring(11) + "  " + epg.name);
        // Matching is by name, so repeats of the programme on other days are highlighted as well.
        row.setTextColor(epg.name.equals(selectedName) ? Color.YELLOW : Color.WHITE);
        row.setTag(epg);
        return row;
    }

    public TextView row(View convertView, ViewGroup parent, String text) {
        // Reuses convertView when one is given and resets it to white, so group rows never inherit
        // a child's yellow.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
        row.setText(text);
        row.setTextColor(Color.WHITE);
        return row;
    }
}
