/*
 * Collects a reservation form (name, age, phone, doctor, note) and sends it to a server as a
 * form-encoded POST. onCreate binds the fields and fills in the doctor from the launching intent's
 * "doctor" extra. A click on the submit button reads the fields through GetText, checks the name
 * and phone, shows a progress dialog and calls Reservation. Reservation runs postData on a
 * background thread, which stores the server's verdict in cs, then hands control back to the UI
 * thread to close the dialog and report the result.
 */
package com.miletra.ziko;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.bratabex.mobile.miletra.R;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class YuYueActivity1 extends Activity implements View.OnClickListener{ 

	private Button bt1,bt2;
	private EditText et1,et2,et3,et4,et5;
	/**
	 * userid is always set to "73" in onCreate; doctorname is filled from the intent first and
	 * later overwritten by GetText.
	 */
	private String username,age,mobil,doctorname="",ly,userid;
	// 1 when the server accepted the reservation
	private int cs;
private ProgressDialog progress ;
private Context context;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		context=this;
		setContentView(R.layout.yuyue1);	
		et1=(EditText)findViewById(R.id.yet1);
		et2=(EditText)findViewById(R.id.yet2);
		et3=(EditText)findViewById(R.id.yet3);
		et4=(EditText)findViewById(R.id.yet4);
		et5=(EditText)findViewById(R.id.yet5);
		bt2=(Button)findViewById(R.id.ybt2);
		bt2.setOnClickListener(this);
		// onClick switches on this Integer tag, so every view that uses this listener needs an
		// Integer tag for the cast to succeed.
		bt2.setTag(1);
		userid="73";
		Intent intent=getIntent();
		Bundle bundle=intent.getExtras();
		doctorname=bundle.getString("doctor");
		// The value "n" means no doctor was chosen in advance, so the field stays empty for the
		// user to fill in.
		if(!doctorname.equals("n"))
		{
		et4.setText(doctorname);
		}
	}
	private void GetText(){
		username=et1.getText().toString();
		age=et2.getText().toString();
		mobil=et3.getText().toString();	
		doctorname=et4.getText().toString();
		ly=et5.getText().toString();
	}
	
	public void onClick(View v) {
		int  tag=(Integer)v.getTag();
		  switch (tag) {
		        case 1:
					GetText();					
				// Only the name and phone are required; age, doctor and note may be empty. The
				// phone must also pass isMobileNO.
				if(username.equals("")||mobil.equals("")||!isMobileNO(mobil))
				{
					Toast.makeText(context, "资料不正确！",Toast.LENGTH_SHORT).show();
				}
				else
				{	
					progress = new ProgressDialog(YuYueActivity1.this);
					progress.setMessage("正在加载..."); 
					progress.show();		
				Reservation();		
				}
					break;
		        default:
		          break;
				}	
	}
	
	
	   public void Reservation(){
		   // The Handler is created on the UI thread, so handleMessage runs there and can dismiss
		   // the dialog, show toasts and call finish.
		   Handler handler1=new Handler(){
		    	  public void handleMessage(Message msg) {
		    	   switch(msg.what){
		    	   case 0:
		    		   try{progress.cancel();}catch(Exception e){e.printStackTrace();}
		    		   // cs is written by postData on the worker thread; the message is sent only
		    		   // after postData returns, so the value read here comes from that request.
		    		   if(cs==1)
		    		   {
		    		   Toast.makeText(context, "预约成功！",Toast.LENGTH_LONG).show();
		    		   // Both analytics events are logged only on success, just before the
		    		   // activity closes.
		    		   StatService.onEvent(YuYueActivity1.this, "yuyue", "pass", 1);
		    		   StatService.onEvent(context, "yuyue",  "eventLabel", 1); 
		    		   finish();
		    		   }
		    		  else {
		    				Toast.makeText(context, "网络忙或资料不正确！",Toast.LENGTH_LONG).show();
		    			}
		    		   break;
		    	   default :super.handleMessage(msg);
		    	   }
		    	   }
		    	  };
		    	  new Thread(){
		    	   public void run(){
		    		  try{
		    			  postData();			    			
		    			  Message msg=new Message();
		    			  msg.what=0;
		    			  handler1.sendMessage(msg);
		    		  }catch(Exception e){

		    		  }
		    	   }
		    	  }.start();  		   		
	    }
	
	/**
	 * cs becomes 1 only when the status is 200 and the JSON field "type" equals "0", and becomes 0
	 * for any other type. A non-200 status, a JSON error or a network error leaves cs as it was.
	 */
	private void postData() {
		String destUrl = "https://api.example/heart/api/android/phone.php";		
		 // 实例化HttpPost对象
		HttpEntityEnclosingRequestBase httpRequest = new HttpPost(destUrl);

		// 如果传递参数个数比较多的话可以对传递的参数进行封装

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("do", "addyuyue"));
		params.add(new BasicNameValuePair("userid", userid));
		params.add(new BasicNameValuePair("yyname", username));
		params.add(new BasicNameValuePair("yytel", mobil));
		// The contact time, phone type, hospital id and app id are fixed values that are sent with
		// every request.
		params.add(new BasicNameValuePair("yytime", "电话联系"));
		params.add(new BasicNameValuePair("yyage", age));
		params.add(new BasicNameValuePair("doctorname", doctorname));
		params.add(new BasicNameValuePair("yyly", ly));
		params.add(new BasicNameValuePair("phonetype", "android"));
		params.add(new BasicNameValuePair("hospitalid", "2"));
		params.add(new BasicNameValuePair("appid", "32"));

		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {		

			// 添加请求参数到请求对象
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// 发送请求并等待响应

			HttpResponse httpResponse = httpClient

			.execute(httpRequest);

			// 若状态码为200 ok

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 读返回数据
				
				String strResult = EntityUtils.toString(httpResponse
						
						.getEntity());	
				try	{
					JSONObject dataJson =new JSONObject(strResult);
					if(dataJson!=null){						
						String type=dataJson.getString("type");
						Log.i("type", dataJson.getString("message"));
						if(type.equals("0"))
						{cs=1;}
						else {cs=0;}
						}			
					}catch(JSONException e)
					{
						e.printStackTrace();
					}	
			}
			
		} catch (Exception e) {

			e.printStackTrace();

		} finally {
			// 释放连接
			httpClient.getConnectionManager().shutdown();
		}

		

	}
	
	 public static boolean isMobileNO(String mobiles) { 
			
			 // The phone must be exactly 11 digits: a 1 followed by a digit from 3 to 8.
			 // "13812345678" matches, but "12812345678" and the ten-digit "1381234567" do not.
			 Pattern p = Pattern.compile("^[1][3-8]\\d{9}$"); 
			 
			 Matcher m = p.matcher(mobiles); 
			 
			 return m.matches();
	 }
	 @Override
		public void onResume() {
			super.onResume();
			// onResume and onPause forward the activity's lifecycle to StatService as a matched
			// pair, so analytics can time each visit.
			StatService.onResume(this);
		}
		@Override
		public void onPause() {
			super.onPause();
			StatService.onPause(this);
		}
}
