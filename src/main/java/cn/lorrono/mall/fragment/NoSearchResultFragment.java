/*
 * Shows a fallback product list when a search has found nothing, carrying the search keyword into
 * the list adapter. newInstance stores the keyword in the arguments, onCreate reads it back, and
 * onCreateView passes it to a new adapter and fires the search API request. Replies from
 * NoSearchResultCallback either fill the adapter or show a toast. A two-column grid gives the
 * first item a full row and pads the rest so each pair sits evenly.
 */
package cn.lorrono.mall.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorrono.mall.R;
import cn.lorrono.mall.adapter.NoSearchResultListAdapter;
import cn.lorrono.mall.model.NoSearchResultRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.DimenUtil;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NoSearchResultFragment extends StateFragment{

    public NoSearchResultFragment()
    {

    }

    private String mKeyword;
    private NoSearchResultListAdapter mAdapter;

    /**
     * The keyword is stored under "KeyWord"; onCreate must read the same key.
     */
    public static NoSearchResultFragment newInstance(@NonNull String keyword)
    {
        NoSearchResultFragment noSearchResultFragment = new NoSearchResultFragment();
        Bundle args = new Bundle();
        args.putString("KeyWord", keyword);
        noSearchResultFragment.setArguments(args);
        return noSearchResultFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without arguments, for example when built through the bare constructor, mKeyword stays
        // null and null is passed to the adapter.
        if (getArguments() != null)
        {
            mKeyword = getArguments().getString("KeyWord");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_no_search_result, container, false);
        RecyclerView noSearchResultList = (RecyclerView) rootView.findViewById(R.id.list_no_search_result_fragment);
        // Two columns; the span lookup below decides how many each position takes.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new NoSearchResultSpanSizeLookUp());
        noSearchResultList.setLayoutManager(layoutManager);
        noSearchResultList.addItemDecoration(new NoSearchResultItemDecoration());
        mAdapter = new NoSearchResultListAdapter(getActivity());
        mAdapter.setKeyWord(mKeyword);
        noSearchResultList.setAdapter(mAdapter);
        // The request is repeated each time the view is created, feeding a new adapter.
        requestProducts();
        return rootView;
    }

    private void requestProducts()
    {
        RestClient restClient = new RestClient(getActivity());
        restClient.getSearchAPI().getNoResultProductList(new NoSearchResultCallback());
    }

    private class NoSearchResultCallback implements Callback<NoSearchResultRoot>
    {

        @Override
        public void success(NoSearchResultRoot noSearchResultRoot, Response response) {
            // A null root or null data surfaces as a NullPointerException, which is turned into
            // the server data error toast.
            try {
                mAdapter.setProducts(noSearchResultRoot.getData());
            }catch (NullPointerException ex)
            {
                BayramToastUtil.show(getActivity(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
            }
        }

        @Override
        public void failure(RetrofitError error)
        {
            // Failures only show a toast; the list keeps whatever it held.
            switch (error.getKind())
            {
                case NETWORK:
                    BayramToastUtil.show(getActivity(), R.string.error_not_connected_to_the_internet,BayramToastUtil.MessageType.WARNING);
                    break;
                case CONVERSION:
                    BayramToastUtil.show(getActivity(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                    break;
                case HTTP:
                    BayramToastUtil.show(getActivity(), R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
                    break;
                case UNEXPECTED:
                    BayramToastUtil.show(getActivity(), R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
                    break;
            }
        }
    }
    /**
     * Position 0 spans both columns, so it fills a row alone and positions 1 and 2 share the next
     * row.
     */
    private class NoSearchResultSpanSizeLookUp extends GridLayoutManager.SpanSizeLookup
    {
        @Override
        public int getSpanSize(int position) {
            if (position == 0)
            {
                return 2;
            }
            return 1;
        }
    }

    private class NoSearchResultItemDecoration extends RecyclerView.ItemDecoration
    {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
        {
            super.getItemOffsets(outRect, view, parent, state);
            // Because position 0 takes a full row, odd positions land in the left column: position
            // 1 gets 10dp on its outer left and 5dp inside, position 2 gets 5dp inside and 10dp on
            // its outer right, giving 10dp outer margins and a 10dp gap between columns.
            if (parent.getChildLayoutPosition(view) % 2 == 1)
            {
                outRect.top = (int)DimenUtil.convertToPixelFromDip(getActivity(), 5);
                outRect.left = (int)DimenUtil.convertToPixelFromDip(getActivity(), 10);
                outRect.right = (int)DimenUtil.convertToPixelFromDip(getActivity(), 5);
                outRect.bottom = (int) DimenUtil.convertToPixelFromDip(getActivity(), 5);
            }else {
                outRect.top = (int)DimenUtil.convertToPixelFromDip(getActivity(), 5);
                outRect.left = (int)DimenUtil.convertToPixelFromDip(getActivity(), 5);
                outRect.right = (int) DimenUtil.convertToPixelFromDip(getActivity(), 10);
                outRect.bottom = (int) DimenUtil.convertToPixelFromDip(getActivity(), 5);
            }
        }
    }
}
