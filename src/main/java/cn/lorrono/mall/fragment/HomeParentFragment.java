/*
 * Switches one container between child fragments by hiding and showing them, so each child keeps
 * its view and state. onCreateView first looks among the children the child fragment manager
 * already holds and reuses them instead of adding duplicates, then shows the home child. Tab
 * clicks, HomeFragment's call to showCategory and onCategoryBackClicked pick among the home,
 * discover and category children through showChild.
 */
package cn.lorrono.mall.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorrono.mall.R;
import cn.lorrono.mall.adapter.MainQambirak;
import cn.lorrono.mall.event.OnCategoryBackClicked;

import com.squareup.otto.Subscribe;

/**
 * The home tab of MainActivity: holds the home page, the discover page (its top tabs) and the
 * category page opened from the home's category button, whose back button comes here on the bus.
 */
public class HomeParentFragment extends Fragment implements View.OnClickListener {

    /**
     * Static instance kept by both factory methods. newInstance always replaces it, so getInstance
     * returns the most recently created one.
     */
    private static HomeParentFragment instance = null;

    private HomeFragment mHomeFragment;
    private CategoryFragment mCategoryFragment;

    public static HomeParentFragment newInstance() {
        instance = new HomeParentFragment();
        return instance;
    }

    public static HomeParentFragment getInstance() {
        if (instance == null) {
            instance = newInstance();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_parent, container, false);
        view.findViewById(R.id.home_parent_tab_home).setOnClickListener(this);
        view.findViewById(R.id.home_parent_tab_discover).setOnClickListener(this);
        // Reset so that a reference from an earlier view is not reused; the loop below picks up
        // existing children.
        mHomeFragment = null;
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                mHomeFragment = (HomeFragment) f;
            } else if (f instanceof CategoryFragment) {
                mCategoryFragment = (CategoryFragment) f;
            }
        }
        // A new HomeFragment is created only when none was found among the existing children.
        if (mHomeFragment == null) {
            mHomeFragment = HomeFragment.newInstance();
        }
        showChild(mHomeFragment);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_parent_tab_home:
                showChild(mHomeFragment);
                break;
            case R.id.home_parent_tab_discover:
                showChild(MainQambirak.getInstance());
                break;
        }
    }

    public void showCategory() {
        // Created on first use and reused by later calls.
        if (mCategoryFragment == null) {
            mCategoryFragment = CategoryFragment.newInstance();
        }
        showChild(mCategoryFragment);
    }

    @Subscribe
    public void onCategoryBackClicked(OnCategoryBackClicked event) {
        showChild(mHomeFragment);
    }

    /**
     * Shows one child and hides the others; each child is added once and keeps its state.
     */
    private void showChild(Fragment child) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Every other child is hidden in the same transaction, so after the commit only the chosen
        // one is visible.
        for (Fragment f : fm.getFragments()) {
            if (f != child) {
                ft.hide(f);
            }
        }
        // Adding a fragment that is already added throws IllegalStateException, so existing
        // children are shown instead.
        if (child.isAdded()) {
            ft.show(child);
        } else {
            ft.add(R.id.home_parent_container, child);
        }
        // commit is applied asynchronously on the main thread, not at once.
        ft.commit();
    }
}
