/*
 * Collects feedback in two text fields and sends it on a button tap through the user API's
 * feedback call. A true result flag shows a thank-you toast and closes the screen. A false one
 * shows the server's message and keeps the form open. Failures show a toast chosen by the retrofit
 * error kind, and a 401 opens login.
 */
package cn.lorrono.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.lorrono.mall.R;
import cn.lorrono.mall.model.AddressAddRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.widget.UyEditText;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class AdviceActivity extends StatisticsActivity {
    UyEditText txt_poster;
    UyEditText txt_content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice);
        txt_content=(UyEditText)findViewById(R.id.fragment_user__txt_mcontent);
        txt_poster=(UyEditText)findViewById(R.id.fragment_user__txt_poster);
        // Each tap builds a new RestClient and sends one request.
        findViewById(R.id.fragment_user_btn_push).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RestClient client=new RestClient(AdviceActivity.this);
                // The content text goes first and the poster text second; the fields are sent as
                // typed, including when empty.
                client.getUserApi().feedback(txt_content.getText().toString(), txt_poster.getText().toString(), new retrofit.Callback<AddressAddRoot>() {
                    @Override
                    public void success(AddressAddRoot addressAddRoot, Response response) {
                        // Only a true result closes the form, so the text stays in place for a
                        // retry after a rejection.
                        if (addressAddRoot.getResult()) {
                            BayramToastUtil.show(AdviceActivity.this, "قىممەتلىك تەكلىپ - پىكىرىڭىزگە رەھمەت!");
                            finish();
                        } else {
                            BayramToastUtil.show(AdviceActivity.this, addressAddRoot.getMessage());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        switch (error.getKind()) {
                            case NETWORK:
                                BayramToastUtil.show(AdviceActivity.this, R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
                                break;
                            case CONVERSION:
                                BayramToastUtil.show(AdviceActivity.this, R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                                break;
                            case HTTP:
                                // Unlike the address screen, this screen is not finished here, so
                                // back from login returns to the filled form.
                                if (error.getResponse().getStatus() == 401) {
                                    Intent loginIntent = new Intent(AdviceActivity.this, LoginActivity.class);
                                    startActivity(loginIntent);
                                } else {
                                    BayramToastUtil.show(AdviceActivity.this, R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
                                }
                                break;
                            case UNEXPECTED:
                                BayramToastUtil.show(AdviceActivity.this, R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Behaves exactly like the system back button.
     */
    public void onBackButtonClick(View view) {
        onBackPressed();
    }
}
