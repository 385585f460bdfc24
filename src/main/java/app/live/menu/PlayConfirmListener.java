/*
 * On a click, plays the channel captured at construction, whichever button was pressed.
 */
package app.live.menu;

import android.content.DialogInterface;

import org.bitspark.android.beans.ChannelBean;

/**
 * 暗码正确后播放频道
 */
public class PlayConfirmListener implements DialogInterface.OnClickListener {
    public final LiveMenuFragment menu;
    public final ChannelBean channel;

    public PlayConfirmListener(LiveMenuFragment fragment, ChannelBean cb) {
        menu = fragment;
        channel = cb;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        menu.playChannel(channel);
    }
}
