/*
 * Shows scene entries as image-and-title cards in a RecyclerView, using the fragment's activity to
 * inflate layouts and as the context for launching screens. Tapping a card starts
 * CirclQambirakTemilarInflater and passes the entry's id in the "temilar_id" extra. The list
 * passed to the constructor is held by reference.
 */
package cn.lorrono.mall.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorrono.mall.R;
import cn.lorrono.mall.activity.CirclQambirakTemilarInflater;
import cn.lorrono.mall.fragment.QambirakTemilar;
import cn.lorrono.mall.rest.model.ScenceListRoot;
import cn.lorrono.mall.widget.UyTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import space.sye.z.library.RefreshRecyclerView;

public class TimilarAdapter extends RecyclerView.Adapter {

    private QambirakTemilar qambirakTemilar;
    /**
     * The constructor replaces this empty list with the caller's list, so changes the caller makes
     * reach getItemCount and binding once the adapter is notified.
     */
    private List<ScenceListRoot.ScenceSmall> mScences = new ArrayList<>();
    private LayoutInflater mLayoutInflater;

    public TimilarAdapter(List<ScenceListRoot.ScenceSmall> scences, RefreshRecyclerView mRecyclerView, QambirakTemilar qambirakTemilar) {
        mScences = scences;
        this.qambirakTemilar = qambirakTemilar;
        // The inflater comes from the fragment's activity at construction time, so the fragment
        // needs to be attached when the adapter is built.
        mLayoutInflater = LayoutInflater.from(qambirakTemilar.getActivity());
    }

    @Override
    public int getItemCount() {
        return mScences.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every position uses the same layout, and viewType is ignored.
        View view = mLayoutInflater.inflate(R.layout.inflater_temilar, parent, false);

        return new ScenceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null && holder instanceof ScenceViewHolder) {
            ScenceListRoot.ScenceSmall scenceSmall = mScences.get(position);
            // The id is copied into a final local so the click listener keeps this entry's id; a
            // later bind of the same holder installs a new listener with the new id.
            final String id=scenceSmall.getId();
            ((ScenceViewHolder) holder).timilarImg.setImageURI(Uri.parse(scenceSmall.getImg()));
            ((ScenceViewHolder) holder).timilarTitle.setText(scenceSmall.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(qambirakTemilar.getActivity(),CirclQambirakTemilarInflater.class);
                    intent.putExtra("temilar_id",id);
                    qambirakTemilar.startActivity(intent);
                }
            });
        }
    }

    /**
     * Looks up the card's image and title views once per inflated layout.
     */
    private static class ScenceViewHolder extends RecyclerView.ViewHolder {

        public final SimpleDraweeView timilarImg;
        public final UyTextView timilarTitle;

        public ScenceViewHolder(View itemView) {
            super(itemView);
            timilarImg = (SimpleDraweeView) itemView.findViewById(R.id.img_temilar_simpled);
            timilarTitle = (UyTextView) itemView.findViewById(R.id.tv_temilar_text);
        }
    }
}
