/*
 * Toggles a guide date group between expanded and collapsed; returning true consumes the click, so
 * the list's own toggle does not run again and undo this one.
 */
package app.live.menu;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * 点击节目单日期：展开或收起
 */
public class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    public final LiveMenuFragment menu;

    public GroupClickListener(LiveMenuFragment fragment) {
        menu = fragment;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
        if (parent.isGroupExpanded(groupPosition)) {
            parent.collapseGroup(groupPosition);
        } else {
            parent.expandGroup(groupPosition);
        }
        return true;
    }
}
