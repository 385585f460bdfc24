/*
 * Checks the live menu after a signed-in launch: group order and the favourites group, moving
 * between groups, channels and guide, playback of a channel's first source, the parental code,
 * favourites kept in preferences across a restart, and the guide's day groups. Static state in
 * ChannelAdapter and LiveMenuFragment outlives a test, so it is reset before each launch.
 */
package org.bitspark.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.live.AppState;
import app.live.data.ChannelStore;
import app.live.menu.LiveMenuFragment;
import app.live.storage.Prefs;
import app.live.tv.adapter.ChannelAdapter;
import app.live.tv.adapter.EpgAdapter;

import org.bitspark.android.beans.ChannelBean;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class LiveMenuTest extends LiveTestBase {
    public LiveMenuFragment menu;

    @Before
    public void signIn() {
        // Gives every data source a 1000 ms duration so the shadow player can prepare any stream
        // address.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Static selection and hint counters survive from earlier tests, so they are cleared
        // before launch.
        ChannelAdapter.selectedChid = 0;
        LiveMenuFragment.restrictedHintCount = 0;
        launch("maria", "1234");
        menu = menu();
        await(() -> menu.groupListView.getCount() == 4);
    }

    public void click(ListView list, int position) {
        shadowOf(list).performItemClick(position);
        await(() -> true);
    }

    public void longClickFirstChannel() {
        ListView list = menu.channelListView;
        // Calls the long-click listener directly on the first visible row.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
    }

    public int chidAt(int position) {
        return ((ChannelBean) menu.channelListView.getItemAtPosition(position)).getChid();
    }

    public void enterCode(String code) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) shadowOf(dialog).getView()).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> true);
    }

    @Test
    public void groupsComeSortedWithTheFavoritesAndTheFirstGroupIsSelected() {
        // Group rows hold group ids: the favourites group, -5, comes first and 9 last.
        assertEquals(-5, menu.groupListView.getItemAtPosition(0));
        assertEquals(9, menu.groupListView.getItemAtPosition(3));
        // the favourites come first and are empty: no channel list
        assertEquals(View.GONE, menu.channelListView.getVisibility());
        click(menu.groupListView, 1);
        assertEquals(3, menu.channelListView.getCount());
        // The guide adapter's groups are the days that fillChannels built for the channel.
        assertEquals(2, LiveMenuFragment.getEpgAdapter(menu).getGroupCount());
    }

    @Test
    public void browsingMovesBetweenGroupsChannelsAndGuide() {
        click(menu.groupListView, 2);
        assertEquals(202, chidAt(1));
        menu.groupListView.requestFocus();
        // A right press on the group list moves focusArea to the channel list.
        menu.onKey(menu.groupListView, KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(AppState.FocusArea.CHANNEL, menu.focusArea);
        click(menu.groupListView, 1);
        menu.channelListView.setSelection(1);
        await(() -> menu.channelListView.getSelectedView() != null);
        // 102 shares the guide of 101
        assertEquals("Bom Dia", LiveMenuFragment.getEpgAdapter(menu).getChild(0, 0).name);
    }

    @Test
    public void clickingAChannelPlaysItsFirstSourceAndOkShowsTheMenuAgain() {
        click(menu.groupListView, 1);
        click(menu.channelListView, 2);
        // This channel does not play, so the selection stays 0.
        assertEquals(0, ChannelAdapter.selectedChid);
        click(menu.channelListView, 0);
        // Playback uses the first source address, read from the shadow of the shared player.
        assertEquals(DataSource.toDataSource("http://localhost:8090/live/101.ts"), shadowOf(Spark.player).getDataSource());
        assertEquals(View.GONE, menu.menuLayout.getVisibility());
        TextView row = (TextView) menu.channelListView.getChildAt(0);
        assertEquals(Color.YELLOW, row.getCurrentTextColor());
        // Both the down and the up events are sent, because dispatchKeyEvent swallows both and
        // reopens the menu only on the up.
        spark.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        spark.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(View.VISIBLE, menu.menuLayout.getVisibility());
    }

    @Test
    public void theParentalCodeUnlocksAdultChannelsAndRestrictedGroups() {
        // Merely selecting the restricted group shows a hint toast and keeps its channels hidden.
        menu.groupListView.setSelection(3);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(View.GONE, menu.channelListView.getVisibility());
        assertEquals("Grupo restrito: clique nele e digite a senha", ShadowToast.getTextOfLatestToast());
        click(menu.groupListView, 3);
        // A wrong code leaves the lock in place.
        enterCode("0000");
        assertFalse(Spark.adultUnlocked);
        assertEquals(View.GONE, menu.channelListView.getVisibility());
        enterCode("1234");
        assertTrue(Spark.adultUnlocked);
        assertEquals(901, chidAt(0));

        // With the lock reset, channel 202 asks for the code before playing, so the player gets no
        // source until the code is entered.
        Spark.adultUnlocked = false;
        click(menu.groupListView, 2);
        click(menu.channelListView, 1);
        assertNull(shadowOf(Spark.player).getDataSource());
        enterCode("1234");
        assertEquals(DataSource.toDataSource("http://localhost:8090/live/202.ts"), shadowOf(Spark.player).getDataSource());
    }

    @Test
    public void longClickAddsAndRemovesAFavoriteKeptAcrossARestart() {
        click(menu.groupListView, 1);
        longClickFirstChannel();
        assertEquals("Adicionado aos favoritos", ShadowToast.getTextOfLatestToast());
        // Favourites are saved as chids each followed by a comma, the format fillChannels splits.
        assertEquals("101,", Prefs.getString(AppState.KEY_FAVORITES, ""));

        ChannelStore.clear();
        // After a restart the favourites group is rebuilt from preferences and, being first, shows
        // its one saved channel.
        launch("maria", "1234");
        menu = menu();
        await(() -> menu.channelListView.getCount() == 1);
        assertEquals(101, chidAt(0));
        longClickFirstChannel();
        assertEquals("Removido dos favoritos", ShadowToast.getTextOfLatestToast());
        // Removing the last favourite empties the group, so the channel list hides again.
        assertEquals(View.GONE, menu.channelListView.getVisibility());
    }

    @Test
    public void guideDaysOpenAndAProgrammeIsMarked() {
        click(menu.groupListView, 1);
        assertFalse(menu.epgListView.isGroupExpanded(0));
        // Clicking a day header expands it; the row at position 2 then lies inside the open day
        // and marks that programme's name.
        menu.epgListView.performItemClick(menu.epgListView.getChildAt(0), 0, 0);
        assertTrue(menu.epgListView.isGroupExpanded(0));
        await(() -> menu.epgListView.getChildCount() > 2);
        menu.epgListView.performItemClick(menu.epgListView.getChildAt(2), 2, 0);
        assertEquals("Jornal da Noite", EpgAdapter.selectedName);
    }
}
