/*
 * Reads three whole-number inputs and shows a fixed sex-prediction message chosen by comparing
 * each value with 1; only the first field is required. Optional fields left empty become -1, and
 * that choice decides which branch of the decision tree applies. The chosen text goes to
 * resultShow, which wraps it in a dialog with a disclaimer.
 */
package com.example.mother_helper.sex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.mother_helper.R;

public class SexGetActivity extends Activity {

	EditText hcgEt;
	EditText pappEt;
	EditText afpEt;
	Button testBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sex);
		hcgEt = (EditText) findViewById(R.id.sex_hcg);
		pappEt = (EditText) findViewById(R.id.sex_papp_a);
		afpEt = (EditText) findViewById(R.id.sex_afp);
		testBtn = (Button) findViewById(R.id.sex_test_btn);
		testBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String hcgStr = hcgEt.getText().toString().trim();
				String pappStr = pappEt.getText().toString().trim();
				String afpStr = afpEt.getText().toString().trim();
				if(hcgStr.equals("")){
					Toast.makeText(SexGetActivity.this, "β-hCG不能为空", Toast.LENGTH_LONG).show();
				}else{
					// Integer.parseInt throws NumberFormatException for text that is not a whole
					// number; nothing in this listener catches it.
					int hcg = Integer.parseInt(hcgStr);
					// -1 marks an empty field, so a typed -1 is handled exactly as if the field
					// were left blank.
					int papp=-1;
					int afp=-1;
					if(pappStr.equals("")==false){
						papp = Integer.parseInt(pappStr);
					}
					if(afpStr.equals("")==false){
						afp = Integer.parseInt(afpStr);
					}
					// When afp is missing, papp is ignored and only hcg decides: hcg=2 gives the
					// girl message, while hcg=1 or hcg=0 gives the boy message.
					if((papp==-1 && afp==-1)||(papp!=-1 && afp==-1)){
						if(hcg>1){
							resultShow("预测结果：生女孩的可能性比较大");
						}else{
							resultShow("预测结果：生男孩的可能性稍大");
						}
					}else if(papp==-1 && afp!=-1){
						if(hcg>1){
							resultShow("预测结果：生女孩的可能性比较大");
						}else {
							if(afp>1){
								resultShow("预测结果：生女孩的可能性比较大");
							}else{
								resultShow("预测结果：生男孩的可能性比较大");
							}
						}
					}else if(papp!=-1 && afp!=-1){
						// With all three values, a value of exactly 1 satisfies neither > 1 nor <
						// 1. For example, hcg=1, papp=1, afp=2 skips both "very likely" cases and,
						// since afp>1, ends with the girl message.
						if(hcg>1 &&  papp>1 && afp<1){
							resultShow("预测结果：生女孩的可能性非常大");
						}else if(hcg<1 && papp<1 && afp>1){
							resultShow("预测结果：生男孩的可能性非常大");
						}else{
							if(hcg>1){
								resultShow("预测结果：生女孩的可能性比较大");
							}else if(afp>1){
								resultShow("预测结果：生女孩的可能性比较大");
							}else{
								resultShow("预测结果：生男孩的可能性比较大");
							}
						}
					}
				}
			}
		});
		
	}
	
	/**
	 * Appends a fixed disclaimer to the message; each of the three buttons only shows a constant
	 * toast and stores nothing.
	 */
	private void resultShow(String reStr) {
		Dialog dialog = 
				new AlertDialog.Builder(SexGetActivity.this).setIcon(android.R.drawable.btn_star).
				setTitle("性别预测").
				setMessage(reStr+"(预测结果不能作为真正性别的依据)").
				setPositiveButton("有用", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {	
						Toast.makeText(SexGetActivity.this, "70%的人认为有用", Toast.LENGTH_LONG).show();
					}
				}).
				setNegativeButton("没用", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(SexGetActivity.this, "25%的人认为没用", Toast.LENGTH_LONG).show();
					}
				}).
				setNeutralButton("不管", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(SexGetActivity.this, "5%的人没意见", Toast.LENGTH_LONG).show();
					}
				}).
				create();
		dialog.show();
	}
	
	
}
