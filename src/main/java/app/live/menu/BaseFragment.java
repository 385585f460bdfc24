package app.live.menu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * 页面基类：a() 即 onCreateView，D() 即 onStart，C() 即 onResume，x() 即 onDestroy，a(Activity) 即 onAttach
 */
public class BaseFragment extends Fragment implements View.OnKeyListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        D();
    }

    public void D() {
    }

    @Override
    public void onResume() {
        super.onResume();
        C();
    }

    public void C() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        x();
    }

    public void x() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        a(activity);
    }

    public void a(Activity activity) {
    }

    public Context k() {
        return getContext();
    }

    public FragmentActivity g() {
        return getActivity();
    }

    public Resources r() {
        return getResources();
    }

    public String a(int id) {
        return getString(id);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return false;
    }
}
