/*
 * Runs the main TV screen: a column of tabs drives a three-page pager with the live menu, settings
 * and login pages. Sign-in, channel loading and playback go through two main-looper handlers and
 * the request helper, which hands each server answer back on the main thread. On a successful
 * sign-in, onSignIn stores the session and calls loadChannelList, and fillChannels turns the
 * answer into ChannelStore, EpgStore and a favourites group. The activity, handlers, player and
 * answer cache are static, so onCreate must run before any static helper here is used.
 */
package org.bitspark.android;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blacklite.server.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.live.AppConfig;
import app.live.AppState;
import app.live.adapter.PageAdapter;
import app.live.data.ChannelStore;
import app.live.data.LocalCache;
import app.live.data.PlaylistCache;
import app.live.data.UserSession;
import app.live.menu.LiveMenuFragment;
import app.live.menu.LoginFragment;
import app.live.menu.SettingFragment;
import app.live.storage.Prefs;
import app.live.tv.adapter.ChannelAdapter;
import app.live.tv.data.EpgStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.bitspark.android.beans.AuthInfo;
import org.bitspark.android.beans.ChannelBean;
import org.bitspark.android.beans.EpgBeans;
import org.bitspark.android.beans.Group;
import org.bitspark.android.view.MyViewPager;

/**
 * 主界面：左侧标签（直播、设置、用户中心）和三个页面
 */
public class Spark extends FragmentActivity
        implements RadioGroup.OnCheckedChangeListener, View.OnFocusChangeListener, View.OnKeyListener {

    public interface Answer {
        // o: the server's JSON answer, null when it could not be had
        void on(JsonObject o);
    }

    public static final Gson gson = new Gson();
    public static final OkHttpClient http = new OkHttpClient();
    /**
     * Set in onCreate; fillChannels and the toast helpers take strings and context from it.
     */
    public static Spark instance;
    // uiHandler: 9 device sign-in, 13 username sign-in, 83 signed out, 9990 focus the user tab
    public static Handler uiHandler;
    // playHandler: 80 play ChannelAdapter.selectedChid
    public static Handler playHandler;
    public static MediaPlayer player;
    // server address -> its channel list answer
    public static HashMap<String, JsonObject> dataCache = LocalCache.data;
    public static boolean adultUnlocked = false;
    public static boolean manualUpdate = false;

    public RadioGroup menuList;
    public RadioButton settingsButton, userTab;
    public MyViewPager mainPager;
    public PageAdapter pagerAdapter;
    public SurfaceView surface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        Prefs.sp = getSharedPreferences("prefs", MODE_PRIVATE);
        // Both handlers run on the main looper, and uiHandler must exist before the first request,
        // because request posts its answer through it.
        uiHandler = new Handler(Looper.getMainLooper(), this::onUiMessage);
        playHandler = new Handler(Looper.getMainLooper(), this::onPlayMessage);
        player = new MediaPlayer();
        setContentView(R.layout.activity_spark);
        surface = findViewById(R.id.surface);
        menuList = findViewById(R.id.menu_list);
        settingsButton = findViewById(R.id.settings_tab);
        userTab = findViewById(R.id.user_tab);
        mainPager = findViewById(R.id.main_pager);

        // Page order is fixed: 0 live menu, 1 settings, 2 login. getItem(0) is cast to
        // LiveMenuFragment later, and AppState.PAGE_LOGIN must pick the LoginFragment that
        // onSignIn casts userFragment to.
        List<Fragment> pages = new ArrayList<>();
        pages.add(new LiveMenuFragment());
        pages.add(new SettingFragment());
        pages.add(new LoginFragment());
        pagerAdapter = new PageAdapter(getSupportFragmentManager(), pages);
        pagerAdapter.userFragment = pages.get(AppState.PAGE_LOGIN);
        // With three pages and a limit of 2, no page is dropped, so fields of a page that is not
        // on screen, such as menuLayout, stay usable.
        mainPager.setOffscreenPageLimit(2);
        mainPager.setAdapter(pagerAdapter);
        for (int i = 0; i < menuList.getChildCount(); i++) {
            menuList.getChildAt(i).setOnFocusChangeListener(this);
            menuList.getChildAt(i).setOnKeyListener(this);
        }
        menuList.setOnCheckedChangeListener(this);

        //已登录过则用保存的用户名和密码重新登录，否则显示登录表单
        boolean loggedIn = Prefs.getInt(AppState.KEY_LOGGED_IN, 0) == 1;
        // The child index doubles as the page index, so the tab order must match the page order.
        RadioButton tab = (RadioButton) menuList.getChildAt(loggedIn ? 0 : AppState.PAGE_LOGIN);
        tab.setChecked(true);
        menuList.post(tab::requestFocus);
        if (loggedIn) {
            uiHandler.sendEmptyMessage(13);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked button's position among menuList's children becomes the page, so the third
        // tab shows page 2.
        mainPager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Checking a tab on focus means a D-pad move over the tabs switches pages without a press.
        if (hasFocus) {
            ((RadioButton) view).setChecked(true);
        }
    }

    //标签上按右键进入页面
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Consumes only the down event of a right press, and only when the pager takes focus;
        // otherwise default focus search runs.
        return keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN
                && mainPager.requestFocus();
    }

    //播放时菜单隐藏，OK 或菜单键再显示
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int key = event.getKeyCode();
        LiveMenuFragment menu = (LiveMenuFragment) pagerAdapter.getItem(0);
        // While the menu is hidden, both the down and the up events of OK, Enter and Menu are
        // swallowed, but only the up reopens the menu. menuLayout is null before its view exists,
        // and keys then pass through.
        if (menu.menuLayout != null && menu.menuLayout.getVisibility() != View.VISIBLE
                && (key == KeyEvent.KEYCODE_DPAD_CENTER || key == KeyEvent.KEYCODE_ENTER || key == KeyEvent.KEYCODE_MENU)) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                menu.setMenuVisible(View.VISIBLE);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public boolean onUiMessage(Message msg) {
        if (msg.what == 9) {
            // With no ANDROID_ID the value is null, and request leaves the field out of the form.
            request("login", this::onSignIn, "device",
                    Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        } else if (msg.what == 13) {
            request("login", this::onSignIn, "username", Prefs.getString(AppState.KEY_USERNAME, ""),
                    "password", Prefs.getString(AppState.KEY_PASSWORD, ""));
        } else if (msg.what == 83) {
            // Message 1 is also sent by fillChannels, so the live menu rebuilds from the now empty
            // store.
            ChannelStore.clear();
            LiveMenuFragment.handler.sendEmptyMessage(1);
        } else if (msg.what == 9990) {
            userTab.setChecked(true);
            userTab.requestFocus();
        }
        return true;
    }

    public void onSignIn(JsonObject o) {
        // A failed request gives a null answer, which is stored and handled as code -1.
        int code = o == null ? -1 : o.get("code").getAsInt();
        Prefs.putInt(AppState.KEY_LOGIN_ERROR, code);
        LoginFragment user = (LoginFragment) pagerAdapter.userFragment;
        // Codes 0 and -12 both reach the account page, but -12 skips the token, the clock offset
        // and the channels. Any other code returns to the form with its error.
        if (code != 0 && code != -12) {
            user.pager.setCurrentItem(AppState.loginPages[0]);
            user.loginTab.showLoginError();
            return;
        }
        //停用或过期的账号也显示账号页
        UserSession.authInfo = gson.fromJson(o, AuthInfo.class);
        user.pager.setCurrentItem(AppState.loginPages[1]);
        user.loginSuccessTab.setLogoutVisible(true);
        user.loginSuccessTab.refreshAccountInfo();
        if (code == 0) {
            Prefs.putString(AppState.KEY_SESSION, o.get("token").getAsString());
            // Offset from the local clock to the server clock: server 5000 against local 4200
            // stores 800, and local time plus 800 gives server time.
            Prefs.serverTimeOffset = o.get("time").getAsLong() - System.currentTimeMillis();
            // the settings page shows the account line when its view is made
            Fragment settings = pagerAdapter.getItem(1);
            // commitNow runs the detach and then the attach at once, so the view is rebuilt with
            // the new account before the channel load starts.
            getSupportFragmentManager().beginTransaction().detach(settings).commitNow();
            getSupportFragmentManager().beginTransaction().attach(settings).commitNow();
            loadChannelList();
        }
    }

    //用会话令牌获取频道列表和节目单，填充后重新加载直播菜单
    public static void loadChannelList() {
        // The cache is keyed by server address, so a stored answer is reused without a network
        // call for as long as the server stays the same.
        String server = AppConfig.server();
        JsonObject cached = dataCache.get(server);
        if (cached != null) {
            fillChannels(cached);
            return;
        }
        request("channels", o -> {
            // Only code-0 answers are cached and shown; any other answer leaves the current
            // channels as they are and is not retried.
            if (o != null && o.get("code").getAsInt() == 0) {
                dataCache.put(server, o);
                fillChannels(o);
            }
        }, "token", Prefs.getString(AppState.KEY_SESSION, ""));
    }

    /**
     * Rebuilds all channel state from one answer on the main thread; afterwards a non-null
     * ChannelStore.channels marks the list as loaded.
     */
    public static void fillChannels(JsonObject o) {
        ChannelStore.clear();
        PlaylistCache.clear();
        ChannelStore.channels = new ArrayList<>();
        // The favourites pseudo-group, id -5, is registered first and filled last, once every chid
        // can be looked up.
        Group favorites = new Group();
        favorites.gid = -5;
        favorites.name = instance.getString(R.string.favorites);
        favorites.channnels = new ArrayList<>();
        ChannelStore.groupMap.put(-5, favorites);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        for (Group group : gson.fromJson(o.get("groups"), Group[].class)) {
            ChannelStore.groupMap.put(group.gid, group);
            for (ChannelBean cb : group.channnels) {
                ChannelStore.channels.add(cb);
                // A chid found in two groups is listed twice in channels, but channelMap keeps the
                // later bean.
                ChannelStore.channelMap.put(cb.getChid(), cb);
                // parse reads only the leading yyyy-MM-dd of start, so all entries of one day
                // share one key: local midnight in milliseconds. An entry whose start cannot be
                // parsed is logged and skipped.
                HashMap<Long, List<EpgBeans.EpgBean>> days = new HashMap<>();
                for (EpgBeans.EpgBean epg : cb.epg != null ? cb.epg : new ArrayList<EpgBeans.EpgBean>()) {
                    try {
                        days.computeIfAbsent(day.parse(epg.start).getTime(), d -> new ArrayList<>()).add(epg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                EpgStore.epg.put(cb.getChid(), days);
            }
        }
        // The preference string looks like "101,202,". split drops the trailing empty piece, an
        // empty preference yields one skipped empty string, and unknown chids are ignored.
        for (String chid : Prefs.getString(AppState.KEY_FAVORITES, "").split(",")) {
            ChannelBean cb = chid.isEmpty() ? null : ChannelStore.channelMap.get(Integer.valueOf(chid));
            if (cb != null) {
                favorites.channnels.add(cb);
            }
        }
        LiveMenuFragment.handler.sendEmptyMessage(1);
    }

    //播放选中的频道：第一个源地址
    public boolean onPlayMessage(Message msg) {
        // msg.what is not read: every message plays the selected chid, and a zero or unknown chid
        // does nothing.
        ChannelBean cb = ChannelStore.channelMap.get(ChannelAdapter.selectedChid);
        if (cb == null) {
            return true;
        }
        try {
            // reset returns the player to idle, the only state that accepts setDataSource, so
            // switching from a playing channel works.
            player.reset();
            player.setDisplay(surface.getHolder());
            player.setDataSource(cb.getSources().get(0).getAddress());
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
        } catch (Exception e) {
            showToastRes(R.string.play_error);
        }
        ((LiveMenuFragment) pagerAdapter.getItem(0)).setMenuVisible(View.GONE);
        return true;
    }

    //换播放器：释放当前的，有频道在播时用新的重播
    public static void onPlayerChanged() {
        // The old player is released and replaced; chid 0 means nothing is selected, so nothing is
        // replayed.
        player.release();
        player = new MediaPlayer();
        if (ChannelAdapter.selectedChid != 0) {
            playHandler.sendEmptyMessage(80);
        }
    }

    //在后台线程向当前服务器发表单请求，在主线程交回应答
    public static void request(String path, Answer answer, String... form) {
        // The address is read on the calling thread, and path is appended as is, so the server
        // address needs a trailing slash.
        String url = AppConfig.server() + path;
        new Thread(() -> {
            FormBody.Builder body = new FormBody.Builder();
            // form holds name, value pairs: an unpaired last name is ignored and a null value
            // drops its pair, so ("device", null) sends an empty form.
            for (int i = 0; i + 1 < form.length; i += 2) {
                if (form[i + 1] != null) {
                    body.add(form[i], form[i + 1]);
                }
            }
            JsonObject o = null;
            // No connection, an unreadable body or JSON that is not an object all leave o null;
            // the response is closed either way.
            try (Response response = http.newCall(new Request.Builder().url(url).post(body.build()).build()).execute()) {
                o = JsonParser.parseString(response.body().string()).getAsJsonObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
            JsonObject answered = o;
            // answer always runs exactly once, on the main thread.
            uiHandler.post(() -> answer.on(answered));
        }).start();
    }

    public static void showToastText(String text, int duration) {
        Toast.makeText(instance, text, duration).show();
    }

    /**
     * showToastRes shows a short toast and showTip a long one, both with instance as context.
     */
    public static void showToastRes(int id) {
        showToastText(instance.getString(id), Toast.LENGTH_SHORT);
    }

    public static void showTip(int id) {
        showToastText(instance.getString(id), Toast.LENGTH_LONG);
    }
}
