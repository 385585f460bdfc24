/*
 * Fragment base that doubles as a key listener and consumes no key, so subclasses can fall back to
 * it for keys they leave unhandled.
 */
package app.live.menu;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * 页面基类：按键默认不处理
 */
public class BaseFragment extends Fragment implements View.OnKeyListener {

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return false;
    }
}
