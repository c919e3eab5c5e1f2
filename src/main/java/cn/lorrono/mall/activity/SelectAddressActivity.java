/*
 * Guides the user through a three-level region picker backed by the address API. getData loads one
 * level at a time by parent id, starting from 0, into a shared ListView and mData. Tapping an item
 * records its id, shows its name in the next header and loads its children. Tapping the province
 * or city header steps back to that level. When a district is picked, or a level returns no
 * children, endselect returns the joined names and comma-separated ids with result code 5 and
 * finishes. A loading dialog tagged "loadingDialog" is shown before each request and dismissed in
 * its callbacks.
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

public class SelectAddressActivity extends StatisticsActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView mlistview;
    private UyTextView mtxtprovince;
    private UyTextView mtxtcity;
    private UyTextView mtxtdistrict;
    /**
     * Items of the level currently listed; replaced on each successful non-empty load, so
     * onItemClick positions index into the latest list.
     */
    List<AddressRegionData> mData = new ArrayList<>();
    /**
     * Selected ids for the three levels; a level never reached stays 0 and is sent as 0 in
     * addressId.
     */
    private int provinceId;
    private int cityId;
    private int districtId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        setUpViews();
        setUpData();
    }

    private void setUpData() {
        // Parent id 0 asks for the top level of the region tree.
        getData(0);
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Shown on every tap; the district branch has no request to follow, so endselect dismisses
        // it.
        showDialog();
        // The visible headers mark the level being picked: no province header means provinces are
        // listed, a province without a city means cities, and both mean districts.
        if (mtxtprovince.getVisibility() == View.GONE) {
            mtxtprovince.setVisibility(View.VISIBLE);
            mtxtprovince.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
            mtxtprovince.setText(mData.get(position).getName());
            // The list is emptied while the child level loads; mData still holds the old items
            // until the new load succeeds.
            mlistview.setAdapter(null);
            provinceId = mData.get(position).getId();
            getData(provinceId);
        } else {
            if (mtxtcity.getVisibility() == View.GONE) {
                mtxtcity.startAnimation(AnimationUtils.loadAnimation(this,
                        android.R.anim.slide_in_left));
                mtxtcity.setVisibility(View.VISIBLE);
                mtxtcity.setText(mData.get(position).getName());
                mlistview.setAdapter(null);
                cityId = mData.get(position).getId();
                getData(cityId);
            } else {
                mtxtdistrict.startAnimation(AnimationUtils.loadAnimation(this,
                        android.R.anim.slide_in_left));
                mtxtdistrict.setVisibility(View.VISIBLE);
                // The district name is set before endselect, which builds the result from the
                // three header texts.
                mtxtdistrict.setText(mData.get(position).getName());
                districtId = mData.get(position).getId();
                endselect();
                mlistview.setAdapter(null);
            }


        }


    }

    private void endselect() {
        dismissDialog();
        String result = mtxtprovince.getText() + " " + mtxtcity.getText()
                + " " + mtxtdistrict.getText();
        // For example province 1 and city 12, with a city that has no districts, gives "1,12,0".
        String resultid = provinceId + "," + cityId + "," + districtId;
        Intent i = new Intent();
        i.putExtra("address", result);
        i.putExtra("addressId", resultid);
        // Callers must check for result code 5 to read "address" and "addressId".
        setResult(5, i);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.province_txt:
                showDialog();
                mtxtprovince.startAnimation(AnimationUtils.loadAnimation(
                        this, android.R.anim.slide_out_right));
                // Hiding all headers makes onItemClick treat the next tap as a province pick
                // again.
                mtxtprovince.setVisibility(View.GONE);
                mtxtprovince.setText("");
                cityId = 0;

                mtxtcity.setVisibility(View.GONE);
                mtxtcity.setText("");

                mtxtdistrict.setVisibility(View.GONE);
                mtxtdistrict.setText("");
                mlistview.setAdapter(null);
                getData(0);
                break;
            case R.id.citis_txt:
                showDialog();
                mtxtcity.startAnimation(AnimationUtils.loadAnimation(
                        this, android.R.anim.slide_out_right));
                mtxtcity.setVisibility(View.GONE);
                mtxtcity.setText("");

                mtxtdistrict.setVisibility(View.GONE);
                mtxtdistrict.setText("");
                mlistview.setAdapter(null);
                // Steps back one level by reloading the children of the province that is still
                // selected.
                getData(provinceId);
                break;

            default:
                break;
        }

    }

    private void getData(int parentid) {
        // A new client is built per request, and the current user id is sent along with the parent
        // id.
        RestClient client = new RestClient(this);
        int userId = UserInfoUtil.getUserId(getBaseContext());
        client.getAddressAPI().getAddressRegion(userId, parentid, new Callback<AddressRegionRoot>() {
            @Override
            public void success(AddressRegionRoot addressRegionRoot, Response response) {
                dismissDialog();
                // A false result keeps the list empty and shows the server message; mData is left
                // unchanged.
                if (addressRegionRoot.getResult()) {
                    // No children ends selection early with what was chosen so far; a province
                    // without cities returns "Name  " with both empty header texts.
                    if (addressRegionRoot.getData().size() == 0) {
                        endselect();

                    } else {
                        mlistview.setAdapter(new SelectAddressAdapter(
                                SelectAddressActivity.this, addressRegionRoot
                                .getData()));
                        mData = addressRegionRoot.getData();
                    }

                } else {
                    BayramToastUtil.show(SelectAddressActivity.this, addressRegionRoot.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dismissDialog();
                // These four kinds are the ones Retrofit 1 reports; each closes the loading dialog
                // first and then shows a matching message.
                switch (error.getKind()) {
                    case NETWORK:
                        BayramToastUtil.show(SelectAddressActivity.this, R.string.error_not_connected_to_the_internet, BayramToastUtil.MessageType.WARNING);
                        break;
                    case CONVERSION:
                        BayramToastUtil.show(SelectAddressActivity.this, R.string.server_data_error, BayramToastUtil.MessageType.ERROR);
                        break;
                    case HTTP:
                        // An unauthorized response closes the picker and sends the user to log in
                        // instead of showing an error.
                        if (error.getResponse().getStatus() == 401) {
                            finish();
                            Intent loginIntent = new Intent(SelectAddressActivity.this, LoginActivity.class);
                            startActivity(loginIntent);
                        } else {
                            BayramToastUtil.show(SelectAddressActivity.this, R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
                        }
                        break;
                    case UNEXPECTED:
                        BayramToastUtil.show(SelectAddressActivity.this, R.string.unknown_error, BayramToastUtil.MessageType.ERROR);
                        break;
                }
            }
        });
    }

    /**
     * Each call adds a new LoadingDialogFragment under the tag that dismissDialog looks up.
     */
    private void showDialog() {
        DialogFragment dialogFragment = LoadingDialogFragment.newInstance();
        dialogFragment.show(getSupportFragmentManager(), "loadingDialog");
    }

    public void dismissDialog() {
        // Found by tag rather than by a stored reference; null when no dialog is showing, and then
        // nothing happens.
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
