/*
 * Keeps a content view and three state pages (loading, empty, error) for a support Fragment and
 * toggles each one between visible and gone. It works the same way as StateDialogFragment: the
 * state pages are found by fixed ids in onViewCreated, the setters can replace them, and content
 * must come from setContent. Unlike the dialog version, isNull here logs nothing, so calls on
 * unset views pass silently. onPageSelected is an empty hook that subclasses may override.
 */
package cn.lorrono.mall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorrono.mall.R;

public class StateFragment extends Fragment {
    private static final String TAG = StateFragment.class.getSimpleName();

    private View content;
    private View loadingStatePage;
    private View emptyStatePage;
    private View errorStatePage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass returns no view, so subclasses such as ShopResumeFragment inflate their
        // own; without a view, onViewCreated is not called and no state page is found.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses must call super.onViewCreated before any show or dismiss call, because these
        // lookups fill the fields.
        loadingStatePage = view.findViewById(R.id.loading_state_Page);
        errorStatePage = view.findViewById(R.id.error_state_Page);
        emptyStatePage = view.findViewById(R.id.empty_state_page);


    }
    public void setContent(View contentView){
        content = contentView;
    }
    public void setLoadingStatePage(View loadingStatePage){
        this.loadingStatePage = loadingStatePage;
    }
    /**
     * A null decorView keeps the current page; an id not found in decorView sets it to null.
     */
    public void setLoadingStatePage(View decorView,int viewId){
        if (decorView != null) {
            loadingStatePage = decorView.findViewById(viewId);
        }
    }
    public void setErrorStatePage(View errorStatePage){
        this.errorStatePage = errorStatePage;
    }
    public void setErrorStatePage(View decorView,int viewId){
        if (decorView != null) {
            errorStatePage = decorView.findViewById(viewId);
        }
    }

    public void setEmptyStatePage(View emptyStatePage) {
        this.emptyStatePage = emptyStatePage;
    }

    public void setEmptyStatePage(View decorView,int viewId){
        if (decorView != null) {
            emptyStatePage = decorView.findViewById(viewId);
        }
    }

    /**
     * Only the one view changes; nothing here keeps the pages mutually exclusive.
     */
    public void dismissLoadingPage(){
        if (!isNull(loadingStatePage)){
            loadingStatePage.setVisibility(View.GONE);
        }
    }
    public void dismissErrorPage(){
        if (!isNull(errorStatePage)){
            errorStatePage.setVisibility(View.GONE);
        }
    }
    public void dismissEmptyPage(){
        if (!isNull(emptyStatePage)){
            emptyStatePage.setVisibility(View.GONE);
        }
    }

    public void showLoadingPage(){
        if (!isNull(loadingStatePage)){
            loadingStatePage.setVisibility(View.VISIBLE);
        }
    }
    public void showErrorPage(){
        if (!isNull(errorStatePage)){
            errorStatePage.setVisibility(View.VISIBLE);
        }
    }
    public void showEmptyPage(){
        if (!isNull(emptyStatePage)){
            emptyStatePage.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Unlike StateDialogFragment, an unset view causes no log entry.
     */
    private boolean isNull(View view){
        if (view == null){
            return true;
        }
        return false;
    }
    public void showContent(){
        if (!isNull(content)){
            content.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Does nothing here; the subclass decides what selection means.
     */
    public void onPageSelected(){

    }

    public void dismissContent() {
        if (!isNull(content)){
            content.setVisibility(View.GONE);
        }
    }

}
