/*
 * Toggles the long-pressed channel in favourites group -5, rewrites the saved favourites string
 * and toasts the result, and refreshes the list when group -5 is the group being shown.
 */
package app.live.menu;

import android.view.View;
import android.widget.AdapterView;

import com.blacklite.server.R;

import app.live.AppState;
import app.live.data.ChannelStore;
import app.live.storage.Prefs;

import java.util.List;

import org.bitspark.android.Spark;
import org.bitspark.android.beans.ChannelBean;

/**
 * 长按频道：加入或移出收藏分组 -5，收藏保存在 Prefs
 */
public class ChannelLongClickListener implements AdapterView.OnItemLongClickListener {
    public final LiveMenuFragment menu;
    public final int groupId;

    public ChannelLongClickListener(LiveMenuFragment fragment, int groupId) {
        menu = fragment;
        this.groupId = groupId;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ChannelBean cb = (ChannelBean) view.getTag();
        // Group -5 must be present in groupMap, otherwise this line throws NullPointerException.
        List<ChannelBean> favorites = ChannelStore.groupMap.get(-5).channnels;
        // remove uses ChannelBean equality; a successful remove means the channel was a favourite,
        // otherwise it is appended at the end.
        boolean removed = favorites.remove(cb);
        if (!removed) {
            favorites.add(cb);
        }
        // Ids are saved as a comma list with a trailing comma, for example chids 7 and 12 give
        // "7,12,"; an empty favourites list saves an empty string.
        StringBuilder chids = new StringBuilder();
        for (ChannelBean fav : favorites) {
            chids.append(fav.getChid()).append(',');
        }
        Prefs.putString(AppState.KEY_FAVORITES, chids.toString());
        Spark.showToastRes(removed ? R.string.fav_removed : R.string.fav_added);
        // Reloads only while group -5 is shown, so the added or removed row appears at once.
        if (groupId == -5) {
            menu.loadChannels(-5);
        }
        return true;
    }
}
