/*
 * Lets the user rate and comment on one item of an order. newInstance puts the OrderItemDetail
 * into the arguments bundle, onCreate reads it back, and onCreateView fills the order summary from
 * it. Tapping submit checks that the comment text and star rating are both set, then posts them
 * with the user id, goods id and comment id. A successful reply closes the screen through
 * onBackPressed. Any other reply or failure only shows a toast.
 */
package cn.lorrono.mall.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import cn.lorrono.mall.R;
import cn.lorrono.mall.model.OrderItemDetail;
import cn.lorrono.mall.model.WriteCommentResultRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.UserInfoUtil;
import cn.lorrono.mall.widget.UyEditText;
import cn.lorrono.mall.widget.UyTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 评论Fragment。主要用于用户撰写评论后提交。
 */
public class WriteCommentFragment extends StateFragment implements View.OnClickListener {
    /**
     * Bundle key shared by newInstance and onCreate.
     */
    private static String ARG_ORDER_INFO = "orderInfo";

    public RatingBar mProductRatingBar;
    public UyEditText mCommentEditText;
    public OrderItemDetail mOrderItemDetail;

    /**
     * Passing the detail as a Serializable argument keeps it available when the system recreates
     * the fragment.
     */
    public static WriteCommentFragment newInstance(OrderItemDetail orderDetailData) {

        Bundle args = new Bundle();
        args.putSerializable(ARG_ORDER_INFO, orderDetailData);
        WriteCommentFragment commentListFragment = new WriteCommentFragment();
        commentListFragment.setArguments(args);
        return commentListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mOrderItemDetail = (OrderItemDetail) getArguments().getSerializable(ARG_ORDER_INFO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_write_comment, container, false);
        //initialize the view value.
        UyTextView orderNumber = (UyTextView) rootView.findViewById(R.id.order_number);
        mProductRatingBar = (RatingBar) rootView.findViewById(R.id.product_rating);
        mCommentEditText = (UyEditText) rootView.findViewById(R.id.comment_EditText);
        UyTextView submitButton = (UyTextView) rootView.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        SimpleDraweeView productImg = (SimpleDraweeView) rootView.findViewById(R.id.img_order);
        UyTextView title = (UyTextView) rootView.findViewById(R.id.product_name_order);
        UyTextView price = (UyTextView) rootView.findViewById(R.id.order_price);
        UyTextView productCount = (UyTextView) rootView.findViewById(R.id.order_count);
        // Without order data, the summary views keep whatever the layout defines.
        if (mOrderItemDetail != null) {
            orderNumber.setText(mOrderItemDetail.getOrderNumber());
            productImg.setImageURI(Uri.parse(mOrderItemDetail.getOrderDetailGoods().getImg()));
            title.setText(mOrderItemDetail.getOrderDetailGoods().getName());
            // Price and count are formatted through the temp_price and temp_count string
            // resources.
            price.setText(String.format(getContext().getText(R.string.temp_price).toString(), mOrderItemDetail.getOrderDetailGoods().getPrice()));
            productCount.setText(String.format(getContext().getString(R.string.temp_count), mOrderItemDetail.getOrderDetailGoods().getCount()));
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The text check comes first, so a tap with both fields empty shows only the missing-text
        // toast.
        if (TextUtils.isEmpty(mCommentEditText.getText())) {
            BayramToastUtil.show(getContext(), "باھا يېزىشنى ئۇنتۇپ قالماڭ.", BayramToastUtil.MessageType.ERROR);
        } else if (mProductRatingBar.getRating() == 0) {
            BayramToastUtil.show(getContext(), "باھا بېرىشنى ئۇنتۇپ قالماڭ.", BayramToastUtil.MessageType.ERROR);
        } else {
            RestClient client = new RestClient(getContext());
            // The goods id string is parsed to an int, and the rating is cast to int, which
            // truncates. For example, 3.5 stars is sent as 3.
            client.getCommentApi().postComment(UserInfoUtil.getUserId(getContext()), Integer.parseInt(mOrderItemDetail.getOrderDetailGoods().getGoodsId()), mCommentEditText.getText().toString(), (int) mProductRatingBar.getRating(), mOrderItemDetail.getCommentId(), new WriteCommentResponseCallBack());
        }
    }

    private class WriteCommentResponseCallBack implements Callback<WriteCommentResultRoot> {

        @Override
        public void success(WriteCommentResultRoot writeCommentResultRoot, Response response) {
            if (getActivity() == null || !(WriteCommentFragment.this.isAdded()))
                return;

            if (writeCommentResultRoot.getResult()) {
                BayramToastUtil.show(getContext(), writeCommentResultRoot.getMessage(), BayramToastUtil.MessageType.SUCCESS);
                // Returns to the previous screen once the server accepts the comment.
                getActivity().onBackPressed();
            } else {
                // A rejected comment leaves the form filled in so the user can change it and
                // submit again.
                BayramToastUtil.show(getContext(), writeCommentResultRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (getActivity() == null || !(WriteCommentFragment.this.isAdded()))
                return;
            // Every HTTP error, including 401, only shows a toast here.
            switch (error.getKind()) {
                case NETWORK:
                    BayramToastUtil.show(getActivity(), R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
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

}
