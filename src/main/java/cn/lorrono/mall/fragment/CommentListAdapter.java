/*
 * Feeds a RecyclerView of product comments laid out as one count header at position 0, one row per
 * loaded comment, and an optional footer that shows loading, error-with-retry or end-of-list.
 * Pages of comments are appended through setComments, and the total count arrives through
 * setTotalCommentCount. The owning CommentFragment supplies the count string, the context for
 * inflating album images, and the onRetry call. Callers drive the footer by setting the public
 * hasFooter and footerType fields and then notifying the affected position. getItemCount and
 * getItemViewType read hasFooter on every call, so changing it needs a matching insert or remove
 * notification.
 */
package cn.lorrono.mall.fragment;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.lorrono.mall.R;
import cn.lorrono.mall.model.Comment;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.widget.UyTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends RecyclerView.Adapter {

    /**
     * 列表尾部类型
     */
    public enum FooterType {
        LOADING,    //正在加载中
        ERROR,      //加载出错
        END         //加载完毕
    }

    /**
     * Owning fragment; used for the header count string, as the inflater context for album images,
     * and for the retry callback.
     */
    private CommentFragment mCommentFragment;

    /**
     * Every loaded comment in display order; adapter position p shows mComments.get(p - 1) because
     * the header takes position 0.
     */
    private List<Comment> mComments = new ArrayList<>();
    /**
     * Read only when the header is bound; stays 0 until setTotalCommentCount is called.
     */
    private int mTotalCommentCount;

    /**
     * 是否有列表尾部
     */
    public boolean hasFooter = false;

    /**
     * 列表尾部类型，默认为加载中
     */
    public FooterType footerType = FooterType.LOADING;

    /**
     * 构造方法
     * @param commentFragment 评论Fragment
     */
    public CommentListAdapter(CommentFragment commentFragment) {
        this.mCommentFragment = commentFragment;
    }

    /**
     * 更改评论总数
     * @param totalCommentCount 评论总数
     */
    public void setTotalCommentCount(int totalCommentCount) {
        this.mTotalCommentCount = totalCommentCount;
        // Only the header at position 0 shows the total, so only that row is rebound.
        notifyItemChanged(0);
    }

    /**
     * 传入评论数据
     * @param comments 评论数据
     */
    public void setComments(List<Comment> comments) {
        // A page is appended to the comments already shown; the first one also brings the header,
        // and later ones go in before the footer.
        int count = getItemCount();
        // Worked example: with 5 comments and a footer, count is 7 and start is 6, just before the
        // footer; adding 3 comments makes 10 items and inserts 3 rows at 6. From an empty list, 4
        // new comments insert 5 rows at 0, header included.
        int start = count == 0 ? 0 : (hasFooter ? count - 1 : count);
        this.mComments.addAll(comments);
        notifyItemRangeInserted(start, getItemCount() - count);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Stays null for any view type other than 4, 8 or 16; getItemViewType returns only those
        // three.
        RecyclerView.ViewHolder holder = null;

        //4：评论总数头部
        if (viewType == 4) {
            View commentHeadView = LayoutInflater
                    .from(viewGroup.getContext())
                    .inflate(R.layout.item_comment_head, viewGroup, false);
            holder = new CommentHeadViewHolder(commentHeadView);
        }

        //16：列表尾部
        else if (viewType == 16) {
            View footerLayoutView = LayoutInflater
                    .from(viewGroup.getContext())
                    .inflate(R.layout.list_footer, viewGroup, false);
            holder = new FooterViewHolder(footerLayoutView);
        }

        //8：评论Item
        else if (viewType == 8) {
            View commentView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_comment, viewGroup, false);
            holder = new CommentViewHolder(commentView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        //如果View是Footer，则进行Footer的显示
        if (viewHolder instanceof FooterViewHolder) {
            final FooterViewHolder footerViewHolder = (FooterViewHolder) viewHolder;
            // The footer is rebound on notifyItemChanged, so the footerType current at that moment
            // decides which one of its three child views is visible.
            switch (footerType) {
                case LOADING:
                    footerViewHolder.btnRetry.setVisibility(View.GONE);
                    footerViewHolder.endText.setVisibility(View.GONE);
                    footerViewHolder.loadingLayout.setVisibility(View.VISIBLE);
                    break;
                case ERROR:
                    footerViewHolder.endText.setVisibility(View.GONE);
                    footerViewHolder.loadingLayout.setVisibility(View.GONE);
                    footerViewHolder.btnRetry.setVisibility(View.VISIBLE);
                    // The listener is set on each ERROR bind and captures this holder, so a click
                    // switches this footer to the loading view at once, without waiting for a
                    // rebind.
                    footerViewHolder.btnRetry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setVisibility(View.GONE);
                            footerViewHolder.loadingLayout.setVisibility(View.VISIBLE);
                            mCommentFragment.onRetry();
                            // Marks the footer as loading so that a later rebind keeps the loading
                            // view instead of showing the retry button again.
                            footerType = FooterType.LOADING;
                        }
                    });
                    break;
                case END:
                    footerViewHolder.btnRetry.setVisibility(View.GONE);
                    footerViewHolder.loadingLayout.setVisibility(View.GONE);
                    footerViewHolder.endText.setVisibility(View.VISIBLE);
                    break;
            }
        }

        //View是评论总数头部，则显示评论总数
        else if (viewHolder instanceof CommentHeadViewHolder) {
            ((CommentHeadViewHolder) viewHolder).commentCount.setText(
                    mCommentFragment.getString(R.string.product_comment_count, mTotalCommentCount));
        }

        //View是评论Item，则进行评论Item数据显示
        else if (viewHolder instanceof CommentViewHolder) {
            try {
                final CommentViewHolder commentViewHolder = (CommentViewHolder) viewHolder;
                // Position i is one past the comment index because of the header, so the row at
                // position 1 shows mComments index 0.
                commentViewHolder.authorAvatar
                        .setImageURI(Uri.parse(mComments.get(i - 1).getAvatar()));
                commentViewHolder.authorName
                        .setText(mComments.get(i - 1).getName());
                commentViewHolder.content
                        .setText(mComments.get(i - 1).getContent());
                // A recycled row drops the images of the comment it showed before. A comment with
                // no album adds no images.
                commentViewHolder.commentImageLayout.removeAllViews();
                if (mComments.get(i - 1).getAlbum() != null) {
                    // Walks the album from its last entry to its first, so images are added in
                    // reverse: an album of a, b, c appears as c, b, a.
                    for (int j = mComments.get(i - 1).getAlbum().size() - 1; j >= 0; j--) {
                        SimpleDraweeView commentImage = (SimpleDraweeView) LayoutInflater
                                .from(mCommentFragment.getContext())
                                .inflate(R.layout.item_comment_image,
                                        commentViewHolder.commentImageLayout, false);
                        commentImage
                                .setImageURI(Uri.parse(mComments.get(i - 1).getAlbum().get(j)));
                        commentViewHolder.commentImageLayout.addView(commentImage);
                    }
                }
            } catch (NullPointerException e) {
                // A null value reached while binding ends this row's bind here with an error
                // toast; views already set for the row keep what they were given.
                BayramToastUtil
                        .show(mCommentFragment.getContext(),
                                R.string.error_invaild_operation,
                                BayramToastUtil.MessageType.ERROR);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Worked example: 0 comments give 0 items even with hasFooter set; 3 comments give 4
        // items, or 5 with the footer.
        return mComments.size() > 0 ? hasFooter ? mComments.size() + 2 : mComments.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // 4, 16 and 8 are the header, footer and comment types that onCreateViewHolder matches.
        if (position == 0) {
            return 4;
        } else if (hasFooter && position == getItemCount() - 1) {
            return 16;
        } else {
            return 8;
        }
    }

    /**
     * 评论总数ViewHolder
     */
    private static class CommentHeadViewHolder extends RecyclerView.ViewHolder {

        UyTextView commentCount;

        public CommentHeadViewHolder(View v) {
            super(v);
            this.commentCount = (UyTextView) v.findViewById(R.id.comment_count);
        }
    }

    /**
     * 评论ViewHolder
     */
    private static class CommentViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView authorAvatar;
        UyTextView authorName;
        UyTextView content;
        /**
         * Holds one inflated image view per album entry and is emptied on every bind.
         */
        LinearLayout commentImageLayout;

        public CommentViewHolder(View v) {
            super(v);
            this.authorAvatar = (SimpleDraweeView) v.findViewById(R.id.comment_author_avatar);
            this.authorName = (UyTextView) v.findViewById(R.id.comment_author_name);
            this.content = (UyTextView) v.findViewById(R.id.comment_content_detail);
            this.commentImageLayout = (LinearLayout) v.findViewById(R.id.comment_album_layout);
        }
    }

    /**
     * 列表尾部ViewHolder
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout loadingLayout;
        private UyTextView endText;
        private UyTextView btnRetry;

        FooterViewHolder(View itemView) {
            super(itemView);
            loadingLayout = (LinearLayout) itemView.findViewById(R.id.footer_loading_LinearLayout);
            endText = (UyTextView) itemView.findViewById(R.id.footer_end_UyTextView);
            btnRetry = (UyTextView) itemView.findViewById(R.id.footer_error_UyTextView);
        }
    }
}
