/*
 * Supplies a list widget with comment rows, each showing the comment text, the author's real name
 * and, when one is given, an avatar image. updateReceiptsList can swap in a different list.
 */
package cn.lorrono.mall.adapter;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lorrono.mall.R;
import cn.lorrono.mall.model.DiscoversListRoot;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class TallanSahreNameList extends BaseAdapter {
	private List<DiscoversListRoot.Discover.DiscoverComment> commentList;
	private FragmentActivity activity;

	public TallanSahreNameList(List<DiscoversListRoot.Discover.DiscoverComment> commentList,
			FragmentActivity activity) {
		super();
		this.commentList = commentList;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return commentList.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void updateReceiptsList(List<DiscoversListRoot.Discover.DiscoverComment> newlist) {
		// The new list is stored by reference, so later changes the caller makes to it show up
		// after the next notify.
		commentList = newlist;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated for every position and the recycled convertView is ignored, so no
		// state carries over from an earlier row.
		convertView = LayoutInflater.from(activity).inflate(
				R.layout.cirle_inflater, null);
		TextView textView = (TextView) convertView
				.findViewById(R.id.cirle_text);

		TextView tv_tallanmilar_list_name = (TextView) convertView.findViewById(R.id.tv_tallanmilar_list_name);

		SimpleDraweeView img_share_list = (SimpleDraweeView) convertView.findViewById(R.id.img_share_list);

		// When the avatar is null, no URI is set and the image view stays as inflated.
		if (commentList.get(position).getAvatar() != null) {
			img_share_list.setImageURI(Uri.parse(commentList.get(position).getAvatar()));
		}

		textView.setText(commentList.get(position).getContents());
		tv_tallanmilar_list_name.setText(commentList.get(position).getRealName());

		return convertView;
	}

}
