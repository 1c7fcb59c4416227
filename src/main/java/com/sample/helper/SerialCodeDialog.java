/*
 * Activity that asks for a serial code in a non-cancelable alert dialog with a single-line text
 * field and returns the answer through setResult in the "serial_code" extra. OK returns RESULT_OK
 * with the typed text, or "null" when the field is empty. The negative button returns
 * RESULT_CANCELED with "canceled". Either button finishes the activity. The soft keyboard is
 * requested once before the dialog exists and again when the dialog is shown.
 */
package com.sample.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SerialCodeDialog extends Activity {
	final Activity activity = this;
	int R_layout_serial_code_dialog = 0;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		R_layout_serial_code_dialog = getResources().getIdentifier("serial_code_dialog", "layout", getPackageName());
		setContentView(R_layout_serial_code_dialog);
		// The field is built in code and given to the dialog with setView, not taken from the
		// layout.
		final EditText editView = new EditText(this);
		editView.setInputType(InputType.TYPE_CLASS_TEXT);
		editView.setMaxLines(1);
		editView.requestFocus();
		InputMethodManager imm = 
			(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// This first request happens before the field is in any window, which is why the onShow
		// listener repeats it.
		imm.showSoftInput(editView, InputMethodManager.SHOW_FORCED);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("シリアルコードを入力してください。");
        // With cancel disabled, Back and touches outside the dialog do not dismiss it, so a result
        // comes only from one of the two buttons.
        builder.setCancelable(false);
        builder.setView(editView);
        
        // yesが押されたときの処理
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            	String serial_code = editView.getText().toString();
            	if(serial_code==null){
                	serial_code = "null";
                }
            	// An empty entry is reported as the literal string "null", so an OK press never
            	// returns an empty value.
            	if(serial_code.equals("")){
                	serial_code = "null";
                }
            	Intent intent = new Intent();
            	intent.putExtra("serial_code", serial_code);
            	// The result is set before finish so that the calling activity receives both the
            	// code and the extra.
            	setResult(RESULT_OK, intent);
            	finish();
            }
            public void onCancel(DialogInterface dialog) {
            	Intent intent = new Intent();
            	intent.putExtra("serial_code", "canceled");
            	setResult(RESULT_CANCELED, intent);
            	finish();
            }
        });
        // noが押されたときの処理
        builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            	Log.i("serial_input","canceled");
            	Intent intent = new Intent();
            	intent.putExtra("serial_code", "canceled");
            	setResult(RESULT_CANCELED, intent);
            	finish();
            }
            public void onCancel(DialogInterface dialog) {
            	Intent intent = new Intent();
            	intent.putExtra("serial_code", "canceled");
            	setResult(RESULT_CANCELED, intent);
            	finish();
            }
        });
        final Dialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener(){
            @Override
            public void onShow(DialogInterface dialogInterface){
                InputMethodManager imm = 
        			(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // At show time the field is attached to the dialog window, so the keyboard request
                // can take effect; flag 0 asks for the keyboard without forcing it.
                imm.showSoftInput(editView, 0);
            }
        });
        dialog.show();
    }
}
