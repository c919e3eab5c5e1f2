/*
 * Shows the logged-in user's favorite products in a two-column grid and loads them page by page
 * from the favorites API. onCreate sets up the grid, a span lookup and spacing that treat the
 * footer row specially, an endless-scroll listener and a retry button, then requests page 1. Each
 * reply goes to FavoriteListCallback. It switches the empty, error and loading state pages
 * inherited from StateActivity and sets the adapter's footer to loading, end or error.
 * mCurrentPage holds the last page asked for, so a retry requests that same page again.
 */
package cn.lorrono.mall.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lorrono.mall.R;
import cn.lorrono.mall.adapter.FavoriteListAdapter;
import cn.lorrono.mall.listener.EndlessRecyclerOnScrollListener;
import cn.lorrono.mall.model.FavoriteRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.DimenUtil;
import cn.lorrono.mall.utils.UserInfoUtil;
import cn.lorrono.mall.widget.UyTextView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FavoriteActivity extends StateActivity {

    /**
     * Shared by the span lookup, the item decoration and the callback, which all read hasFooter
     * and getItemCount from it.
     */
    private FavoriteListAdapter mAdapter;

    /**
     * Read once in onCreate; requests are only sent while it is positive.
     */
    private int userId;

    /**
     * Starts at 1 and is raised by onLoadMore; retry and onRetry re-request this page.
     */
    private int mCurrentPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favorite);

        userId = UserInfoUtil.getUserId(this);

        UyTextView actionBar = (UyTextView) findViewById(R.id.txt_actionbar);
        // Fixed title text for this screen.
        actionBar.setText("ساقلىۋالغانلىرىم");

        RecyclerView listView = (RecyclerView) findViewById(R.id.list_favorite_fragment);

        mAdapter = new FavoriteListAdapter(this);

        // Two spans per row: each product takes one span and the footer takes both.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);

        gridLayoutManager.setSpanSizeLookup(new FavoriteListSpanSizeLookUp());

        // Adds the spacing rules below, which depend on the same footer check as the span lookup.
        listView.addItemDecoration(new FavoriteListItemDecoration());

        listView.setLayoutManager(gridLayoutManager);

        listView.setAdapter(mAdapter);

        //添加滚动监听
        listView.addOnScrollListener(new FavoriteListScrollListener(gridLayoutManager));

        View retyButton = findViewById(R.id.btn_retry);
        // Retry swaps the error page for the loading page first, then re-sends the last page
        // requested.
        retyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissErrorPage();
                showLoadingPage();
                requestFavoriteProductInfo(mCurrentPage);
            }

        });


        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The state page views are registered before the first request, because that request shows
        // and hides them.
        setEmptyStatePage(R.id.empty_state_page);
        setErrorStatePage(R.id.error_state_Page);
        setLoadingStatePage(R.id.loading_state_Page);

        //Request product info to fill list.
        requestFavoriteProductInfo(mCurrentPage);
    }

    /**
     * Takes a View so it can serve as a click handler, and behaves like the system back key.
     */
    public void onBackButtonClick(View view) {
        onBackPressed();
    }

    /**
     * Sends an asynchronous request for one page of favorites; the reply arrives in
     * FavoriteListCallback.
     */
    private void requestFavoriteProductInfo(int currentPage) {

        // With a non-positive user id nothing is sent and no state page changes, so the screen
        // stays as it was.
        if (userId > 0) {
            // Only the first page covers the screen with the loading page; later pages keep the
            // list visible and rely on the footer row.
            if (currentPage == 1) {
                dismissErrorPage();
                dismissEmptyPage();
                showLoadingPage();
            }

            // A new client is built for every request.
            RestClient client = new RestClient(this);

            client.getFavoriteAPI().getFavorite(userId, currentPage, new FavoriteListCallback());
        }
    }


    //==================================================================================================================
    //                            Inner Classes
    //==================================================================================================================

    //设置ListView的每一项在GirdView中的宽度
    private class FavoriteListSpanSizeLookUp extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
            // The last position spans both columns only while a footer exists; e.g. with hasFooter
            // true and 11 items, position 10 returns 2 and positions 0 to 9 return 1.
            return mAdapter.hasFooter && position == (mAdapter.getItemCount() - 1) ? 2 : 1;
        }
    }

    private class FavoriteListItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            //if it is footer, margins is 0.
            if (mAdapter.hasFooter && parent.getChildLayoutPosition(view) == mAdapter.getItemCount() - 1) {
                // The footer gets zero offsets so it runs edge to edge.
                outRect.top = (int) DimenUtil.convertToPixelFromDip(FavoriteActivity.this, 0);
                outRect.left = (int) DimenUtil.convertToPixelFromDip(FavoriteActivity.this, 0);
                outRect.right = (int) DimenUtil.convertToPixelFromDip(FavoriteActivity.this, 0);
                outRect.bottom = (int) DimenUtil.convertToPixelFromDip(FavoriteActivity.this, 0);
                return;
            }

            // even position is left side, odd position is the right side.
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.top = (int) DimenUtil.convertToPixelFromDip(FavoriteActivity.this, 5);
                outRect.left = (int) DimenUtil.convertToPixelFromDip(FavoriteActivity.this, 10);
                outRect.right = (int) DimenUtil.convertToPixelFromDip(FavoriteActivity.this, 5);
                outRect.bottom = (int) DimenUtil.convertToPixelFromDip(FavoriteActivity.this, 5);
            } else {
                outRect.top = (int) DimenUtil.convertToPixelFromDip(FavoriteActivity.this, 5);
                outRect.left = (int) DimenUtil.convertToPixelFromDip(FavoriteActivity.this, 5);
                outRect.right = (int) DimenUtil.convertToPixelFromDip(FavoriteActivity.this, 10);
                outRect.bottom = (int) DimenUtil.convertToPixelFromDip(FavoriteActivity.this, 5);
            }
        }

    }


    private class FavoriteListScrollListener extends EndlessRecyclerOnScrollListener {

        /**
         * GridLayoutManager is a subclass of LinearLayoutManager, so the grid's manager from
         * onCreate can be passed here.
         */
        public FavoriteListScrollListener(LinearLayoutManager layoutManager) {
            super(layoutManager);
        }

        @Override

        public void onLoadMore(int currentPage) {
            // The page is stored before the request so that a failed page can be retried.
            mCurrentPage = currentPage;
            requestFavoriteProductInfo(currentPage);
        }

    }


    //products info request callback
    private class FavoriteListCallback implements Callback<FavoriteRoot> {

        @Override
        public void success(FavoriteRoot favoriteRoot, Response response) {

            // A null anywhere in the favoriteRoot.getData().getData() chain throws and lands in
            // the catch below.
            try {
                //1.判断是否成功
                //2.判断返回内容是否为0
                if (favoriteRoot.getResult()) {

                    // A non-empty page hides every state page and passes its products to the
                    // adapter.
                    if (favoriteRoot.getData().getData().size() > 0) {

                        dismissEmptyPage();
                        dismissErrorPage();
                        dismissLoadingPage();

                        mAdapter.setProducts(favoriteRoot.getData().getData());

                        // The loading footer is added once, the first time the count reaches 6;
                        // e.g. a first page of 4 items shows no footer, while a page of 6 adds it.
                        if (!mAdapter.hasFooter && mAdapter.getItemCount() >= 6) {
                            mAdapter.hasFooter = true;
                            mAdapter.footerType = FavoriteListAdapter.FooterType.LOADING;
                            mAdapter.notifyDataSetChanged();
                        }

                    } else {
                        // An empty page after earlier items means the end of the list, so the
                        // items stay visible; an empty first page shows the empty page instead.
                        if (mAdapter.getItemCount() > 0) {
                            dismissLoadingPage();
                            dismissErrorPage();
                            dismissEmptyPage();
                        } else {
                            dismissLoadingPage();
                            dismissErrorPage();
                            showEmptyPage();
                        }

                        // Either way nothing more is expected, so the footer switches to its end
                        // state.
                        mAdapter.footerType = FavoriteListAdapter.FooterType.END;
                        mAdapter.notifyDataSetChanged();
                    }

                } else {
                    // The server answered but reported failure: the error page, an error footer
                    // and the server's own message are shown.
                    dismissLoadingPage();
                    dismissEmptyPage();
                    showErrorPage();

                    mAdapter.footerType = FavoriteListAdapter.FooterType.ERROR;
                    mAdapter.notifyDataSetChanged();
                    BayramToastUtil.show(FavoriteActivity.this, favoriteRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
                }

            } catch (NullPointerException e) {
                // Malformed reply data is treated as an error, but the footer is set to end rather
                // than error.
                dismissLoadingPage();
                dismissEmptyPage();
                showErrorPage();

                BayramToastUtil.show(FavoriteActivity.this, R.string.server_data_error, BayramToastUtil.MessageType.WARNING);

                mAdapter.footerType = FavoriteListAdapter.FooterType.END;
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            // Every kind of transport failure shows the error page first; the switch below only
            // picks the message or action.
            dismissLoadingPage();
            dismissEmptyPage();
            showErrorPage();

            switch (retrofitError.getKind()) {

                case NETWORK:
                    //Internet connection error
                    BayramToastUtil.show(FavoriteActivity.this, R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
                    break;

                case CONVERSION:
                    //data error
                    BayramToastUtil.show(FavoriteActivity.this, R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                    break;

                case HTTP:
                    //response error
                    if (retrofitError.getResponse().getStatus() == 401) {
                        //unAuthorize error

                        FavoriteActivity.this.finish();

                        // finish() only schedules closing, so this activity can still start the
                        // login screen for a 401 reply.
                        Intent loginIntent = new Intent(FavoriteActivity.this, LoginActivity.class);
                        startActivity(loginIntent);
                    } else {
                        //other errors
                        BayramToastUtil.show(FavoriteActivity.this, R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
                    }
                    break;

                case UNEXPECTED:
                    // Errors of any other kind get a generic message.
                    BayramToastUtil.show(FavoriteActivity.this, R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
                    break;
            }
        }
    }

    /**
     * Re-requests the last page without switching state pages itself; page 1 still switches them
     * inside the request.
     */
    public void onRetry() {
        requestFavoriteProductInfo(mCurrentPage);
    }

}
