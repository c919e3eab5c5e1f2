/*
 * Shows the greeting after registration. The phone number and awarded coin count that
 * RegisterActivity passes as extras are formatted into a fixed message and into a separate coin
 * label. The single button closes the screen. onCreate must read the extras before findView runs,
 * because findView formats them into the views. While resumed, the activity is also registered
 * with the app's event bus.
 */
package cn.lorrono.mall.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.lorrono.mall.R;
import cn.lorrono.mall.event.BusProvider;
import cn.lorrono.mall.widget.TextViewEx;
import cn.lorrono.mall.widget.UyTextView;

public class RegisterSuccessActivity extends FragmentActivity implements View.OnClickListener{
    private UyTextView btnRegisterationEnd;
    private UyTextView awardedBayramMoney;
    /**
     * Arrives as the String extra "extra_coin_count", so it drops into %s slots without any
     * conversion.
     */
    private String mCoinCount;
    private String mPhoneNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_success);
        // If there were no intent, both fields would stay null, and String.format would render
        // each of them as the text "null".
        if (getIntent() != null) {
            mPhoneNumber = getIntent().getStringExtra("phoneNumber");
            mCoinCount = getIntent().getStringExtra("extra_coin_count");
        }
        // Must come after the extras are read, since it formats them into the text views.
        findView();
    }

    private void findView() {
        TextViewEx appritiationText = (TextViewEx)findViewById(R.id.apperiation_text);
        awardedBayramMoney = (UyTextView) findViewById(R.id.awarded_bayram_money_fragment_register);
        btnRegisterationEnd = (UyTextView) findViewById(R.id.btn_registeration_end_register_fragment);
        btnRegisterationEnd.setOnClickListener(this);
        // The template has two %s slots filled in order, first the phone number and then the coin
        // count, so a count of "5" lands in the second slot. The embedded newlines and tab shape
        // the paragraph breaks.
        String apperitiationString = "\u06be\u06c6\u0631\u0645\u06d5\u062a\u0644\u0649\u0643 :  %s \u0626\u06d5\u0632\u0627\n    \u0628\u0627\u064a\u0631\u0627\u0645 \u062a\u0648\u0631 \u0633\u0648\u062f\u0627 \u0634\u06d5\u06be\u06d5\u0631\u0686\u0649\u0633\u0649\u06af\u06d5 \u0642\u06d5\u062f\u06d5\u0645 \u062a\u06d5\u0634\u0631\u0649\u067e \u0642\u0649\u0644\u063a\u0649\u0646\u0649\u06ad\u0649\u0632\u063a\u0627 \u0643\u06c6\u067e\u062a\u0649\u0646 \u0643\u06c6\u067e \u0631\u06d5\u06be\u0645\u06d5\u062a! \u062a\u0648\u0631 \u0628\u06d0\u0643\u0649\u062a\u0649\u0645\u0649\u0632\u06af\u06d5 \u067e\u0627\u0626\u0627\u0644\u0649\u064a\u06d5\u062a \u0645\u06d5\u0632\u06af\u0649\u0644\u0649\u062f\u06d5 \u062a\u0649\u0632\u0649\u0645\u0644\u0627\u062a\u0642\u0627\u0646\u0644\u0649\u0642\u0649\u06ad\u0649\u0632 \u0626\u06c8\u0686\u06c8\u0646 %s \u064a\u06c8\u06d5\u0646 \u0628\u0627\u064a\u0631\u0627\u0645\u0644\u0649\u0642 \u067e\u06c7\u0644 \u0633\u0648\u06cb\u063a\u0627 \u0642\u0649\u0644\u062f\u06c7\u0642.\n" +
                "    \u0628\u0627\u064a\u0631\u0627\u0645\u0644\u0649\u0642 \u067e\u06c7\u0644\u0646\u0649 \u067e\u06d5\u0642\u06d5\u062a \u0628\u0627\u064a\u0631\u0627\u0645 \u0633\u0648\u062f\u0627 \u0634\u06d5\u06be\u06d5\u0631\u0686\u0649\u0633\u0649\u062f\u0649\u0644\u0627 \u0626\u0649\u0634\u0644\u0649\u062a\u06d5\u0644\u06d5\u064a\u0633\u0649\u0632\u060c \u0628\u0649\u0631 \u064a\u06c8\u06d5\u0646 \u0628\u0627\u064a\u0631\u0627\u0645\u0644\u0649\u0642 \u067e\u06c7\u0644 \u0628\u0649\u0631 \u064a\u06c8\u06d5\u0646 \u062e\u06d5\u0644\u0642 \u067e\u06c7\u0644\u0649\u063a\u0627 \u062a\u06d5\u06ad \u0628\u0648\u0644\u06c7\u067e \u060c\u062a\u0648\u0631\u0649\u0645\u0649\u0632\u062f\u0649\u0646 \u0645\u06d5\u06be\u0633\u06c7\u0644\u0627\u062a \u0633\u06d0\u062a\u0649\u06cb\u0627\u0644\u063a\u0627\u0646\u062f\u0627 \u0628\u0627\u064a\u0631\u0627\u0645\u0644\u0649\u0642 \u067e\u06c7\u0644 \u0626\u0627\u0631\u0642\u0649\u0644\u0649\u0642 \u0628\u0627\u06be\u0627\u0633\u0649\u0646\u0649 \u0686\u06c8\u0634\u06c8\u0631\u06c8\u067e \u0633\u06d0\u062a\u0649\u06cb\u0627\u0644\u0627\u0644\u0627\u064a\u0633\u0649\u0632. \u0626\u06c7\u0646\u062f\u0649\u0646 \u0628\u0627\u0634\u0642\u0627 \u00ab\u0628\u0627\u064a\u0631\u0627\u0645 \u0631\u0627\u064a\u0648\u0646\u0649\u00bb\u062f\u0649\u0643\u0649 \u062a\u0627\u06cb\u0627\u0631\u0644\u0627\u0631\u0646\u0649 \u067e\u06d5\u0642\u06d5\u062a \u0628\u0627\u064a\u0631\u0627\u0645\u0644\u0649\u0642 \u067e\u06c7\u0644 \u0626\u0627\u0631\u0642\u0649\u0644\u0649\u0642\u0644\u0627 \u0633\u06d0\u062a\u0649\u06cb\u0627\u0644\u0627\u0644\u0627\u064a\u0633\u0649\u0632!\n" +
                "\t\u062a\u0648\u0631 \u0633\u0648\u062f\u0649\u0633\u0649\u062f\u0627 \u0628\u0627\u064a\u0631\u0627\u0645 \u062a\u0648\u0631 \u0633\u0648\u062f\u0627 \u0634\u06d5\u06be\u06d5\u0631\u0686\u0649\u0633\u0649\u0646\u0649 \u062a\u0627\u0644\u0644\u0649\u063a\u0649\u0646\u0649\u06ad\u0649\u0632\u063a\u0627 \u0631\u06d5\u06be\u0645\u06d5\u062a\u060c\u0633\u0648\u06cb\u063a\u0649\u0645\u0649\u0632\u0646\u0649 \u0642\u0648\u0628\u06c7\u0644 \u0642\u0649\u0644\u0649\u06ad:";
        appritiationText.setText(String.format(apperitiationString, mPhoneNumber, mCoinCount), true);
        // The font is loaded from the app's assets each time findView runs; createFromAsset throws
        // at runtime if the file is absent.
        appritiationText.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/BayramTuT.otf"));
        // The same coin count is also put through the R.string.temp_price format for the separate
        // award label.
        awardedBayramMoney.setText(String.format(getString(R.string.temp_price), mCoinCount));
    }

    @Override
    public void onClick(View v) {
        //hide keyboard when the register button is pressed.
        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        // RegisterActivity has already finished itself, so closing here goes back to whatever
        // screen came before registration.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the activity is on the bus only while it is in
        // the foreground.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

}
