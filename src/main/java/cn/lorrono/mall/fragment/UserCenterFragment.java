/*
 * Hosts either the user home screen or the login screen as a child fragment in one container,
 * chosen by whether a user id is stored and, on resume, by the stored login state. Otto @Subscribe
 * handlers swap the child on login, logout and user-center clicks, and onResume runs the click
 * handler so the child is rebuilt with a fresh instance each time the fragment resumes. A static
 * instance lets other code reach one shared UserCenterFragment.
 */
package cn.lorrono.mall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorrono.mall.R;
import cn.lorrono.mall.event.LoginSuccessEvent;
import cn.lorrono.mall.event.LogoutSuccessEvent;
import cn.lorrono.mall.event.UserCenterClickEvent;
import cn.lorrono.mall.utils.UserInfoUtil;

import com.squareup.otto.Subscribe;

public class UserCenterFragment extends StateFragment {

    /**
     * Shared instance handed out by getInstance; each newInstance call replaces it.
     */
    private static UserCenterFragment instance = null;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // An id of -1 is treated as no stored user. The shared child is added only if it is not
        // already attached, so re-creating the view does not stack a second copy. commit only
        // schedules the transaction, which runs after the container below has been inflated.
        if (UserInfoUtil.getUserId(getContext()) != -1) {
            if (!UserHomeFragment.getInstance().isAdded()) {
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.user_center_fragment_container,
                        UserHomeFragment.getInstance());
                fragmentTransaction.commit();
            }
        } else if (!LoginFragment.getInstance().isAdded()) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.user_center_fragment_container, LoginFragment.getInstance());
            fragmentTransaction.commit();
        }
        return inflater.inflate(R.layout.fragment_user_center, container, false);
    }

    @Subscribe
    public void onLoginSuccess(LoginSuccessEvent event) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.user_center_fragment_container, UserHomeFragment.getInstance());
        fragmentTransaction.commit();
    }

    @Subscribe
    public void onLogoutSuccess(LogoutSuccessEvent event) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.user_center_fragment_container, LoginFragment.newInstance());
        fragmentTransaction.commit();
    }

    @Subscribe
    public void onUserCenterClicked(UserCenterClickEvent event) {
        // Both a stored id and a true login state are needed for the home screen; either one
        // failing shows login.
        if (UserInfoUtil.getUserId(getContext()) != -1 &&UserInfoUtil.getUserLoginState(getContext())) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.user_center_fragment_container,
                    UserHomeFragment.newInstance());
            fragmentTransaction.commit();
        } else {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.user_center_fragment_container, LoginFragment.newInstance());
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onUserCenterClicked(new UserCenterClickEvent());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Creates a new fragment and makes it the shared instance returned by later getInstance calls.
     */
    public static UserCenterFragment newInstance() {
        instance = new UserCenterFragment();
        return instance;
    }

    /**
     * Lazily creates the shared instance on first use; it is not tied to any fragment manager.
     */
    public static UserCenterFragment getInstance() {
        if (instance == null) {
            instance = newInstance();
        }
        return instance;
    }
}
