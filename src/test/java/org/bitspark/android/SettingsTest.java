/*
 * Signs in as the sample account before each test and works the settings page's rows: player and
 * server cycling, clearing data, update check and download, password change, and the about dialog.
 * Results are read from toasts, from dialogs searched by their text, from Prefs, and from the
 * shared LiveServer's data. Tests that rewrite a data file or an account restore it in a finally
 * block, because the server outlives each test.
 */
package org.bitspark.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.live.AppInfo;
import app.live.AppState;
import app.live.data.ChannelStore;
import app.live.menu.SettingFragment;
import app.live.storage.Prefs;

import com.blacklite.server.R;
import com.google.gson.JsonElement;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends LiveTestBase {
    public SettingFragment page;

    @Before
    public void signIn() {
        // With version code 1 the sample version.json offers an update. A later test sets 2 to get
        // the no-update answer instead.
        AppInfo.versionCode = 1;
        launch("visita", "demo1");
        page = settings();
    }

    /**
     * Resetting first stops a toast from an earlier step from satisfying the wait. The text of the
     * newest toast is returned once any toast has appeared.
     */
    public String latestToast(Runnable click) {
        ShadowToast.reset();
        click.run();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void playerAndServerRowsCycleAndAreSaved() {
        // The old player is kept to prove that switching the player row replaces it with a new
        // object.
        MediaPlayer before = Spark.player;
        page.playerBg.performClick();
        assertEquals("ExoPlayer", page.playerText.getText().toString());
        assertEquals(1, Prefs.getInt("SP_PLAYER", 0));
        assertNotSame(before, Spark.player);
        // Server index 1 selects the first backup address, url plus backup1/.
        page.serverBg.performClick();
        assertEquals("Reserva 1", page.serverText.getText().toString());
        assertEquals(1, Prefs.getInt("SERVER", 0));
        // the backup address answers no sign-in
        Spark.uiHandler.sendEmptyMessage(13);
        // LiveServer has no handler under backup1/ and answers 404 there, and the test expects the
        // stored login error to end up -1.
        await(() -> Prefs.getInt(AppState.KEY_LOGIN_ERROR, 0) == -1);
    }

    @Test
    public void clearDataReloadsTheChannelListFromTheServer() throws Exception {
        File channels = new File(data, "channels.json");
        String sample = Files.readString(channels.toPath());
        try {
            // LiveServer reads channels.json again on every channels request, so the reload
            // started by clearing data sees this rewritten file.
            Files.writeString(channels.toPath(), "{\"groups\": []}");
            assertEquals("Concluído", latestToast(() -> page.clearDataBg.performClick()));
            await(() -> ChannelStore.channels != null && menu().groupListView.getCount() == 1);
        } finally {
            // The data folder is shared by all tests, so the sample list must be put back even
            // when an assertion fails.
            Files.writeString(channels.toPath(), sample);
        }
    }

    @Test
    public void updateDownloadsTheNewerVersionAndStartsTheInstaller() {
        page.updateBg.performClick();
        // The dialog appears only after the version answer arrives from the server, so the test
        // waits for it.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        findButton(dialog, "Atualizar agora").performClick();
        await(() -> !dialog.isShowing());
        Intent install = shadowOf(spark.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.blacklite.server.provider/download/update.apk", install.getData().toString());
        assertTrue(new File(spark.getCacheDir(), "update.apk").exists());
    }

    @Test
    public void updateChecksThatFailOrFindNothingNewSaySo() throws Exception {
        File version = new File(data, "version.json");
        String sample = Files.readString(version.toPath());
        try {
            // LiveServer finds no files/missing.apk and answers 404. GetRequest then throws on the
            // failed status, deletes the partial file and posts onError.
            Files.writeString(version.toPath(), sample.replace("update.apk", "missing.apk"));
            page.updateBg.performClick();
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView retry = findButton(dialog, "Tentar de novo");
            // A failed download is expected to show a toast with empty text and leave the retry
            // button clickable; the retry fails the same way.
            assertEquals("", latestToast(() -> findButton(dialog, "Atualizar agora").performClick()));
            assertTrue(retry.isClickable());
            assertEquals("", latestToast(retry::performClick));
            findButton(dialog, "Depois").performClick();
            assertTrue(!dialog.isShowing());

            AppInfo.versionCode = 2;
            assertEquals("Você já tem a versão mais recente", latestToast(page.updateBg::performClick));
            // With version.json gone, the read throws an IOException and LiveServer answers 404,
            // which the app reports as an unavailable server.
            Files.delete(version.toPath());
            assertEquals("Servidor indisponível ou resposta inválida", latestToast(page.updateBg::performClick));
        } finally {
            // writeString creates the file again, which matters after the delete above.
            Files.writeString(version.toPath(), sample);
        }
    }

    @Test
    public void passwordChangeChecksTheFieldsAndTheOldPassword() {
        try {
            page.passwordBg.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            EditText old = dialog.findViewById(R.id.old_password), next = dialog.findViewById(R.id.new_password);
            TextView error = dialog.findViewById(R.id.error);
            old.setText("demo1");
            next.setText("ab");
            dialog.findViewById(R.id.positiveButton).performClick();
            // A two-letter new password is refused in the dialog before any request, so the dialog
            // stays open.
            assertEquals("A senha deve ter ao menos 4 caracteres", error.getText().toString());
            assertTrue(dialog.isShowing());
            old.setText("xxxx");
            next.setText("novo1");
            // A wrong old password gets code -10 from LiveServer; the failure toast shows and the
            // dialog closes.
            assertEquals("Não foi possível alterar a senha", latestToast(dialog.findViewById(R.id.positiveButton)::performClick));
            assertTrue(!dialog.isShowing());

            // Each click builds a new dialog, so the views are looked up again on it.
            page.passwordBg.performClick();
            Dialog again = ShadowDialog.getLatestDialog();
            ((EditText) again.findViewById(R.id.old_password)).setText("demo1");
            ((EditText) again.findViewById(R.id.new_password)).setText("novo1");
            assertEquals("Senha alterada", latestToast(again.findViewById(R.id.positiveButton)::performClick));
            assertEquals("novo1", Prefs.getString(AppState.KEY_PASSWORD, ""));
            // Setting the flag to 1 first means the wait can only pass once a new sign-in with the
            // saved password novo1 has cleared it.
            Prefs.putInt(AppState.KEY_LOGIN_ERROR, 1);
            Spark.uiHandler.sendEmptyMessage(13);
            await(() -> Prefs.getInt(AppState.KEY_LOGIN_ERROR, 1) == 0);
        } finally {
            // LiveServer changed the password on the same account object its accounts list holds.
            // The server lives for all tests, so demo1 is restored for the next test's sign-in.
            for (JsonElement account : server.accounts) {
                if (account.getAsJsonObject().get("password").getAsString().equals("novo1")) {
                    account.getAsJsonObject().addProperty("password", "demo1");
                }
            }
        }
    }

    @Test
    public void aboutShowsItsTextAndCloses() {
        page.aboutUsBg.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The result is unused; the lookup serves as the check, since an absent text makes
        // findButton throw.
        findButton(dialog, "Cliente de TV ao vivo para Android TV.");
        findButton(dialog, "Fechar").performClick();
        assertTrue(!dialog.isShowing());
    }

    public static TextView findButton(Dialog dialog, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text that contains the search string, ignoring case. The
        // first match is returned, and an index exception is thrown when nothing matches.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return (TextView) found.get(0);
    }
}
