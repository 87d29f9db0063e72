/*
 * Shows a full-screen about screen with a fixed introduction text and two image buttons. One
 * button opens a map web address through an ACTION_VIEW intent, and the other starts ZBBActivity.
 * The image sizes come from the static MainActivity.mwidth, so that value has to be set before
 * this screen is created. Each resume and pause is reported to StatService.
 */
package com.miletra.ziko;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import net.bratabex.mobile.miletra.R;

//关于页面
public class AboutActivity extends Activity {

	private TextView introText;
	private ImageView logoImage, mapImage,zbbImage;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 去掉Activity上面的状态条
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_about);

		// Kept so the anonymous listener below can build the Intent for ZBBActivity.
		context=this;
		logoImage = (ImageView) findViewById(R.id.bylogo);
		mapImage = (ImageView) findViewById(R.id.lxbt);
		zbbImage=(ImageView) findViewById(R.id.zbbt);
		introText = (TextView) findViewById(R.id.txt);

		// Image sizes scale with MainActivity.mwidth.
		logoImage.getLayoutParams().width = (int) (MainActivity.mwidth * 0.7);
		// The int casts truncate; with mwidth 1000 the logo is 700 wide and 154 high (700 × 0.22).
		logoImage.getLayoutParams().height = (int) (MainActivity.mwidth * 0.7 * 0.22);

		// Map and second button share the 0.6 by 0.24 ratio.
		mapImage.getLayoutParams().width = (int) (MainActivity.mwidth * 0.6);
		// With mwidth 1000 this gives 600 by 144, the same as the second button below.
		mapImage.getLayoutParams().height = (int) (MainActivity.mwidth * 0.6 * 0.24);
		
		zbbImage.getLayoutParams().width = (int) (MainActivity.mwidth * 0.6);
		zbbImage.getLayoutParams().height = (int) (MainActivity.mwidth * 0.6 * 0.24);

		introText.setText("        示例诊所（医保定点医院）是一家现代化综合性医院，医院设有美容皮肤科、美容外科、口腔科、妇科、眼科、耳鼻喉科、中医科、内科、泌尿外科、体检等20多个临床、医技科室，通过了国际ISO9001-2000质量认证体系，荣获了中国诚信医院、精神文明单位等称号。");

		mapImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW,

				Uri.parse("http://ditu.google.cn/maps?daddr=示例诊所&sspn=0.009107,0.020921&vpsrc=0&dirflg=r&ttype=now&noexp=0&noal=0&sort=def&brcurrent=3,0x35b264c5a24cde75:0x19785ebd6d497ada,0,0x35b2633be24b87d5:0xde5e102b16be8828%3B5,0,0&mra=ls&z=16&start=0"));

				i.addFlags(0);

				AboutActivity.this.startActivity(i);
			}
		});
		
		zbbImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,ZBBActivity.class);
				AboutActivity.this.startActivity(intent);
			}
		});

	}

	public void onResume() {
		super.onResume();
		// Paired with the StatService.onPause call in onPause, so each visible period is reported
		// as a start and an end.
		StatService.onResume(this);

	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
