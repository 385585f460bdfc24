/*
 * Renders each channel in the constructor's list as one text row, using the platform
 * simple_list_item_1 layout.
 */
package app.live.tv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.bitspark.android.beans.ChannelBean;

/**
 * 频道列表；行的 tag 是频道，正在播放的频道标黄
 */
public class ChannelAdapter extends ArrayAdapter<ChannelBean> {
    /**
     * Static, so one playing chid is shared by every ChannelAdapter instance.
     */
    public static int selectedChid = 0;

    public ChannelAdapter(int groupId, List<ChannelBean> channels, Context context, ListView listView) {
        super(context, android.R.layout.simple_list_item_1, channels);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        ChannelBean cb = getItem(position);
        // A positive sid becomes a prefix followed by a space; for example sid 5 shows "5 " and
        // then the name's getInit(); otherwise only the name shows.
        row.setText((cb.getSid() > 0 ? cb.getSid() + " " : "") + cb.getName().getInit());
        // The colour is set on every bind, because recycled rows would otherwise keep a stale
        // yellow.
        row.setTextColor(cb.getChid() == selectedChid ? Color.YELLOW : Color.WHITE);
        row.setTag(cb);
        return row;
    }
}
