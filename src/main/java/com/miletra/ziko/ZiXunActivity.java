/*
 * Full-screen page whose only content is a WebView loading the online consultation site.
 */
package com.miletra.ziko;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.mobstat.StatService;

import net.bratabex.mobile.miletra.R;

//在线咨询页面
public class ZiXunActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.zixun);

		// The zixun layout must contain a WebView with id yweb.
		WebView web = (WebView) findViewById(R.id.yweb);
		// 页面里的链接也在本页打开
		web.setWebViewClient(new WebViewClient());
		web.loadUrl("http://m.hospital.example/zixun/");
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
