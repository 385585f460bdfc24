/*
 * Marks the clicked programme as selected by name in the static EpgAdapter.selectedName and
 * redraws the guide, so every entry with that name turns yellow; returning true consumes the
 * click.
 */
package app.live.menu;

import android.view.View;
import android.widget.ExpandableListView;

import app.live.tv.adapter.EpgAdapter;

import org.bitspark.android.beans.EpgBeans;

/**
 * 点击节目：标记为选中
 */
public class EpgChildClickListener implements ExpandableListView.OnChildClickListener {
    public final LiveMenuFragment menu;

    public EpgChildClickListener(LiveMenuFragment fragment, int chid) {
        menu = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        EpgAdapter.selectedName = ((EpgBeans.EpgBean) view.getTag()).name;
        LiveMenuFragment.getEpgAdapter(menu).notifyDataSetChanged();
        return true;
    }
}
