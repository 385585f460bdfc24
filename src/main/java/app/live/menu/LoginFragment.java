/*
 * Builds a two-page login area inside a pager: a login form page and a logged-in page, each a
 * child fragment. On view creation it reads the saved login state from Prefs to pick the starting
 * page. SettingFragment later uses the public loginTab, loginSuccessTab and pager fields to switch
 * back to the form on logout.
 */
package app.live.menu;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.blacklite.server.R;

import app.live.Strings;
import app.live.AppState;
import app.live.adapter.PageAdapter;
import app.ui.account.LoginFormFragment;
import app.ui.account.LoginSuccessFragment;
import app.live.storage.Prefs;

import java.util.ArrayList;
import java.util.List;

import org.bitspark.android.view.MyViewPager;

public class LoginFragment extends BaseFragment implements View.OnTouchListener
{
    public static final String               LOG_TAG          = Strings.decrypt("");
    public               LoginFormFragment    loginTab         ;
    public               LoginSuccessFragment loginSuccessTab      ;
    public               MyViewPager          pager            ;
    public               PageAdapter          pagerAdapter     ;


    public List<Fragment> pages;

    @Override
    public void onStart() { super.onStart(); }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_user, null);
        pager = view.findViewById(R.id.page_login);
        loginTab = new LoginFormFragment();
        loginSuccessTab = new LoginSuccessFragment();
        pages = new ArrayList<>();
        // ArrayList.add(index, item) throws unless index is at most the current size, so
        // loginPages[0] must be 0 and loginPages[1] must be 0 or 1.
        pages.add(AppState.loginPages[0], loginTab);
        pages.add(AppState.loginPages[1], loginSuccessTab);

        pagerAdapter = new PageAdapter(this.getChildFragmentManager(), pages);
        pager.setAdapter(pagerAdapter);
        pager.setOffscreenPageLimit(2);

        // Stored states 0 and -12 open the second page; any other value, including a missing key
        // read with the -65535 fallback, opens the form page.
        if (Prefs.getInt(AppState.loginStateKey, -65535) != 0
                && Prefs.getInt(AppState.loginStateKey, -65535) != -12) {
            pager.setCurrentItem(AppState.loginPages[0]);
        } else {
            pager.setCurrentItem(AppState.loginPages[1]);
        }

        return view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) { return true; }
}
