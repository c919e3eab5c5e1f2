/*
 * Lets the user pick a province, then a city, then a district from lists fetched from the server,
 * and returns the chosen names and ids to the caller. getData asks for the children of a region
 * id, using 0 for the top level, and its callback fills both the list and mData. onItemClick
 * checks which header texts are still GONE to tell which level the tapped row belongs to, then
 * fetches the next level. Tapping the province or city header clears that level and everything
 * below it, then refetches. When a level comes back empty, or a district is tapped, endselect
 * returns the path and finishes.
 */
package cn.lorrono.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.lorrono.mall.R;
import cn.lorrono.mall.adapter.SelectAddressAdapter;
import cn.lorrono.mall.fragment.LoadingDialogFragment;
import cn.lorrono.mall.model.AddressRegionData;
import cn.lorrono.mall.model.AddressRegionRoot;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.utils.UserInfoUtil;
import cn.lorrono.mall.widget.UyTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SelectTakeselfAddressActivity extends StatisticsActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Rows now shown in the list. It is replaced on each successful fetch, so the position passed
     * to onItemClick indexes the list the user is looking at.
     */
    List<AddressRegionData> mData = new ArrayList<>();
    private UyTextView mtxtprovince;
    private UyTextView mtxtcity;
    private UyTextView mtxtdistrict;
    private ListView mlistview;
    /**
     * Ids chosen at each level. They stay 0 until that level is chosen, and endselect joins them
     * in province, city, district order.
     */
    private int provinceId, cityId, districtId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address_takeself);
        setUpViews();
        setUpData();
    }

    private void setUpData() {
        getData(0);//进来之直接获取省
    }

    private void setUpViews() {
        mtxtprovince = (UyTextView) findViewById(R.id.province_txt);
        mtxtcity = (UyTextView) findViewById(R.id.citis_txt);
        mtxtdistrict = (UyTextView) findViewById(R.id.district_txt);
        mlistview = (ListView) findViewById(R.id.mlistView);
        mtxtprovince.setOnClickListener(this);
        mtxtcity.setOnClickListener(this);
        mlistview.setOnItemClickListener(this);
    }

    /**
     * The header texts' visibility records the current level. A GONE province header means the
     * tapped row is a province, a GONE city header means a city, and otherwise it is a district.
     * Clearing the adapter before fetching leaves no rows to tap while the next level loads.
     * Example: after a province is picked, the province header is VISIBLE and the city header
     * GONE, so the next tap is taken as a city and its id goes to getData.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        showDialog();
        if (mtxtprovince.getVisibility() == View.GONE) {
            mtxtprovince.setVisibility(View.VISIBLE);
            mtxtprovince.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
            mtxtprovince.setText(mData.get(position).getName());//选择的省
            mlistview.setAdapter(null);
            provinceId = mData.get(position).getId();
            getData(provinceId);
        } else if (mtxtcity.getVisibility() == View.GONE) {
            mtxtcity.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
            mtxtcity.setVisibility(View.VISIBLE);
            mtxtcity.setText(mData.get(position).getName());
            mlistview.setAdapter(null);
            cityId = mData.get(position).getId();
            getData(cityId);
        } else {
            mtxtdistrict.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
            mtxtdistrict.setVisibility(View.VISIBLE);
            mtxtdistrict.setText(mData.get(position).getName());
            districtId = mData.get(position).getId();
            endselect();
            mlistview.setAdapter(null);
        }
    }

    /**
     * Joins the names with spaces and the ids with commas, and hands them back under result code
     * 5. Example: province 3 and city 45 with no district list gives "3,45,0", and the address
     * text ends with a space because the district text is empty.
     */
    private void endselect() {
        dismissDialog();
        String address = mtxtprovince.getText() + " " + mtxtcity.getText() + " " + mtxtdistrict.getText();
        String addressId = provinceId + "," + cityId + "," + districtId;
        Intent intent = new Intent();
        intent.putExtra("address", address);
        intent.putExtra("addressId", addressId);
        setResult(5, intent);
        finish();
    }

    /**
     * Going back a level resets the views and ids below it and refetches the parent's list. The
     * province header reloads the top level with id 0, and the city header reloads the cities of
     * the chosen province.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.province_txt://选省份
                showDialog();
                mtxtprovince.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right));
                mtxtprovince.setVisibility(View.GONE);
                mtxtprovince.setText("");
                mtxtcity.setVisibility(View.GONE);
                mtxtcity.setText("");
                mtxtdistrict.setVisibility(View.GONE);
                mtxtdistrict.setText("");
                mlistview.setAdapter(null);
                // Ids below the province are zeroed so that a later endselect cannot carry a stale
                // city or district. provinceId is overwritten when the next province is tapped.
                cityId = 0;
                districtId = 0;
                getData(0);
                break;
            case R.id.citis_txt://选市和选街道地址一样
                showDialog();
                mtxtcity.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right));
                mtxtcity.setVisibility(View.GONE);
                mtxtcity.setText("");
                mtxtdistrict.setVisibility(View.GONE);
                mtxtdistrict.setText("");
                mlistview.setAdapter(null);
                getData(provinceId);
                break;
        }
    }

    /**
     * Fetches the child regions of id for the current user. The callback is the only place that
     * fills the list and mData. An empty successful result means the region has no lower level, so
     * the selection ends there.
     */
    private void getData(int id) {
        RestClient client = new RestClient(this);
        int userId = UserInfoUtil.getUserId(getBaseContext());
        client.getAddressAPI().getAddressRegion(userId, id, new Callback<AddressRegionRoot>() {
            @Override
            public void success(AddressRegionRoot addressRegionRoot, Response response) {
                dismissDialog();
                if (addressRegionRoot.getResult()) {
                    // No children, so the last chosen region is final and the result is returned
                    // with the remaining ids still 0.
                    if (addressRegionRoot.getData().size() == 0) {
                        endselect();
                    } else {
                        mlistview.setAdapter(new SelectAddressAdapter(SelectTakeselfAddressActivity.this, addressRegionRoot.getData()));
                        mData = addressRegionRoot.getData();
                    }
                } else {
                    BayramToastUtil.show(SelectTakeselfAddressActivity.this, addressRegionRoot.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dismissDialog();
                switch (error.getKind()) {
                    case NETWORK:
                        BayramToastUtil.show(SelectTakeselfAddressActivity.this,
                                R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
                        break;
                    case CONVERSION:
                        BayramToastUtil.show(SelectTakeselfAddressActivity.this, R.string.server_data_error,
                                BayramToastUtil.MessageType.ERROR);
                        break;
                    case HTTP:
                        // A 401 status closes this screen and opens the login screen instead of
                        // showing a toast.
                        if (error.getResponse().getStatus() == 401) {
                            finish();
                            Intent loginIntent = new Intent(SelectTakeselfAddressActivity.this, LoginActivity.class);
                            startActivity(loginIntent);
                            break;
                        }
                        BayramToastUtil.show(SelectTakeselfAddressActivity.this, R.string.server_response_error,
                                BayramToastUtil.MessageType.ERROR);
                        break;
                    case UNEXPECTED:
                        BayramToastUtil.show(SelectTakeselfAddressActivity.this, R.string.unknown_error,
                                BayramToastUtil.MessageType.ERROR);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Shows the loading dialog under the tag that dismissDialog looks up. Each call adds a new
     * dialog instance.
     */
    private void showDialog() {
        DialogFragment dialogFragment = LoadingDialogFragment.newInstance();
        dialogFragment.show(getSupportFragmentManager(), "loadingDialog");
    }

    /**
     * Dismisses only the dialog found by that tag. If none is shown, this does nothing.
     */
    public void dismissDialog() {
        Fragment prev = getSupportFragmentManager().findFragmentByTag("loadingDialog");
        if (prev != null) {
            DialogFragment df = (DialogFragment) prev;
            df.dismiss();
        }
    }

    public void onBackButtonClick(View view) {
        onBackPressed();
    }
}
