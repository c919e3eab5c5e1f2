/*
 * Loads one scene by the id in the "temilar_id" string extra, then fills in the title, the scene
 * picture and a grid of its goods. The loading page shows while the request runs. The error page
 * shows on a refused answer or a failure, and its retry button sends the same request again.
 */
package cn.lorrono.mall.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import cn.lorrono.mall.R;
import cn.lorrono.mall.adapter.MyGridViewAdapter;
import cn.lorrono.mall.model.DiscoversListRoot;
import cn.lorrono.mall.model.Product;
import cn.lorrono.mall.rest.RestClient;
import cn.lorrono.mall.rest.model.ScenceRoot;
import cn.lorrono.mall.utils.BayramToastUtil;
import cn.lorrono.mall.view.MyGridView;
import cn.lorrono.mall.widget.UyTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * One scene of the discover page (the "temilar_id" extra): its picture and the pictures of its
 * goods, which open in the discover picture pager like a discover post's images.
 */
public class CirclQambirakTemilarInflater extends StatisticsActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene);
        setLoadingStatePage(R.id.loading_state_Page);
        setErrorStatePage(R.id.error_state_Page);
        // The retry button is the only view with this listener, so onClick always re-requests.
        findViewById(R.id.btn_retry).setOnClickListener(this);
        requestInfo();
    }

    private void requestInfo() {
        // Hides an earlier error before the loading page shows again.
        dismissErrorPage();
        showLoadingPage();
        // The extra is a string and must hold a decimal number, or parseInt throws.
        int id = Integer.parseInt(getIntent().getStringExtra("temilar_id"));
        new RestClient(this).getScenceApi().getScenceRoot(id, new SceneCallback());
    }

    public void onBackButtonClick(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        requestInfo();
    }

    private class SceneCallback implements Callback<ScenceRoot> {
        @Override
        public void success(ScenceRoot scenceRoot, Response response) {
            // The answer can arrive after the screen was closed; its views are then left alone.
            if (isFinishing()) {
                return;
            }
            dismissLoadingPage();
            // On a refused answer, the server's message is shown over the error page.
            if (!scenceRoot.getResult()) {
                showErrorPage();
                BayramToastUtil.show(CirclQambirakTemilarInflater.this, scenceRoot.getMessage(), BayramToastUtil.MessageType.WARNING);
                return;
            }
            ScenceRoot.Scence scence = scenceRoot.getData();
            ((UyTextView) findViewById(R.id.scene_title)).setText(scence.getName());
            ((SimpleDraweeView) findViewById(R.id.scene_image)).setImageURI(Uri.parse(scence.getImg()));
            // Each good becomes a "goods" picture whose url is the product id, as the pager's label
            // opens it with ProductClickListener.
            List<DiscoversListRoot.Discover.ImgEntity> images = new ArrayList<>();
            for (Product product : scence.getGoods()) {
                DiscoversListRoot.Discover.ImgEntity image = new DiscoversListRoot.Discover.ImgEntity();
                image.setImg(product.getImg());
                image.setType("goods");
                image.setUrl(product.getId());
                images.add(image);
            }
            MyGridView grid = (MyGridView) findViewById(R.id.scene_goods);
            grid.setAdapter(new MyGridViewAdapter(CirclQambirakTemilarInflater.this, images, grid));
        }

        @Override
        public void failure(RetrofitError error) {
            if (isFinishing()) {
                return;
            }
            dismissLoadingPage();
            showErrorPage();
            // Every failure kind gets the same message here, unlike the screens that switch on the
            // kind.
            BayramToastUtil.show(CirclQambirakTemilarInflater.this, R.string.server_response_error, BayramToastUtil.MessageType.ERROR);
        }
    }
}
