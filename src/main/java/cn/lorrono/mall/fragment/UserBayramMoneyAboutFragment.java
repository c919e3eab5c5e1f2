package cn.lorrono.mall.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorrono.mall.R;

/**
 * The about tab of the Bayram money screen: what Bayram money is and how it is earned and spent.
 */
public class UserBayramMoneyAboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_bayram_money_about, container, false);
    }
}
