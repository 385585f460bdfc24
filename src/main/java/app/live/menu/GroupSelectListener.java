/*
 * On each group selection, drops any still-queued message 2 and queues a new one with the group id
 * in arg1, so rapid scrolling ends with only the latest group's channels loading.
 */
package app.live.menu;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

public class GroupSelectListener implements AdapterView.OnItemSelectedListener {
    public final LiveMenuFragment menu;

    public GroupSelectListener(LiveMenuFragment fragment) {
        menu = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (view != null) {
            LiveMenuFragment.handler.removeMessages(2);
            Message.obtain(LiveMenuFragment.handler, 2, (Integer) view.getTag(), 0).sendToTarget();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
