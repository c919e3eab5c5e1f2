/*
 * Second step: shows the card type and bank name passed from step 1 as "type | name" and asks for
 * a phone number. The next button opens AddBankCardStep3Activity. The text watcher enables the
 * button only when the number is exactly 11 characters, through setenable and setdisable. The
 * phone number and bank details are not put in the intent to step 3.
 */
package cn.lorrono.mall.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cn.lorrono.mall.R;
import cn.lorrono.mall.widget.UyEditText;
import cn.lorrono.mall.widget.UyTextView;

/**
 * Covers the deprecated getDrawable and getColor resource calls.
 */
@SuppressWarnings("deprecation")
public class AddBankCardStep2Activity extends StatisticsActivity {
	UyEditText tel_number;
	UyTextView btn_next;
	String bankname;
	String cardtype;
	TextView tv_bankname;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bank_card_step2);
		tv_bankname=(TextView) findViewById(R.id.tv_bankname);
		// Extras put by step 1. A missing extra shows as "null" in the label, because string
		// concatenation renders null that way.
		bankname =getIntent().getStringExtra("bankname");
		cardtype=getIntent().getStringExtra("cardtype");
		btn_next = (UyTextView) findViewById(R.id.btn_next_addbankcard);
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Starts step 3 with no extras.
				startActivity(new Intent(AddBankCardStep2Activity.this, AddBankCardStep3Activity.class));
			}
		});
		tv_bankname.setText(cardtype+" | "+bankname);
		tel_number = (UyEditText) findViewById(R.id.tv_tel_number);
		tel_number.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count,
					final int after) {
			}
			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before,
					final int count) {
				// Exactly 11 characters: both 10 and 12 disable the button.
				if(s.length()==11){
					setenable();
				}else{
					setdisable();
				}
			}
			@Override
			public void afterTextChanged(final Editable s) {

			}

		});
	}
	private void setdisable() {
		//手机号必须11位才能点击
		if(tel_number.length()!=11){
			btn_next.setEnabled(false);
			btn_next.setBackgroundColor(getResources().getColor(R.color.bg_btn_next_dis));
		}

	}
	// setBackground 需要 API 16
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setenable() {
		// setBackground needs API 16, and the TargetApi annotation marks that requirement for
		// lint.
		if(tel_number.length()==11){
			btn_next.setEnabled(true);
			btn_next.setBackground(getResources().getDrawable(R.drawable.bg_bayram_btn));
		}
	}
}
