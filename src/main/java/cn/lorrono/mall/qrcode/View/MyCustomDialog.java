/*
 * Shows an input dialog whose OK button reports the typed text to a listener and, when the text is
 * not blank, hands it to the hosting scan screen for analysis and then closes. The constructor
 * keeps the host, title and listener, and onCreate builds the views the click handler later reads.
 */
package cn.lorrono.mall.qrcode.View;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.lorrono.mall.R;
import cn.lorrono.mall.activity.CaptureActivity;

/**
 * 个人定义输入框 Dialog
 */

public class MyCustomDialog extends Dialog {
	
	private String name;
	private OnCustomDialogListener customDialogListener;
	private Activity activity;
	EditText etName;
	
	public MyCustomDialog(Context context, String name, OnCustomDialogListener customDialogListener) {
		super( context );
		// The context must be an Activity, and in fact a CaptureActivity, because the click
		// handler later casts it to reach analyzeQrCode.
		this.activity = (Activity) context;
		this.name = name;
		this.customDialogListener = customDialogListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they find no views.
		this.setContentView(R.layout.dialog_scan);
		this.setTitle(name);
		this.etName = (EditText) findViewById(R.id.et_enter_scan);
		
		Button clickBtn = (Button) this.findViewById(R.id.btn_ok_scan);
		clickBtn.setOnClickListener(clickListener);
	}

	private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Runs on every click, so the listener also receives empty or whitespace-only input,
			// untrimmed.
			customDialogListener.back( String.valueOf( etName.getText() ) );
			// 调用activity中的方法
			String str = etName.getText().toString().trim();
			// Only trimmed, non-empty text is analysed; for "  " nothing happens and the dialog
			// stays open.
			if (!"".equals(str)) {
				((CaptureActivity) activity).analyzeQrCode(str);
				dismiss();
			}
		}
	};

	public interface OnCustomDialogListener {
		public void back(String name);
	}
}
