/*
 * Shows a paged, pull-to-refresh list of discover posts, with a bottom comment bar for posting a
 * comment on one post. Pull-down clears the shared discoverList and resets mCurrentPage to 1,
 * load-more raises it, and both call requestInfo, whose DiscoverListCallBack appends the returned
 * page and switches the loading, error and list states. onBahaCilciked stores an item position as
 * the comment bar's tag and opens the bar; the send button reads that tag and posts the typed
 * text, and on success addComment puts the new comment at the front of that item's local comment
 * list. isShowing records whether the bar is open, so hideCommentView only acts once, and
 * scrolling or retry close the bar.
 */
package cn.lorrono.mall.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.lorrono.mall.R;
import cn.lorrono.mall.activity.LoginActivity;
import cn.lorrono.mall.adapter.CircleGalleryAdapter;
import cn.lorrono.mall.model.DiscoversListRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.rest.model.DiscoverAddCommentResultRoot;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.DimenUtil;
import cn.lorrono.mall.utils.UserInfoUtil;
import cn.lorrono.mall.widget.LinearLayoutManager;
import cn.lorrono.mall.widget.UyEditText;
import cn.lorrono.mall.widget.UyTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import space.sye.z.library.RefreshRecyclerView;
import space.sye.z.library.listener.OnBothRefreshListener;
import space.sye.z.library.manager.RecyclerMode;
import space.sye.z.library.manager.RecyclerViewManager;

public class QambirakTallanmilar extends StateFragment implements View.OnClickListener {
    private View rootView;
    private LayoutInflater mInflater;
    private RefreshRecyclerView mRecyclerView;
    private LinearLayout mCommentView;
    private UyEditText mCommentEText;
    private UyTextView mSendButton;
    private RestClient client;
    private CircleGalleryAdapter mAdapter;
    /**
     * 1-based page number sent with each list request; load-more raises it before the request, a
     * failed request lowers it again, and pull-down resets it to 1.
     */
    private int mCurrentPage = 1;
    private String mComment;
    /**
     * The adapter receives this same list through setDiscovers, so appending here and notifying
     * the adapter changes what is shown; addComment also indexes into it by adapter position.
     */
    private List<DiscoversListRoot.Discover> discoverList = new ArrayList<>();
    private ImageView imgHeart;
    private boolean isShowing = false;//评论条是否在底部可显示

    public static Fragment newInstance() {

        return new QambirakTallanmilar();
    }

    public QambirakTallanmilar() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = LayoutInflater.from(getContext());
        client = new RestClient(getContext());
        rootView = mInflater.inflate(R.layout.qambirak_tallanmilar, container, false);
        rootView.findViewById(R.id.btn_retry).setOnClickListener(this);
        mRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.recyclerview_horizontal);
        // Each row gets a top offset converted from 1 dip and zero offset on the other sides, so
        // rows are separated by a thin gap.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = (int) DimenUtil.convertToPixelFromDip(getActivity(), 1);
                outRect.left = (int) DimenUtil.convertToPixelFromDip(getActivity(), 0);
                outRect.right = (int) DimenUtil.convertToPixelFromDip(getActivity(), 0);
                outRect.bottom = (int) DimenUtil.convertToPixelFromDip(getActivity(), 0);
            }
        });
        mCommentView = (LinearLayout) rootView.findViewById(R.id.layout_comment);
        mCommentEText = (UyEditText) rootView.findViewById(R.id.etv_comment);
        mSendButton = (UyTextView) rootView.findViewById(R.id.btn_send);
        imgHeart = (ImageView) rootView.findViewById(R.id.tmg_ho_ok);
        // The adapter is given the fragment, the comment bar and its edit text, so it can reach
        // them from inside the list.
        mAdapter = new CircleGalleryAdapter(this,mCommentView,mCommentEText);
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position was stored on the bar by onBahaCilciked. onSendButtomCilicked reads
                // the typed text before hideCommentView runs, which matters because
                // hideCommentView empties the edit text.
                Integer position = (Integer) mCommentView.getTag();
                onSendButtomCilicked(position);
                hideCommentView();
            }
        });
        mAdapter.setDiscovers(discoverList);
        RecyclerViewManager.with(mAdapter, new LinearLayoutManager(getActivity()))
                .setMode(RecyclerMode.BOTH)
                .setOnBothRefreshListener(new OnBothRefreshListener() {
                    @Override
                    public void onPullDown() {
                        // The list is cleared and the page reset before the request, so the page-1
                        // result is appended to an empty list instead of to the old items.
                        mCurrentPage = 1;
                        discoverList.clear();
                        mAdapter.notifyDataSetChanged();
                        requestInfo();
                    }

                    @Override
                    public void onLoadMore() {
                        // The page is raised before the request; if the request fails, the failure
                        // callback lowers it again, so the next load-more asks for the same page.
                        mCurrentPage++;
                        requestInfo();
                    }
                }).into(mRecyclerView, getActivity());
        rootView.findViewById(R.id.btn_retry).setOnClickListener(this);
        // Any scroll closes an open comment bar and its keyboard.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                hideCommentView();
            }
        });
        setContent(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first page is requested as soon as the view exists; the loading page shows until a
        // callback hides it.
        requestInfo();
        showLoadingPage();
    }

    /**
     * Clears every state overlay before results are shown, whatever the outcome of the request.
     */
    private void refreshPageState() {
        dismissLoadingPage();
        dismissEmptyPage();
        dismissErrorPage();
    }

    /**
     * 请求列表数据
     */
    public void requestInfo() {
        // The client is normally created in onCreateView; it is created here only if it is still
        // null. Each call asks for mCurrentPage and uses a new DiscoverListCallBack.
        if (client == null) {
            client = new RestClient(getActivity());
        }
        client.getDiscoverApi().getDiscoversList(mCurrentPage, new DiscoverListCallBack());
    }

    /**
     * 发现接口回调
     */
    private class DiscoverListCallBack implements Callback<DiscoversListRoot> {
        @Override
        public void success(DiscoversListRoot discoversListRoot, Response response) {
            // The response can arrive after the fragment has left its activity; in that case
            // nothing is touched.
            if (getActivity() != null && isAdded()) {
                refreshPageState();
                try {
                    if (discoversListRoot.getResult()) {
                        // A non-empty page is appended to the current items.
                        if (discoversListRoot.getDiscoverList().size() > 0) {
                            discoverList.addAll(discoversListRoot.getDiscoverList());
                            mRecyclerView.onRefreshCompleted();
                            mAdapter.notifyDataSetChanged();
                        } else if (mAdapter.getItemCount() > 0) {
                            mRecyclerView.onRefreshCompleted();
                            mAdapter.notifyDataSetChanged();
                            BayramToastUtil.show(getContext(), R.string.warning_data_complete);
                        } else {
                            mRecyclerView.onRefreshCompleted();
                            BayramToastUtil.show(getActivity(), discoversListRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
                        }
                    } else {
                        mRecyclerView.onRefreshCompleted();
                        BayramToastUtil.show(getActivity(), discoversListRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
                    }
                } catch (NullPointerException nullEx) {
                    BayramToastUtil.show(getActivity(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                    mRecyclerView.onRefreshCompleted();
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Undoes the load-more step, so the page number matches what was really loaded. For
            // example, if loading page 3 fails, the page goes back to 2 and the next load-more
            // asks for 3 again. Page 1 is never lowered.
            if (mCurrentPage > 1) {
                mCurrentPage--;
            }
            // If items are already shown, they stay and only the spinner stops; with no items, the
            // error page with its retry button replaces the loading page.
            if (mAdapter.getItemCount() > 0) {
                mRecyclerView.onRefreshCompleted();
                mAdapter.notifyDataSetChanged();
            } else {
                dismissLoadingPage();
                showErrorPage();
            }
            if (getActivity() != null && isAdded()) {
                // Each Retrofit error kind gets its own toast; NETWORK falls to the default branch
                // and shows none.
                switch (error.getKind()) {
                    case CONVERSION:
                        BayramToastUtil.show(getActivity(), R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                        break;
                    case HTTP:
                        BayramToastUtil.show(getActivity(), R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
                        break;
                    case UNEXPECTED:
                        BayramToastUtil.show(getActivity(), R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
                        break;
                    default:
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Retry closes the comment bar, shows the loading page and asks again for the current
        // page.
        if (v.getId() == R.id.btn_retry) {
            if (isShowing) {
                hideCommentView();
            }
            dismissErrorPage();
            dismissEmptyPage();
            showLoadingPage();
            requestInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 点击发表评论按钮
     * @param position item position
     */
    public void onSendButtomCilicked(int position) {
        BayramToastUtil.show(getActivity(), position + "");
        // Looks up the post at the tagged position; a null post means nothing is sent.
        DiscoversListRoot.Discover discover = mAdapter.getDiscover(position);

        //获留言内容
        mComment = mCommentEText.getText().toString();
        final String comment = mComment;

        // Empty text sends nothing, and the bar has already been closed by the send button.
        if (!"".equals(mComment) && discover != null && mAdapter != null) {
            int userId = UserInfoUtil.getUserId(getContext());
            // A user id of -1 is treated as not logged in. The login screen is started from the
            // activity with request code 100, so the activity receives the result.
            if (userId == -1) {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                getActivity().startActivityForResult(intent, 100);
            } else {
                // The post id is held as a string and parsed here, so a non-numeric id throws
                // NumberFormatException before any request is made.
                client.getDiscoverApi().addComment(Integer.parseInt(discover.getId()),userId, mComment, true, new Callback<DiscoverAddCommentResultRoot>() {
                    @Override
                    public void success(DiscoverAddCommentResultRoot discoverAddCommentResultRoot, Response response) {
                        // Uses the position and text captured when the send button was clicked.
                        mComment = comment;
                        addComment(position);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure only Retrofit's message is shown, and the comment is not
                        // added locally.
                        Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }
    }

    /**
     * 添加评论到本地，并刷新列表位置
     * @param position item position
     */
    private void addComment(int position) {
        // The item's own comment list is changed in place; the new comment goes at index 0, so it
        // shows first. Only that row is redrawn, through notifyItemChanged, and the text comes
        // from mComment, which the success callback restores.
        List<DiscoversListRoot.Discover.DiscoverComment> commentList = discoverList.get(position).getCommentList();
        DiscoversListRoot.Discover.DiscoverComment comment = new DiscoversListRoot.Discover.DiscoverComment();
        String userName = UserInfoUtil.getUserName(getContext());
        comment.setContents(mComment);
        comment.setRealName(userName);
        commentList.add(0, comment);
        discoverList.get(position).setCommentList(commentList);
        mAdapter.notifyItemChanged(position);
        hideCommentView();
    }

    /**
     * 隐藏评论条
     */
    public void hideCommentView() {
        // The guard lets scroll events call this method repeatedly without clearing the text or
        // hiding the keyboard again.
        if (isShowing) {
            mCommentEText.setText("");//发完评论后隐藏。设置默认没有文字
            mCommentView.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mCommentEText.getWindowToken(), 0); //强制隐藏键盘
            isShowing = false;
        }
    }

    /**
     * 显示评论条，未登录时跳转到登录页
     */
    public void openCommentView() {
        // Not logged in: the login screen opens instead of the bar, and isShowing stays false.
        if (UserInfoUtil.getUserId(getContext()) == -1) {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            getActivity().startActivityForResult(intent, 100);
        } else {
            mCommentView.setVisibility(View.VISIBLE);
            // Enables the field and focuses it before the keyboard is toggled.
            EditText et = (EditText) mCommentView.findViewById(R.id.etv_comment);
            et.findFocus();
            et.setEnabled(true);
            et.setCursorVisible(true);
            et.setFocusable(true);
            manageInput(et);  //显示隐藏键盘
            isShowing = true;
        }
    }

    /**
     * Looked up from the activity on first use and reused afterwards.
     */
    private InputMethodManager inputMethodManager = null;

    /**
     * 显示隐藏键盘
     * @param ed editText
     */
    public void manageInput(EditText ed) {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // toggleSoftInput flips the keyboard state, showing it when it is hidden; the field then
        // takes focus so typing goes into it.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        ed.requestFocus();
    }

    /**
     * 记录条目位置并打开评论条
     * @param position item position
     */
    public void onBahaCilciked (int position) {
        // Stores the item position as the bar's tag, where the send button reads it back.
        mCommentView.setTag(position);
        //调用评论
        openCommentView();
    }

    /**
     * Scales the heart on both axes through 1.25, 0.75 and 1.15 back to 1 over 300 ms. It is
     * hidden after 500 ms, so it stays at full size for about 200 ms after the pulse ends.
     */
    public void showHeart () {
        imgHeart.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(imgHeart,"scaleX",1f,1.25f,0.75f,1.15f,1f)
                .setDuration(300)
                .start();
        ObjectAnimator.ofFloat(imgHeart,"scaleY",1f,1.25f,0.75f,1.15f,1f)
                .setDuration(300)
                .start();
        imgHeart.postDelayed(new Runnable() {
            @Override
            public void run() {
            imgHeart.setVisibility(View.GONE);
            }
        },500);
    }
}
