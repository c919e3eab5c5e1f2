/*
 * A fragment with two text tabs that switch between two child fragments, QambirakTallanmilar and
 * QambirakTemilar, stacked in the same container. onCreateView adds both through the child
 * fragment manager and shows the first. onClick recolors the tabs and calls showFragments to show
 * one and hide the other. A static field keeps the last created instance for getInstance.
 */
package cn.lorrono.mall.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lorrono.mall.R;
import cn.lorrono.mall.fragment.QambirakTallanmilar;
import cn.lorrono.mall.fragment.QambirakTemilar;

public class MainQambirak extends Fragment implements View.OnClickListener {
    /**
     * Set by every newInstance call, so getInstance returns the most recent fragment created that
     * way.
     */
    private static MainQambirak instance = null;
    TextView  tv_tallan,textView;
    FragmentManager supportFragmentManager;
    QambirakTallanmilar qambirakTallanmilar;
    QambirakTemilar qambirakTemilar;

    public MainQambirak() {

    }
    /**
     * Always creates a new fragment and replaces the stored instance.
     */
    public static MainQambirak newInstance() {
        instance = new MainQambirak();
        return instance;
    }

    /**
     * Creates an instance only when none has been stored.
     */
    public static MainQambirak getInstance() {
        if (instance == null){
            instance = newInstance();
        }
        return instance;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout parameters on the XML root are not applied.
        View view = LayoutInflater.from(inflater.getContext()).inflate(R.layout.layout_qambirak, null);
        textView= (TextView) view.findViewById(R.id.tv_timilar);
        tv_tallan = (TextView)view.findViewById(R.id.tv_tallan);

        textView.setOnClickListener(this);
        tv_tallan.setOnClickListener(this);

        //获取fragment管理器
        supportFragmentManager=getChildFragmentManager();
        //获取fragment对象
        if (qambirakTallanmilar == null || !qambirakTallanmilar.isAdded()) {
        // Only the first fragment is checked; when it is missing or not added, both fragments are
        // created anew.
        qambirakTallanmilar=(QambirakTallanmilar)QambirakTallanmilar.newInstance();
        // Both fragments go through this fragment's child manager, which keeps them across a new
        // view of this fragment, so the pair is added only once.
        supportFragmentManager.beginTransaction().add(R.id.main_fregment,qambirakTallanmilar).commit();
        qambirakTemilar=new QambirakTemilar();
        supportFragmentManager.beginTransaction().add(R.id.main_fregment,qambirakTemilar).commit();
        }
        //显示
        showFragments(qambirakTallanmilar,qambirakTemilar);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The tapped label gets #cc0033 text on a white background and the other label white text
        // on black; then the tapped label's fragment is shown and the other hidden.
        switch (v.getId()){
            case R.id.tv_tallan:
                tv_tallan.setTextColor(Color.parseColor("#cc0033"));
                textView.setTextColor(Color.parseColor("#ffffff"));
                tv_tallan.setBackgroundColor(Color.parseColor("#ffffff"));
                textView.setBackgroundColor(Color.parseColor("#000000"));
                showFragments(qambirakTallanmilar,qambirakTemilar);
                break;
            case R.id.tv_timilar:
                textView.setTextColor(Color.parseColor("#cc0033"));
                tv_tallan.setTextColor(Color.parseColor("#ffffff"));
                textView.setBackgroundColor(Color.parseColor("#ffffff"));
                tv_tallan.setBackgroundColor(Color.parseColor("#000000"));
                showFragments(qambirakTemilar,qambirakTallanmilar);
                break;
        }
    }


    /**
     * 显示fragment逻辑
     * @param f1 显示的fragment
     * @param f2 隐藏的fragment
     */
    private void showFragments(Fragment f1,Fragment f2){
        // Show and hide go in two separate commits, and commit is asynchronous, so both run on a
        // later pass of the main thread rather than before this method returns.
        supportFragmentManager.beginTransaction().show(f1).commit();
        supportFragmentManager.beginTransaction().hide(f2).commit();
    }
}
