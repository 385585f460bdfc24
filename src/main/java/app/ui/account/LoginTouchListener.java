/*
 * Makes a touch on the username sign-in entry open the username form, just as a click does.
 */
package app.ui.account;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸“用户名登录”时和点击一样打开表单
 */
public class LoginTouchListener implements View.OnTouchListener {
    public final LoginFormFragment fragment;

    public LoginTouchListener(LoginFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Reacting only on ACTION_UP opens the form once per touch; returning false passes the
        // event on, so the view's own click handling still runs.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            LoginFormFragment.getUsernameLoginLayout(fragment).setVisibility(View.VISIBLE);
            fragment.updateFormVisibility();
        }
        return false;
    }
}
