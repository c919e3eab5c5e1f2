/*
 * Shows one order line the user wants to return and sends the return request for it. The order
 * item comes in through the fragment arguments set by newInstance and fills the product header in
 * onCreateView. Two groups of clickable rows work as single-choice pickers: a click stores an enum
 * value in mReturnReason or mPostType and re-checks the rows' radio buttons. The submit button
 * validates both choices, plus the typed text when the reason is OTHER, before posting through
 * RestClient. ReturnProductResultCallback then shows the outcome, goes back on success, or sends
 * the user to login on a 401.
 */
package cn.lorrono.mall.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import cn.lorrono.mall.R;
import cn.lorrono.mall.activity.LoginActivity;
import cn.lorrono.mall.model.ReturnOrderItem;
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

public class ReturnProductFragment extends StateFragment implements View.OnClickListener {

    /**
     * Bundle key that newInstance writes the order item under and onCreate reads it back from.
     */
    private static String ARG_ORDER_INFO = "orderInfo";

    /**
     * Stays null until a post-type row is clicked, and onClick refuses to submit while it is null.
     */
    private PostType mPostType;
    /**
     * Filled in onCreateView; refreshPostViews walks it to check exactly one row.
     */
    private View[] mPostViews;
    public UyEditText mReasonEditText;
    private View[] mReasonViews;
    public ReturnOrderItem mReturnOrderItem;

    /**
     * Stays null until a reason row is clicked, and onClick refuses to submit while it is null.
     */
    private ReturnReason mReturnReason;

    public static ReturnProductFragment newInstance(ReturnOrderItem
                                                            returnOrderItem) {
        Bundle args = new Bundle();
        // The item travels as a Serializable in the arguments rather than a field, so it is read
        // back in onCreate whenever the fragment is created from those arguments.
        args.putSerializable(ARG_ORDER_INFO, returnOrderItem);
        ReturnProductFragment returnProductFragment = new
                ReturnProductFragment();
        returnProductFragment.setArguments(args);

        return returnProductFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mReturnOrderItem stays null, and onCreateView then leaves the product
        // header unfilled.
        if (getArguments() != null) {
            mReturnOrderItem = (ReturnOrderItem) getArguments().getSerializable
                    (ARG_ORDER_INFO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_return_product,
                container, false);

        rootView.findViewById(R.id.btn_submit).setOnClickListener(this);
        mReasonEditText = (UyEditText) rootView.findViewById(R.id
                .reason_edit_text);

        //Reason Type Button
        View reasonTypeQuality = rootView.findViewById(R.id.reason_type_quality);
        View reasonTypeSizeNotMatch = rootView.findViewById(R.id
                .reason_type_size_not_match);
        View reasonTypeWrongSelected = rootView.findViewById(R.id
                .reason_type_wrong_selected);
        View reasonTypeNotSameWithDescription = rootView.findViewById(R.id
                .reason_type_not_same_with_description);
        View reasonTypeOther = rootView.findViewById(R.id
                .reason_type_other);
        // Selection is matched by view id, not by position in this array; the array only lets
        // refreshReasonViews reach every row to uncheck the others.
        mReasonViews = new View[]{reasonTypeQuality, reasonTypeSizeNotMatch, reasonTypeWrongSelected, reasonTypeNotSameWithDescription, reasonTypeOther};

        for (View reasonView : mReasonViews) {
            reasonView.setOnClickListener(new ReturnReasonTypeButtonClickListener());
        }

        //Post type button
        View postTypeBayramExpress = rootView.findViewById(R.id.post_type_bayram_express);
        View postTypeOther = rootView.findViewById(R.id.post_type_other);
        mPostViews = new View[]{postTypeBayramExpress, postTypeOther};
        for (View postView : mPostViews) {
            postView.setOnClickListener(new PostTypeButtonClickListener());
        }

        //Item view
        SimpleDraweeView productImg = (SimpleDraweeView) rootView.findViewById(R.id.img_order);
        UyTextView title = (UyTextView) rootView.findViewById(R.id.product_name_order);

        UyTextView price = (UyTextView) rootView.findViewById(R.id.order_price);
        UyTextView productCount = (UyTextView) rootView.findViewById(R.id
                .order_count);
        UyTextView orderNumber = (UyTextView) rootView.findViewById(R.id
                .order_number);

        // The header is filled only when an order item was supplied.
        if (mReturnOrderItem != null) {
            orderNumber.setText(mReturnOrderItem.getOrderNumber());
            productImg.setImageURI(Uri.parse(mReturnOrderItem
                    .getOrderDetailGoods().getImg()));
            title.setText(mReturnOrderItem.getOrderDetailGoods().getName());
            // Price and count are placed into format templates from string resources rather than
            // shown raw.
            price.setText(String.format(getContext().getText(R.string
                    .temp_price).toString(), mReturnOrderItem
                    .getOrderDetailGoods().getPrice()));
            productCount.setText(String.format(getContext().getString(R.string
                    .temp_count), mReturnOrderItem.getOrderDetailGoods()
                    .getCount()));
        }

        return rootView;
    }

    /**
     * Maps a clicked row id to its reason; an id not listed here leaves the previous choice
     * unchanged.
     */
    public void setReason(int id) {
        switch (id) {
            case R.id.reason_type_quality:
                mReturnReason = ReturnReason.QUALITY;
                break;
            case R.id.reason_type_size_not_match:
                mReturnReason = ReturnReason.SIZE_NOT_MATCH;
                break;
            case R.id.reason_type_not_same_with_description:
                mReturnReason = ReturnReason.NOT_SAME_WITH_DESCRIPTION;
                break;
            case R.id.reason_type_wrong_selected:
                mReturnReason = ReturnReason.WRONG_SELECTED;
                break;
            case R.id.reason_type_other:
                mReturnReason = ReturnReason.OTHER;
                break;
        }
    }

    /**
     * Maps a clicked row id to its post type; any other id leaves the previous choice unchanged.
     */
    public void setPostType(int id){
        switch (id){
            case R.id.post_type_bayram_express:
                mPostType = PostType.BAYRAM_EXPRESS;
                break;
            case R.id.post_type_other:
                mPostType = PostType.OTHER;
                break;
        }
    }

    /**
     * Makes the rows act as a radio group by hand: each row must contain a RadioButton tagged
     * "radioButton", and only the row whose id equals the clicked view's id ends up checked, so
     * the row ids must be distinct.
     */
    private void refreshReasonViews(View v) {
        for (View reasonView : mReasonViews) {
            if (v.getId() != reasonView.getId()) {
                ((RadioButton) reasonView.findViewWithTag("radioButton"))
                        .setChecked(false);
            } else {
                ((RadioButton) reasonView.findViewWithTag("radioButton"))
                        .setChecked(true);
            }
        }
    }

    private void refreshPostViews(View v) {
        for (View postView : mPostViews) {
            if (v.getId() != postView.getId()) {
                ((RadioButton) postView.findViewWithTag("radioButton"))
                        .setChecked(false);
            } else {
                ((RadioButton) postView.findViewWithTag("radioButton"))
                        .setChecked(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Checks run in order: reason, then post type, then the typed text only when the reason is
        // OTHER; the first failing check shows one warning and nothing is sent.
        if (mReturnReason == null) {
            //TODO not using hard coded strings
            BayramToastUtil.show(getContext(), "قايتۇرۇش سەۋەبىڭىزنى تاللاڭ!",
                    BayramToastUtil.MessageType.WARNING);

        } else if(mPostType == null){
            BayramToastUtil.show(getContext(), "مال ئەۋەتىش ئۇسۇلىنى تاللاڭ!",
                    BayramToastUtil.MessageType.WARNING);
        } else if (mReturnReason == ReturnReason.OTHER && TextUtils.isEmpty
                (mReasonEditText.getText())) {
            //TODO not using hard coded strings
            BayramToastUtil.show(getContext(), "مال قايتۇرۇش سەۋەبىڭىزنى كىرگۈزۈڭ!",
                    BayramToastUtil.MessageType.WARNING);
        } else {
            RestClient client = new RestClient(getContext());
            // The server receives the post type as a number: 1 for BAYRAM_EXPRESS, 2 for OTHER;
            // for example, clicking the post_type_other row sends 2.
            int postType = mPostType == PostType.BAYRAM_EXPRESS ? 1 : 2;
            // Sends the user id, order id and number, goods id as an Integer, the reason's fixed
            // text, the post code and the edit text's content, which is sent for every reason and
            // may be an empty string.
            client.getReturnProductApi().returnProduct(UserInfoUtil
                            .getUserId(getContext()),
                    mReturnOrderItem.getOrderId(), mReturnOrderItem
                            .getOrderNumber(), Integer.valueOf(mReturnOrderItem
                            .getOrderDetailGoods().getGoodsId()), mReturnReason.reason, postType,String.valueOf(mReasonEditText.getText()),
                    new ReturnProductResultCallback());
        }
    }

    /**
     * Each reason holds the fixed text passed to the server as the reason argument; the fragment
     * does not display it.
     */
    public enum ReturnReason {
        QUALITY("سۈپىتىدە مەسىلە كۆرۈلگەن."),
        SIZE_NOT_MATCH("چوڭ - كىچىكلىكى دەل كەلمىگەن."),
        NOT_SAME_WITH_DESCRIPTION("رەسىمدىكى بىلەن ئوخشاش چىقىمىدى"),
        WRONG_SELECTED("مەھسۇلات ئۆلچەملىرىنى خاتا تاللاپ قاپتىمەن"),
        OTHER("باشقا سەۋەبلەر");

        private final String reason;

        ReturnReason(String reason) {
            this.reason = reason;
        }
    }

    private class ReturnReasonTypeButtonClickListener implements View
            .OnClickListener {

        @Override
        public void onClick(View v) {
            // The reason is stored before the checks are refreshed, so the state and the visible
            // selection change together on one click.
            ReturnProductFragment.this.setReason(v.getId());
            ReturnProductFragment.this.refreshReasonViews(v);
        }
    }

    private class PostTypeButtonClickListener implements View
            .OnClickListener {

        @Override
        public void onClick(View v) {
            ReturnProductFragment.this.setPostType(v.getId());
            ReturnProductFragment.this.refreshPostViews(v);
        }
    }

    /**
     * Only the result flag and message of the response are used.
     */
    private class ReturnProductResultCallback implements Callback<WriteCommentResultRoot> {
        @Override
        public void success(WriteCommentResultRoot writeCommentResultRoot, Response response) {
            // The response can arrive after the fragment has left its activity; this check stops
            // the toast and navigation from running against a missing context.
            if (getActivity() != null && isAdded()) {
                if (writeCommentResultRoot.getResult()) {
                    BayramToastUtil.show(getContext(), writeCommentResultRoot.getMessage(), BayramToastUtil.MessageType.SUCCESS);
                    // A successful return closes this screen through the activity's back handling.
                    getActivity().onBackPressed();
                } else {
                    BayramToastUtil.show(getContext(), writeCommentResultRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (getActivity() != null && isAdded()) {
                switch (error.getKind()) {
                    case NETWORK:
                        BayramToastUtil.show(getActivity(), R.string
                                        .error_not_connected_to_the_internet,
                                BayramToastUtil.MessageType.WARNING);
                        break;
                    case CONVERSION:
                        BayramToastUtil.show(getActivity(), R.string
                                        .server_data_error,
                                BayramToastUtil.MessageType.ERROR);
                        break;
                    case HTTP:
                        // For HTTP errors a 401 finishes the host activity and opens
                        // LoginActivity, so leaving the login screen does not return to this form;
                        // any other status shows a generic server error.
                        switch (error.getResponse().getStatus()) {
                            case 401:
                                ReturnProductFragment.this.getActivity().finish();
                                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(loginIntent);
                                break;
                            default:
                                BayramToastUtil.show(getActivity(), R.string
                                                .server_response_error,
                                        BayramToastUtil.MessageType.ERROR);

                        }
                        break;
                    case UNEXPECTED:
                        BayramToastUtil.show(getActivity(), R.string
                                        .unknown_error,
                                BayramToastUtil.MessageType.ERROR);
                        break;
                }
            }
        }
    }

    /**
     * Only used to pick the numeric post code sent in onClick.
     */
    public enum PostType {
        BAYRAM_EXPRESS, OTHER;
    }
}
