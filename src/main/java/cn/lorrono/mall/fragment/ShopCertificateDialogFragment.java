/*
 * Shows one shop certificate image in a full-screen dialog, loaded from a URI string passed in the
 * arguments. Tapping the image closes the dialog. A null string leaves the image empty.
 */
package cn.lorrono.mall.fragment;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.lorrono.mall.R;

import com.facebook.drawee.view.SimpleDraweeView;

public class ShopCertificateDialogFragment extends DialogFragment {
    private String mShopCertificates;

    public static ShopCertificateDialogFragment newInstance(String shopCertificates) {
        ShopCertificateDialogFragment shopCertificateDialogFragment = new ShopCertificateDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ShopCertificates", shopCertificates);
        shopCertificateDialogFragment.setArguments(bundle);
        return shopCertificateDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getString returns null when the key is absent, which skips the image load below.
            mShopCertificates = getArguments().getString("ShopCertificates");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_shop_certificates, container, false);
        SimpleDraweeView shopCertificatePager = (SimpleDraweeView) rootView.findViewById(R.id.shop_certificate);
        shopCertificatePager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image fills the window, so tapping it is the way to close the dialog here.
                dismiss();
            }
        });
        if (mShopCertificates != null) {
            // The string is parsed as is, with no check, and loading is left to Fresco's view.
            shopCertificatePager.setImageURI(Uri.parse(mShopCertificates));
        }
        // This works here because DialogFragment attaches the returned view as the dialog's
        // content only after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return rootView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returns the default dialog unchanged. The title is removed in onCreateView instead.
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Done in onStart, after super.onStart has shown the dialog, so the window exists and the
        // match-parent size is applied.
        getDialog().getWindow().setLayout(width, height);
    }
}
