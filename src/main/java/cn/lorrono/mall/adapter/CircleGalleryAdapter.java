/*
 * Binds each post of a discover list, set whole through setDiscovers, to a card with the seller's
 * avatar, time, title, description, an image grid and a comment grid. A comment tap goes back to
 * the fragment with the row's current position, and getDiscover lets the fragment look up that
 * post. A like tap checks the stored user id first. Without a login it opens LoginActivity for a
 * result; otherwise it sends the like, and once the server answers and the fragment is still
 * attached, it asks the fragment to show the heart.
 */
package cn.lorrono.mall.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorrono.mall.R;
import cn.lorrono.mall.activity.LoginActivity;
import cn.lorrono.mall.fragment.QambirakTallanmilar;
import cn.lorrono.mall.model.DiscoversListRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.rest.model.DiscoverAddLikeResultRoot;
import cn.lorrono.mall.utils.UserInfoUtil;
import cn.lorrono.mall.view.MyGridView;
import cn.lorrono.mall.widget.UyEditText;
import cn.lorrono.mall.widget.UyTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The discover list: a shop's post with its images (a tap opens them in a pager), its likes and its
 * comments. Comment opens the fragment's comment bar; like is sent to the server and shows the heart.
 */
public class CircleGalleryAdapter extends RecyclerView.Adapter<CircleGalleryAdapter.DiscoverViewHolder> {

    private final QambirakTallanmilar mFragment;
    /**
     * Starts empty, so getItemCount is 0 until setDiscovers is called; after that call it holds
     * the caller's list itself.
     */
    private List<DiscoversListRoot.Discover> mDiscovers = new ArrayList<>();

    /**
     * The comment bar and its text field belong to the fragment, which opens and fills them.
     */
    public CircleGalleryAdapter(QambirakTallanmilar fragment, LinearLayout commentView, UyEditText commentEText) {
        mFragment = fragment;
    }

    public void setDiscovers(List<DiscoversListRoot.Discover> discovers) {
        // Replaces the list whole and redraws every row.
        mDiscovers = discovers;
        notifyDataSetChanged();
    }

    public DiscoversListRoot.Discover getDiscover(int position) {
        return mDiscovers.get(position);
    }

    @Override
    public int getItemCount() {
        return mDiscovers.size();
    }

    @Override
    public DiscoverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DiscoverViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discover, parent, false));
    }

    @Override
    public void onBindViewHolder(final DiscoverViewHolder holder, int position) {
        final DiscoversListRoot.Discover discover = mDiscovers.get(position);
        // A null avatar clears the image, so a recycled card doesn't keep the previous post's
        // avatar.
        if (discover.getAvatar() != null) {
            holder.avatar.setImageURI(Uri.parse(discover.getAvatar()));
        } else {
            holder.avatar.setImageURI((Uri) null);
        }
        holder.seller.setText(discover.getSellerName());
        holder.time.setText(discover.getUpTime());
        holder.name.setText(discover.getName());
        holder.description.setText(discover.getDescription());
        // A post without images gets a null adapter, which likewise empties a recycled grid.
        if (discover.getImgList() != null) {
            holder.images.setAdapter(new MyGridViewAdapter(mFragment.getActivity(), discover.getImgList(), holder.images));
        } else {
            holder.images.setAdapter(null);
        }
        // A missing comment list is replaced on the post by an empty one, so TallanSahreNameList
        // always receives a list.
        if (discover.getCommentList() == null) {
            discover.setCommentList(new ArrayList<DiscoversListRoot.Discover.DiscoverComment>());
        }
        holder.comments.setAdapter(new TallanSahreNameList(discover.getCommentList(), mFragment.getActivity()));
        // The like and comment counts are formatted into string resources with the post's values.
        holder.like.setText(mFragment.getString(R.string.discover_like, discover.getLike()));
        holder.comment.setText(mFragment.getString(R.string.discover_comment, discover.getComment()));
        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time, so the position stays right even if rows
                // have moved since binding.
                mFragment.onBahaCilciked(holder.getAdapterPosition());
            }
        });
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post is captured at bind time, so the like goes to the post this card
                // showed.
                like(discover);
            }
        });
    }

    private void like(DiscoversListRoot.Discover discover) {
        // -1 means no stored user: the login screen opens with request code 100 and no like is
        // sent.
        int userId = UserInfoUtil.getUserId(mFragment.getContext());
        if (userId == -1) {
            mFragment.getActivity().startActivityForResult(new Intent(mFragment.getContext(), LoginActivity.class), 100);
            return;
        }
        // The post id is held as a string and must parse as an int, or parseInt throws before any
        // request is made.
        new RestClient(mFragment.getContext()).getDiscoverApi().addLike(userId, Integer.parseInt(discover.getId()),
                new Callback<DiscoverAddLikeResultRoot>() {
                    @Override
                    public void success(DiscoverAddLikeResultRoot root, Response response) {
                        // The reply arrives some time after the tap, so the heart is shown only
                        // while the fragment is still attached.
                        if (mFragment.isAdded()) {
                            mFragment.showHeart();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
    }

    /**
     * Views are looked up once per inflated card and reused across binds.
     */
    static class DiscoverViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView avatar;
        final UyTextView seller;
        final TextView time;
        final UyTextView name;
        final UyTextView description;
        final MyGridView images;
        final UyTextView like;
        final UyTextView comment;
        final MyGridView comments;

        DiscoverViewHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.discover_avatar);
            seller = (UyTextView) itemView.findViewById(R.id.discover_seller);
            time = (TextView) itemView.findViewById(R.id.discover_time);
            name = (UyTextView) itemView.findViewById(R.id.discover_name);
            description = (UyTextView) itemView.findViewById(R.id.discover_description);
            images = (MyGridView) itemView.findViewById(R.id.discover_images);
            like = (UyTextView) itemView.findViewById(R.id.discover_like);
            comment = (UyTextView) itemView.findViewById(R.id.discover_comment);
            comments = (MyGridView) itemView.findViewById(R.id.discover_comments);
        }
    }
}
