/*
 * Shows one doctor's profile and up to three other doctors from the same department, loaded from a
 * web API. onCreate reads tid, id and picture from the launching Intent and shows a loading
 * dialog. It then starts two worker threads: one fetches the doctor's info, the other the
 * department list. Each thread stores its raw reply in a field and posts a message to a Handler,
 * which parses the reply on the main thread with detectJSON or detect3JSON and fills the views.
 * Photos go through setImage, and tapping a listed doctor reopens this screen for that doctor.
 */
package com.miletra.ziko;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.miletra.ziko.tool.NetworkTool;

import alretia.ImageDownloader;
import alretia.OnImageDownload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bratabex.mobile.miletra.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorDetailActivity extends Activity {
    private Context context;
    /**
     * infoJson and listJson are written by the worker threads and read only after their message
     * reaches the handler; name, honor and intro stay null until detectJSON succeeds.
     */
    private String infoJson, name, honor, intro, picture, doctorid,listJson;
    /**
     * Department id, sent as the keshiid query value and passed on unchanged by myListener2 when
     * another doctor is opened.
     */
    private int tid;
    private TextView nameView, honorView, introView,itemName1,itemName2,itemName3;
    private ImageView photoView,itemPhoto1,itemPhoto2,itemPhoto3,consultButton,phoneButton,appointmentButton;
    private LinearLayout itemLayout1,itemLayout2,itemLayout3;
    private RelativeLayout listLayout;
    /**
     * This screen's own list. detect3JSON only ever appends to it.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    private ImageDownloader mDownloader;
    private ProgressDialog progress;
	String TAG = "Detail message";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.doctor_detail);
        
        nameView = (TextView) findViewById(R.id.name);
        honorView = (TextView) findViewById(R.id.txt1);
        introView = (TextView) findViewById(R.id.text);
        
        photoView=(ImageView) findViewById(R.id.pic);
        itemPhoto1=(ImageView) findViewById(R.id.img1);
        itemPhoto2=(ImageView) findViewById(R.id.img2);
        itemPhoto3=(ImageView) findViewById(R.id.img3);
                
		itemName1 = (TextView)findViewById(R.id.name1);
		itemName2 = (TextView)findViewById(R.id.name2);
		itemName3 = (TextView)findViewById(R.id.name3);
			
		itemLayout1 = (LinearLayout)findViewById(R.id.ll1);
		itemLayout2 = (LinearLayout)findViewById(R.id.ll2);
		itemLayout3= (LinearLayout)findViewById(R.id.ll3);
		
		listLayout=(RelativeLayout)findViewById(R.id.rl2);
		
		context=this;
		
        // Closed only when message 0 (the doctorinfo reply, or its failure) is handled.
        progress=new ProgressDialog(this);
		progress.setMessage("正在加载...");
		progress.show();
		
        Intent intent = getIntent();
		Bundle b = intent.getExtras();
		// Bundle.getInt returns 0 when the "tid" extra is absent, so the list request then asks
		// for keshiid=0.
		tid=b.getInt("tid");
        doctorid = b.getString("id");
        picture=b.getString("picture");
        
        // Default avatar shown until the setImage call at the end of onCreate delivers the real
        // photo.
        photoView.setImageResource(R.drawable.mrtx);
        
        appointmentButton=(ImageView)findViewById(R.id.zxyy);
        appointmentButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(DoctorDetailActivity.this,YuYueActivity1.class);
				// name is only set once message 0 has been parsed, so a tap before then passes a
				// null "doctor" extra.
				intent.putExtra("doctor", name);
				startActivity(intent);
				}
        	});
        
        consultButton=(ImageView)findViewById(R.id.zxzx);
       consultButton.setOnClickListener(new OnClickListener(){

		@Override
			public void onClick(View v) {
				Intent intent=new Intent(DoctorDetailActivity.this,ZiXunActivity.class);
				startActivity(intent);
			}
		});
        
        phoneButton=(ImageView)findViewById(R.id.dhbt);
        phoneButton.setOnClickListener(new OnClickListener(){

    		@Override
    		public void onClick(View v) {
    			Intent intent3 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4001234567"));
				DoctorDetailActivity.this.startActivity(intent3); 
				// Two StatService events are recorded under the id "tel", with labels "pass" and
				// "eventLabel", each counting 1.
				StatService.onEvent(DoctorDetailActivity.this, "tel", "pass", 1);
				StatService.onEvent(DoctorDetailActivity.this.context, "tel", "eventLabel", 1);
    		}
    	});
        
        // Built on the main thread in onCreate, so handleMessage runs on the main looper and may
        // touch views directly.
        Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// If parsing fails or type is not "0", the three fields keep their earlier
					// values, and setText with null shows empty text.
					detectJSON(infoJson);
					nameView.setText(name);
					honorView.setText(honor);
					introView.setText(intro);
					
					try{
						// Any exception from cancel is printed and ignored, so the three fields
						// above are already shown.
						progress.cancel();
					}catch(Exception e){
						e.printStackTrace();
					}
					
					break;
					
				case 1:
					detect3JSON(listJson);
					break;
				default:
					super.handleMessage(msg);
					break;
				}
			}

		};
		
		// Both requests run independently, so messages 0 and 1 can arrive in either order. If the
		// doctorinfo request throws, message 0 still comes with infoJson null, which detectJSON
		// reports; if the doctorlist request throws, no message is sent and the list block keeps
		// its initial state.
		new Thread() {
			public void run() {
				try {
					// doctorid is appended as is; with doctorid "12" the query ends in
					// type=doctorinfo&doctorid=12.
					infoJson=NetworkTool.getContent("http://m.clinic.example/api/phone/index.php?type=doctorinfo&doctorid="+doctorid);
					
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
		
		
		new Thread() {
			public void run() {
				try {
					// With tid 5 and doctorid 12 the query is
					// type=doctorlist&keshiid=5&doctorid=12.
					listJson = NetworkTool
							.getContent("http://m.clinic.example/api/phone/index.php?type=doctorlist&keshiid="+tid+"&doctorid="
									+ doctorid);
					

					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		
        setImage(picture,photoView);
    }
    
	 /**
	  * A null URL does nothing, and the view keeps its current image. One ImageDownloader is
	  * created lazily and reused for all four image views. The URL is set as the view's tag before
	  * the download, and the callback shows the bitmap or, if it is null, the default avatar.
	  */
	 void setImage(final String mpicture,final ImageView mimageview){
			if (mpicture != null) {
	        	
				if (mDownloader == null) {
					mDownloader = new ImageDownloader();
				}

				mimageview.setTag(mpicture);

				
				mDownloader
						.imageDownload(mpicture, mimageview, "/ziko.clinic", this, new OnImageDownload() {

							@Override
							public void onDownloadSucc(Bitmap bitmap,
									String url) {
								if (bitmap != null)
									mimageview.setImageBitmap(bitmap);
								else
									mimageview.setImageResource(R.drawable.mrtx);
							}
						});

	        }
		}
   
    /**
     * Fields are set only when the reply parses and its "type" reads "0"; any other type leaves
     * them unchanged. A missing key or malformed text throws JSONException and shows the first
     * toast. A null reply shows the second toast instead.
     */
    public void detectJSON(String json) {
    	String[] keys = { "id", "title", "pro_title","description"};
		if (json != null) {
			try {
				JSONObject dataJson =new JSONObject(json);
				// getString also returns "0" for a numeric 0, so both a string and a number type
				// match.
				if (dataJson.getString("type").equals("0")){
					JSONObject jsonObject = dataJson.getJSONObject("data");
						name = jsonObject.getString("title");
						honor = jsonObject.getString("pro_title");
						intro = jsonObject.getString("description");
				}
			} catch (JSONException e) {
				Toast.makeText(DoctorDetailActivity.this, "网络不给力哦！", Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(DoctorDetailActivity.this, "网络不给力哦", Toast.LENGTH_SHORT).show();
			Map<String, Object> map1 = new HashMap<String, Object>();
			for (String key : keys) {
				map1.put(key, "暂无内容");

			}
		}
    } 
    
  //初始化列表内容的子方法
 	public void detect3JSON(String strResult) {
 		Log.i("json3", strResult);
 		int i;
 		try {
 			JSONObject dataJson =new JSONObject(strResult);
 			if (dataJson != null) {
 				if (dataJson.getString("type").equals("0")) {
 				 JSONArray jsonArray = dataJson.getJSONArray("data");
 				 if(jsonArray.length()==0){
 					// An empty reply removes the whole list block from the layout.
 					listLayout.setVisibility(View.GONE);
 				 }else{
 				for (i = 0; i < jsonArray.length(); i++) {
 					JSONObject dataJson2 = (JSONObject) jsonArray.get(i);
 					Map<String, Object> map = new HashMap<String, Object>();
 					String name="";
 					// getString yields the text "null" for a JSON null, so both that and an empty
 					// title become an empty name.
 					if(dataJson2.getString("title").equals("null")||dataJson2.getString("title").equals("")||dataJson2.getString("title")==null){
 						name="";
 					}else{
 						name=dataJson2.getString("title");
 					}
 					map.put("name", name);
 					map.put("photo", dataJson2.getString("photo"));
 					map.put("pro_title", dataJson2.getString("pro_title"));
 					map.put("feat", dataJson2.getString("feat"));
 					map.put("id", dataJson2.getString("id"));

 					list.add(map);
 					// Index 0 fills slot 1, 1 fills slot 2, 2 fills slot 3. A slot becomes visible
 					// only here, so with two items the third slot keeps its layout's initial
 					// visibility.
 					if(i==0){
 						itemLayout1.setVisibility(View.VISIBLE);
 						itemName1.setText(name);
 						itemPhoto1.setImageResource(R.drawable.mrtx);
 						itemPhoto1.setBackgroundResource(R.drawable.photobg);
 						// The listener captures this item's id and photo URL, which the tapped
 						// slot passes to the next screen.
 						itemPhoto1.setOnClickListener(new myListener2(dataJson2.getString("id"),dataJson2.getString("photo")));
 						setImage(dataJson2.getString("photo"),itemPhoto1);
 					}else if(i==1){
 						itemLayout2.setVisibility(View.VISIBLE);
 						itemName2.setText(name);
                        itemPhoto2.setImageResource(R.drawable.mrtx);
 						itemPhoto2.setBackgroundResource(R.drawable.photobg);
 						itemPhoto2.setOnClickListener(new myListener2(dataJson2.getString("id"),dataJson2.getString("photo")));
 						setImage(dataJson2.getString("photo"),itemPhoto2);
 					}else if(i==2){
 						itemLayout3.setVisibility(View.VISIBLE);
 						itemName3.setText(name);
 						itemPhoto3.setImageResource(R.drawable.mrtx);
 						itemPhoto3.setBackgroundResource(R.drawable.photobg);
 						itemPhoto3.setOnClickListener(new myListener2(dataJson2.getString("id"),dataJson2.getString("photo")));
 						setImage(dataJson2.getString("photo"),itemPhoto3);
 					}
 				}
 				
 				 }
 				}
 			 } 		
		} catch (JSONException e) {

			e.printStackTrace();
			Toast.makeText(context, "网络不可用或网络忙~", Toast.LENGTH_SHORT).show();
		}
 	}
	
	@Override
    public void onResume(){
    	super.onResume();
    	StatService.onResume(this);
    	
    }
	
	@Override
    public void onPause(){
		super.onPause();
		StatService.onPause(this);
	}
    
    /**
     * Opens this screen again for the tapped doctor with the same tid, then finishes the current
     * one, so Back does not return to the previous doctor's page.
     */
    class myListener2 implements OnClickListener {
		String id, pic;
		
		myListener2(String mid, String mpic) {
			id = mid;
			pic=mpic;
		}

		public void onClick(View v) {
			Intent intent = new Intent(context, DoctorDetailActivity.class);
			intent.putExtra("tid", tid);
			intent.putExtra("id", id);
			intent.putExtra("picture", pic);
			startActivity(intent);
			finish();
		}
	}
    
}
