/*
 * Drives the sign-in paths through the UI: the username form, the device button and the saved
 * sign-in at launch. Each test then checks the account page, stored preferences, the settings page
 * and the channel store. Answers arrive from request's background thread, so checks that depend on
 * them wait with await.
 */
package org.bitspark.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.provider.Settings;
import android.view.View;

import app.live.AppConfig;
import app.live.AppState;
import app.live.data.ChannelStore;
import app.live.storage.Prefs;
import app.ui.account.LoginFormFragment;
import app.ui.account.LoginSuccessFragment;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends LiveTestBase {

    /**
     * Opens the username form, fills both fields and submits; input that fails local checks shows
     * a toast at once, with no request.
     */
    public void submit(String username, String password) {
        LoginFormFragment form = user().loginTab;
        form.usernameLoginButton.performClick();
        form.usernameEdit.setText(username);
        form.passwordEdit.setText(password);
        form.submitButton.performClick();
    }

    @Test
    public void usernameSignInShowsTheAccountPageAndLoadsTheChannels() {
        launch(null, null);
        submit("maria", "1234");
        // Channels count as loaded once the store list exists and the live menu lists the
        // favourites group plus the server's groups.
        await(() -> ChannelStore.channels != null && menu().groupListView.getCount() == 4);
        LoginSuccessFragment account = user().loginSuccessTab;
        assertEquals(1, user().pager.getCurrentItem());
        assertEquals(View.VISIBLE, account.logoutButton.getVisibility());
        assertEquals("TV Casa", account.serviceNameText.getText().toString());
        assertEquals("maria", account.usernameText.getText().toString());
        assertEquals("Ativa", account.userStatusText.getText().toString());
        assertTrue(account.expireNoticeText.getText().toString().matches("Restam \\d+ dias"));
        assertEquals(36, Prefs.getString(AppState.KEY_SESSION, "").length());
        assertEquals("maria", settings().user.getText().toString());
        assertTrue(settings().vencimento.getText().toString().matches("\\d\\d/\\d\\d/20(29|30)"));
        // an answer without the user record still makes the settings page, with no account line
        spark.onSignIn(JsonParser.parseString("{\"code\": 0, \"token\": \"t\", \"time\": 0}").getAsJsonObject());
        assertEquals("", settings().vencimento.getText().toString());
    }

    @Test
    public void failedSignInsSayWhy() {
        launch(null, null);
        // Checked without await because these toasts appear synchronously.
        submit("", "1234");
        assertEquals("Informe o usuário", ShadowToast.getTextOfLatestToast());
        submit("maria", "12");
        assertEquals("A senha deve ter ao menos 4 caracteres", ShadowToast.getTextOfLatestToast());
        String[][] cases = {{"maria", "9999", "Senha incorreta"}, {"ninguem", "1234", "Conta inexistente"}};
        for (String[] c : cases) {
            submit(c[0], c[1]);
            // Server-side rejections show in errorText only after the answer is posted back, hence
            // the wait.
            await(() -> c[2].equals(user().loginTab.errorText.getText().toString()));
        }
        // A closed local port makes the request fail, so onSignIn receives null and handles it as
        // code -1.
        AppConfig.servers[0] = "http://localhost:1/";
        submit("maria", "1234");
        await(() -> "Servidor indisponível ou resposta inválida".equals(user().loginTab.errorText.getText().toString()));
    }

    @Test
    public void expiredAndDisabledAccountsShowTheAccountPageWithoutChannels() {
        launch(null, null);
        submit("antigo", "4321");
        // -12 is stored as the login error, yet the account page is shown.
        await(() -> Prefs.getInt(AppState.KEY_LOGIN_ERROR, 0) == -12 && user().pager.getCurrentItem() == 1);
        submit("bloqueado", "5678");
        await(() -> "Desativada".equals(user().loginSuccessTab.userStatusText.getText().toString()));
        assertEquals(Color.RED, user().loginSuccessTab.userStatusText.getCurrentTextColor());
        // Only code 0 stores a session and loads channels, so these accounts get neither.
        assertEquals("", Prefs.getString(AppState.KEY_SESSION, ""));
        assertEquals(null, ChannelStore.channels);
    }

    @Test
    public void deviceSignInNeedsThisDevicesId() {
        launch(null, null);
        user().loginTab.deviceLoginButton.performClick();
        // Without an ANDROID_ID the device field is dropped from the form, and the server's
        // rejection is shown.
        await(() -> "Dados de acesso não informados".equals(user().loginTab.errorText.getText().toString()));
        Settings.Secure.putString(spark.getContentResolver(), Settings.Secure.ANDROID_ID, "sala-01");
        user().loginTab.deviceLoginButton.performClick();
        await(() -> ChannelStore.channels != null);
        assertEquals("maria", user().loginSuccessTab.usernameText.getText().toString());
    }

    @Test
    public void savedSignInRunsAtStart() {
        // A saved sign-in starts on the live tab, index 0, and onCreate sends message 13 to sign
        // in again.
        launch("visita", "demo1");
        assertEquals(0, spark.mainPager.getCurrentItem());
        assertEquals(1, user().pager.getCurrentItem());
        assertEquals("Conta de demonstração", user().loginSuccessTab.expireNoticeText.getText().toString());
        assertEquals("Sem limite", user().loginSuccessTab.expireTimeText.getText().toString());
    }

    @Test
    public void bothSignOutsBringTheFormBack() {
        // Runs once per sign-out control: the account page's logout button, then the settings
        // control autoStartBg.
        for (int i = 0; i < 2; i++) {
            launch("maria", "1234");
            await(() -> menu().groupListView.getCount() == 4);
            (i == 0 ? user().loginSuccessTab.logoutButton : settings().autoStartBg).performClick();
            await(() -> menu().groupListView.getCount() == 0);
            assertEquals(0, user().pager.getCurrentItem());
            assertEquals(View.GONE, user().loginSuccessTab.logoutButton.getVisibility());
            // The first path clears the password field, the second the username field.
            assertEquals("", (i == 0 ? user().loginTab.passwordEdit : user().loginTab.usernameEdit).getText().toString());
            assertEquals(AppState.PAGE_LOGIN, spark.mainPager.getCurrentItem());
            assertTrue(spark.userTab.isChecked());
            assertEquals("", Prefs.getString(AppState.KEY_SESSION, ""));
        }
    }
}
