/*
 * Shows a product's comments as a paged list that loads only once its tab is first selected,
 * signalled by a ShopDetailCommentFragmentSelectedEvent from the bus. The product id is read from
 * the hosting activity's intent. Pages of ten come from the comment API, and the scroll listener
 * supplies the next page number. Each reply either fills the adapter or switches the fragment
 * among its loading, content, empty and error pages. A footer row in the adapter marks whether
 * more comments are loading, all have been shown or a later page failed. The retry button requests
 * the current page again.
 */
package cn.lorrono.mall.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorrono.mall.R;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.event.ShopDetailCommentFragmentSelectedEvent;
import cn.lorrono.mall.listener.EndlessRecyclerOnScrollListener;
import cn.lorrono.mall.model.CommentRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.DimenUtil;

import com.squareup.otto.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CommentFragment extends StateFragment implements View.OnClickListener {

    /**
     * The callback sets the adapter's hasFooter and footerType fields directly and then sends it
     * the matching notify call.
     */
    private CommentListAdapter mAdapter;
    /**
     * Read as an int extra with −1 when absent, then widened to long.
     */
    private long mProductId;
    /**
     * Starts at 1 and is replaced by the scroll listener's page number; a retry re-requests
     * whatever page is stored here.
     */
    private int mCurrentPage = 1;
    /**
     * Makes sure the first request is sent only once, however many times the tab is selected.
     */
    private boolean pageSelected;

    /**
     * Takes no arguments, because the product id comes from the activity's intent.
     */
    public static Fragment newInstance() {

        return new CommentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the activity in onCreate, so the fragment must already be attached at this point.
        mProductId = getActivity().getIntent().getIntExtra("productId", -1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_comment, container, false);

        rootView.findViewById(R.id.btn_retry).setOnClickListener(this);

        RecyclerView commentList = (RecyclerView) rootView.findViewById(R.id.imgList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        mAdapter = new CommentListAdapter(this);

        commentList.setAdapter(mAdapter);
        commentList.setLayoutManager(layoutManager);
        commentList.addOnScrollListener(new CommentFragmentListScrollListener(layoutManager));
        commentList.addItemDecoration(new CommentFragmentItemDecoration());

        setContent(commentList);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The loading page appears right away, even though the first request waits for the
        // page-selected event.
        showLoadingPage();
    }

    private void requestComment() {
        RestClient restClient = new RestClient(getActivity());

        // Requests page mCurrentPage with 10 comments per page.
        restClient.getCommentApi()
                .getComments(mProductId, mCurrentPage, 10,
                        new CommentListCallback());
    }

    @Subscribe
    public void onPageSelected(ShopDetailCommentFragmentSelectedEvent event) {
        // Only the first selection starts a request; later selections leave the list as it is.
        if (pageSelected == false) {
            requestComment();
            pageSelected = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        BusProvider.getInstance().unregister(this);
    }

    /**
     * Repeats the request for the current page without changing it.
     */
    public void onRetry() {
        requestComment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_retry:
                // Swaps the error page for the loading page before re-requesting, so the failure
                // callback can show it again if the request fails.
                dismissErrorPage();
                showLoadingPage();
                onRetry();
                break;
        }
    }

    private class CommentListCallback implements Callback<CommentRoot> {

        @Override
        public void success(CommentRoot commentRoot, Response response) {
            if (getActivity() != null && isAdded()) {
                try {
                    if (commentRoot.getResult()) {
                        // A non-empty page shows the list, hands the comments and the parsed total
                        // to the adapter, and adds the footer once the adapter reports at least 6
                        // items. A null anywhere in the reply is caught below and shown as a
                        // server-data error.
                        if (commentRoot.getData().getData().size() > 0) {
                            dismissErrorPage();
                            dismissLoadingPage();
                            showContent();

                            mAdapter.setComments(commentRoot.getData().getData());
                            mAdapter.setTotalCommentCount(Integer.parseInt(commentRoot.getData().getTotal()));

                            // hasFooter ensures the loading footer is inserted only once; it is
                            // announced at the last position.
                            if (!mAdapter.hasFooter && mAdapter.getItemCount()>=6) {
                                mAdapter.hasFooter = true;
                                mAdapter.footerType = CommentListAdapter.FooterType.LOADING;
                                mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
                            }
                        } else {
                            // Zero items means even the first page came back empty, so the empty
                            // page replaces the list. If earlier pages were loaded, the footer
                            // switches to END instead.
                            if (mAdapter.getItemCount() == 0) {
                                BayramToastUtil.show(getContext(), "بۇ مەھسۇلاتغا تېخى باھا يېزىلمىغان!", BayramToastUtil.MessageType.WARNING);
                                dismissContent();
                                dismissLoadingPage();
                                dismissErrorPage();
                                showEmptyPage();
                            } else {
                                mAdapter.footerType = CommentListAdapter.FooterType.END;
                                mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                            }
                        }
                    } else {
                        BayramToastUtil.show(getActivity(), commentRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
                    }
                } catch (NullPointerException e) {
                    BayramToastUtil.show(getActivity(), R.string.server_data_error,
                            BayramToastUtil.MessageType.ERROR);
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (getActivity() != null && isAdded()) {
                // A failure with nothing loaded shows the full error page. With items already
                // shown, only the footer turns to ERROR and the list stays visible.
                if (mAdapter.getItemCount() == 0) {
                    dismissContent();
                    dismissLoadingPage();
                    dismissEmptyPage();
                    showErrorPage();
                } else {
                    mAdapter.footerType = CommentListAdapter.FooterType.ERROR;
                    mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                }

                switch (error.getKind()) {
                    case NETWORK:
                        BayramToastUtil.show(getActivity(),
                                R.string.error_not_connected_to_the_internet,
                                BayramToastUtil.MessageType.WARNING);
                        break;
                    case CONVERSION:
                        BayramToastUtil.show(getActivity(), R.string.server_data_error,
                                BayramToastUtil.MessageType.ERROR);
                        break;
                    case HTTP:
                        BayramToastUtil.show(getActivity(),
                                R.string.server_response_error,
                                BayramToastUtil.MessageType.ERROR);
                        break;
                    case UNEXPECTED:
                        BayramToastUtil.show(getActivity(), R.string.unknown_error,
                                BayramToastUtil.MessageType.ERROR);
                        break;
                }
            }
        }
    }

    /**
     * The base class calls onLoadMore with the next page number, which is stored and then
     * requested.
     */
    private class CommentFragmentListScrollListener extends EndlessRecyclerOnScrollListener {

        public CommentFragmentListScrollListener(LinearLayoutManager layoutManager) {
            super(layoutManager);
        }

        @Override
        public void onLoadMore(int currentPage) {
            mCurrentPage = currentPage;
            requestComment();
        }
    }

    private class CommentFragmentItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item gets 10 dp on its left and right, and only the first item gets 10 dp on
            // top; bottoms are 0.
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = (int) DimenUtil.convertToPixelFromDip(getActivity(), 10);
                outRect.left = (int) DimenUtil.convertToPixelFromDip(getActivity(), 10);
                outRect.right = (int) DimenUtil.convertToPixelFromDip(getActivity(), 10);
                outRect.bottom = (int) DimenUtil.convertToPixelFromDip(getActivity(), 0);
            } else {
                outRect.top = (int) DimenUtil.convertToPixelFromDip(getActivity(), 0);
                outRect.left = (int) DimenUtil.convertToPixelFromDip(getActivity(), 10);
                outRect.right = (int) DimenUtil.convertToPixelFromDip(getActivity(), 10);
                outRect.bottom = (int) DimenUtil.convertToPixelFromDip(getActivity(), 0);
            }
        }
    }
}
