/*
 * Predicts a child's adult height from the parents' heights typed into two fields and the sex
 * picked in a radio group, then shows a range in a dialog. The radio listener keeps bobySex
 * pointing at the checked button, and the click handler reads it when it computes. The dialog's
 * three buttons only show fixed toasts.
 */
package com.example.mother_helper.hight;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.mother_helper.R;

public class HightActivity extends Activity {

	EditText fatherHEt,matherHEt;
	Button testBtn;
	RadioGroup chooseSexRg;
	RadioButton bobySex1,bobySex2;
	RadioButton bobySex;//保存当前选择的性别
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hight);
		
		
		fatherHEt = (EditText) this.findViewById(R.id.father_hight);
		matherHEt = (EditText) this.findViewById(R.id.mather_hight);
		testBtn = (Button) this.findViewById(R.id.test_btn);
		
		chooseSexRg = (RadioGroup) this.findViewById(R.id.baby_sex_rg);
		bobySex1 =(RadioButton) this.findViewById(R.id.radiobutton1);
		bobySex2 =(RadioButton) this.findViewById(R.id.radiobutton2);
		// Set to the first button before any change event, so the boy formula is used until the
		// group reports a different selection.
		bobySex = bobySex1;//默认选择为男
		
		chooseSexRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == bobySex1.getId()) {
					bobySex = bobySex1;
				} else if(checkedId == bobySex2.getId()) {
					bobySex = bobySex2;
				}
			}
		});
		
		testBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String fh = fatherHEt.getText().toString().trim();
				String mh = matherHEt.getText().toString().trim();
				
				// Inputs are trimmed, so whitespace-only fields count as empty; the father field
				// is checked first, so only one toast shows at a time.
				if(fh.equals("")) {
					Toast.makeText(HightActivity.this, "父亲身高不能为空", Toast.LENGTH_LONG).show();
				} else if(mh.equals("")) {
					Toast.makeText(HightActivity.this, "母亲身高不能为空", Toast.LENGTH_LONG).show();
				} else {
					int fhToInt = Integer.parseInt(fh);
					int mhToInt = Integer.parseInt(mh);
					
					int bobyH = 0;
					// Sex is decided by the selected button's label text, so any label other than
					// 男 uses the girl formula.
					if(bobySex.getText().toString().equals("男")) {
						// Example: father 175 and mother 160 give 56.699 + 73.325 + 42.4 =
						// 172.424, truncated to 172 and shown as 169CM~175CM.
						bobyH = (int) (56.699 + 0.419*fhToInt + 0.265*mhToInt);//男孩
					} else {
						// The same inputs give 40.089 + 53.55 + 68.96 = 162.599, truncated to 162
						// and shown as 159CM~165CM.
						bobyH = (int) (40.089 + 0.306*fhToInt + 0.431*mhToInt);//女孩
					}
					
					resultShow("您的宝贝身高可能会在 " + (bobyH-3) + "CM~" + (bobyH+3) + "CM之间哦。");
				}
			}
		});
		
	}
	
	private void resultShow(String reStr) {
		Dialog dialog = new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.btn_star).setTitle("身高预测")
		.setMessage(reStr + "(预测结果不能作为真正身高的依据)")

		.setPositiveButton("有用", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Toast.makeText(HightActivity.this, "70%的人认为有用", Toast.LENGTH_LONG).show();
			}
		}).setNegativeButton("没用",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(HightActivity.this, "25%的人认为没用", Toast.LENGTH_LONG).show();
					}
				}).setNeutralButton("不管",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(HightActivity.this, "5%的人没意见", Toast.LENGTH_LONG).show();
					}
				}).create();
		dialog.show();
	}
}
