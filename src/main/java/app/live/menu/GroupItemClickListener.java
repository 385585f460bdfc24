/*
 * Opens a channel group on click, going through the parental code dialog first when the group is
 * restricted and adult content is still locked.
 */
package app.live.menu;

import android.view.View;
import android.widget.AdapterView;

import app.live.tv.widget.lock.ProgramDialog;

import org.bitspark.android.Spark;

public class GroupItemClickListener implements AdapterView.OnItemClickListener {
    public final LiveMenuFragment menu;

    public GroupItemClickListener(LiveMenuFragment fragment) {
        menu = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row tag is the group id that GroupAdapter set.
        int gid = (Integer) view.getTag();
        //未解锁的受限分组先输入暗码
        if (!Spark.adultUnlocked && menu.groups.get(gid).restrictedAccess) {
            ProgramDialog pd = new ProgramDialog(menu.getContext());
            // The dialog runs this only after a correct code, and it also sets
            // Spark.adultUnlocked, so later restricted groups open directly.
            pd.listener = (dialog, which) -> menu.loadChannels(gid);
            pd.build().show();
        } else {
            menu.loadChannels(gid);
        }
    }
}
