/*
 * Makes one of the user's addresses the default through the address API when clicked. The user id
 * is read once, when the listener is built, and the clicked view's tag supplies the second id sent
 * with the request. The reply picks one of three toasts, and on full success an AddressActivity
 * host also has its setdata() called.
 */
package cn.lorrono.mall.listener;

import android.content.Context;
import android.view.View;

import cn.lorrono.mall.activity.AddressActivity;
import cn.lorrono.mall.model.OperatingResultsRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.UserInfoUtil;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SetDefaultClickListener implements View.OnClickListener {
    private Context mContext;
    private int userId;

    public SetDefaultClickListener(Context context) {
        mContext=context;
        // The stored user info must contain a UserID entry holding integer text, or construction
        // fails.
        userId=Integer.valueOf(UserInfoUtil.getAllUserInfo(context).get("UserID").toString());
    }

    @Override
    public void onClick(View v) {

        RestClient client=new RestClient(mContext);
        client.getAddressAPI().addressdefault(userId, Integer.valueOf(v.getTag().toString()), new Callback<OperatingResultsRoot>() {
            @Override
            public void success(OperatingResultsRoot operatingResultsRoot, Response response) {
                // There are two levels of success: if getResult is false, the server's message
                // shows as an error. If it is true but getData().getSuccess() is false, a warning
                // shows. If both are true, a success toast shows.
                if(operatingResultsRoot.getResult())
                    if(operatingResultsRoot.getData().getSuccess()){
                       BayramToastUtil.show(mContext,"\u0645\u06d5\u0634\u063a\u06c7\u0644\u0627\u062a\u0649\u06ad\u0649\u0632 \u0645\u06c7\u06cb\u06d5\u067e\u06d5\u0642\u0649\u064a\u06d5\u062a\u0644\u0642\u0643 \u0628\u0648\u0644\u062f\u0649!",BayramToastUtil.MessageType.SUCCESS);
                        if(mContext instanceof AddressActivity) ((AddressActivity) mContext).setdata();
                    }else
                        BayramToastUtil.show(mContext,"\u0645\u06d5\u0634\u063a\u06c7\u0644\u0627\u062a\u0649\u06ad\u0649\u0632 \u0645\u06c7\u06cb\u06d5\u067e\u06d5\u0642\u0649\u064a\u06d5\u062a\u0644\u0649\u0643 \u0628\u0648\u0644\u0645\u0649\u062f\u0649!", BayramToastUtil.MessageType.WARNING);
                else
                    BayramToastUtil.show(mContext,operatingResultsRoot.getMessage(),BayramToastUtil.MessageType.ERROR);
            }

            @Override
            public void failure(RetrofitError error) {
                // A transport or HTTP failure shows a fixed error text rather than any server
                // message.
                BayramToastUtil.show(mContext,"\u062a\u0648\u0631 \u062e\u0627\u062a\u0627\u0644\u0649\u0642\u0649",BayramToastUtil.MessageType.ERROR);
            }
        });
    }
}
