/*
 * Shows a list of doctors for the category id passed in the launching intent's "tid" extra.
 * onCreate reads the extras and picks a day or off-hours look from the clock. It then calls
 * network(), which fetches JSON on a worker thread and hands control back to the UI thread through
 * a Handler. There detect3JSON fills the shared static list and initView attaches the header and
 * adapter. MyAdapter binds each map in that list to a row, downloads the photo asynchronously and
 * crops it to a circle with getImag. Row buttons open a consult screen, the phone dialer, or a
 * detail screen for that doctor.
 */
package com.miletra.ziko;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.miletra.ziko.tool.Configs;
import com.miletra.ziko.tool.NetworkTool;

import alretia.ImageDownloader;
import alretia.OnImageDownload;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bratabex.mobile.miletra.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorListActivity extends Activity {
	
	/**
	 * Rows parsed from the server, one map per doctor with the keys name, photo, pro_title, feat
	 * and id. MyAdapter reads it live on every getCount and getView call.
	 */
	private static List<Map<String, Object>> list;
	private ListView mlist;
	private MyAdapter spadapter;
	private ProgressDialog progress;
	private Context context;
	/**
	 * The adapter reads the outer list directly, so row count and content follow its current
	 * contents.
	 */
	public class MyAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<HashMap<String, Object>> mAppList;
		private LayoutInflater mInflater;
		private buttonViewHolder holder;
		public MyAdapter(Context c) {
			mContext = c;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Holds the row's child views in the row's tag, so a recycled row skips the findViewById
		 * lookups.
		 */
		private class buttonViewHolder {
			public RelativeLayout rl;
			public TextView name;
			public TextView txt1;
			public TextView txt2;
			public ImageView pic;
			public ImageView yybt;
			public ImageView dhbt;
			public ImageView img;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each button is half the screen width minus 15dp, with height 0.263 of that.
			int mw=MainActivity.mwidth/2-dip2px(context, 15);
			int mh=(int) (mw*0.263);
			// Only freshly inflated rows need their button sizes set; recycled rows keep the sizes
			// from first inflation.
			if (convertView != null) {			
				holder = (buttonViewHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.doctor_item,null);
				holder = new buttonViewHolder();
				holder.rl=(RelativeLayout)convertView.findViewById(R.id.rl);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.txt1 = (TextView) convertView.findViewById(R.id.txt1);
				holder.txt2 = (TextView) convertView.findViewById(R.id.txt2);
				holder.pic = (ImageView) convertView.findViewById(R.id.pic);
				holder.yybt = (ImageView) convertView.findViewById(R.id.yybt);
				holder.dhbt = (ImageView) convertView.findViewById(R.id.dhbt);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.yybt.getLayoutParams().width=mw;
				holder.yybt.getLayoutParams().height=mh;
				holder.dhbt.getLayoutParams().width=mw;
				holder.dhbt.getLayoutParams().height=mh;
				convertView.setTag(holder);
			}
			// kg is fixed once in onCreate, so every row in this activity gets the same look; with
			// kg 1 the drawables from the doctor_item layout stay.
			if (kg == 0) {
				holder.rl.setBackgroundResource(R.drawable.dtbgh);
				holder.yybt.setImageResource(R.drawable.dzxh);
				holder.dhbt.setImageResource(R.drawable.ddhh);
				holder.img.setImageResource(R.drawable.lxtb);
			}
				// A new listener is attached on each bind so a recycled row acts on its current
				// position; the integer tags 0 to 3 tell onClick which view was tapped.
				holder.yybt.setOnClickListener(new myListener(position));
				holder.yybt.setTag(0);
				holder.dhbt.setOnClickListener(new myListener(position));
				holder.dhbt.setTag(1);
				holder.txt1.setOnClickListener(new myListener(position));
				holder.txt1.setTag(2);
				holder.txt2.setOnClickListener(new myListener(position));
				holder.txt2.setTag(3);
				holder.name.setText(list.get(position).get("name").toString());
				holder.txt1.setText(list.get(position).get("pro_title").toString());
				holder.txt2.setText("主治："+list.get(position).get("feat").toString());				
				// The default picture shows until the download callback replaces it, so a recycled
				// row never keeps the previous doctor's photo.
				holder.pic.setImageResource(R.drawable.mrtx);
				String strUrl = list.get(position).get("photo").toString();
				// Tagging the view with its URL lets the callback find it by findViewWithTag, and
				// the equality check below confirms the row still shows that URL.
				holder.pic.setTag(strUrl);
				if (mDownloader == null) {
					mDownloader = new ImageDownloader();
				}			
				mDownloader.imageDownload(strUrl, holder.pic, "/ziko.miletra", DoctorListActivity.this,
						new OnImageDownload() {
							@Override
							public void onDownloadSucc(Bitmap bitmap, String url) {
								// Runs when the download finishes; if the row was rebound to
								// another URL meanwhile, the lookup misses or the tags differ and
								// the default picture is used.
								ImageView pImageView = (ImageView) mlist.findViewWithTag(url);
								if (pImageView != null && url.equals(pImageView.getTag())) {
									if (bitmap != null){
										pImageView.setImageBitmap(getImag(bitmap));
										// Clearing the tag stops a later lookup for the same URL
										// from finding this view.
										pImageView.setTag("");
									}else{
										if (pImageView != null) {
											pImageView.setImageResource(R.drawable.mrtx);
										}
										
									}
								}else {
									if (pImageView != null) {
										pImageView.setImageResource(R.drawable.mrtx);
									}
								}
							}
						});

			return convertView;

		}
		class myListener implements View.OnClickListener {
			int position;
			myListener(int pos) {
				position = pos;
			}
			@Override
			public void onClick(View v) {
				// Tags are set in getView: 0 is consult, 1 is dial, and 2 and 3 open the same
				// detail screen from either text line.
				int tag = (Integer) v.getTag();
				switch (tag) {
				case 0:
					Intent intent0 = new Intent(DoctorListActivity.this,
							ZiXunActivity.class);
					startActivity(intent0);
					break;
				case 1:
					// ACTION_DIAL only opens the dialer with the number filled in; the user places
					// the call, and two statistics events are logged.
					Intent intent1 = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:4000000000"));
					startActivity(intent1);
					StatService.onEvent(DoctorListActivity.this, "tel", "pass", 1);
					StatService.onEvent(context, "tel", "eventLabel", 1);
					break;
				case 2:
					Intent intent2 = new Intent(context,DoctorDetailActivity.class);
					// The detail screen gets the category id plus the id and photo URL of the row
					// captured in position.
					intent2.putExtra("tid", number);
					intent2.putExtra("id",list.get(position).get("id").toString());
					intent2.putExtra("picture",list.get(position).get("photo").toString());
					startActivity(intent2);
					

					break;
				case 3:
					Intent intent3 = new Intent(context,DoctorDetailActivity.class);
					intent3.putExtra("tid", number);
					intent3.putExtra("id",list.get(position).get("id").toString());
					intent3.putExtra("picture",list.get(position).get("photo").toString());
					startActivity(intent3);

					break;
				default:
					break;
				}
			}
		}

	}
	/**
	 * Raw response text, written by the worker thread before it posts message 0 and read by the
	 * handler afterwards.
	 */
	private static String listJson = "";
	/**
	 * Category id from the "tid" extra; appended to the request URL and forwarded to the detail
	 * screen.
	 */
	private int number = 0;
	private String title;
	private TextView tv;
	/**
	 * 0 outside working hours, 1 otherwise; set in onCreate before any row is bound.
	 */
	int kg = 1;
	/**
	 * Created lazily on the first getView and reused for every row.
	 */
	ImageDownloader mDownloader;
	int mlh;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.doctor_list);
		context = this;
		list = new ArrayList<Map<String, Object>>();
		mlist = (ListView) findViewById(R.id.list);
		tv = (TextView)findViewById(R.id.text);
		Intent intent = getIntent();
		Bundle b = intent.getExtras(); // 得到传过来的bundle
		// Requires the launching intent to carry extras; getExtras returns null otherwise and this
		// line throws.
		number = b.getInt("tid");
		title = b.getString("title");
		tv.setText(title);
		time = System.currentTimeMillis();
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time);
		mHour = mCalendar.get(Calendar.HOUR_OF_DAY);// 获取小时
		mMinuts = mCalendar.get(Calendar.MINUTE);// 获取分钟
		// kg is 0 before 8:30 and after 17:30. For example, 8:29 and 17:31 give 0, while 8:30 and
		// 17:30 themselves fall through to kg 1.
		if (mHour < 8) {
			kg = 0;
		} else if (mHour == 8 && mMinuts < 30) {
			kg = 0;
		} else if (mHour == 17 && mMinuts > 30) {
			kg = 0;
		} else if (mHour > 17) {
			kg = 0;
		} else {
			kg = 1;
		}
		network();
	}
	private void network() {
		// Without an active network nothing is requested, and the list stays empty with no dialog
		// or message.
		if (connect()) {
			progress = new ProgressDialog(DoctorListActivity.this);
			progress.setMessage("正在加载...");
			progress.show();
			// The Handler is created on the UI thread, so handleMessage runs there and may parse
			// the response and touch views.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						// Parsing runs before initView sets the adapter, so the adapter's first
						// getCount already sees the parsed rows.
						detect3JSON(listJson);
						initView();
						try {
							progress.cancel();
							} catch (Exception e) {
							e.printStackTrace();
							}
						break;
					default:
						super.handleMessage(msg);
						}
					}
				};
				new Thread() {
					@Override
					public void run() {
						try {
							// Blocking request off the UI thread; any exception skips the message,
							// so the handler never builds the list.
							listJson = NetworkTool.getContent(Configs.SERVER2 + number);
							Message msg = new Message();
							msg.what = 0;
							handler.sendMessage(msg);
							}
						catch (Exception ex) {
								ex.printStackTrace();
								// Toasts must be shown from the UI thread
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										progress.cancel();
										Toast.makeText(context, "网络不可用或网络忙~",Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					}.start();
					}
		}

	private void initView() {
		LinearLayout headerView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.headerview, null);
		mlist.addHeaderView(headerView);
		spadapter = new MyAdapter(this);
		mlist.setAdapter(spadapter);
		}
	/**
	 * Rebuilds list from a response shaped as {"type": "0", "data": [...]}; any other type leaves
	 * list empty. A JSONException from malformed text or a missing key shows a toast and keeps any
	 * rows added before the failure.
	 */
	public void detect3JSON(String strResult) {
		list.clear();
		JSONArray jsonArray;
		try {
			JSONObject dataJson = new JSONObject(strResult);
			if (dataJson != null) {
				if (dataJson.getString("type").equals("0")) {
					jsonArray = dataJson.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); ++i) {
						dataJson = (JSONObject) jsonArray.get(i);
						Map<String, Object> map = new HashMap<String, Object>();
						// A title holding JSON null comes back from getString as the text "null";
						// that and an empty title both become an empty name.
						if (!dataJson.getString("title").equals("null")
								&& !dataJson.getString("title").equals("")
								&& dataJson.getString("title") != null) {
							map.put("name", dataJson.getString("title"));// 名称
						} else {
							map.put("name", "");
						}
						map.put("photo", dataJson.getString("photo"));// 图片的地址
						map.put("pro_title",dataJson.getString("pro_title"));// 医生职位
						map.put("feat", dataJson.getString("feat"));// 主治
						map.put("id", dataJson.getString("id"));// id
						list.add(map);
					}
				} else {
					return;
				}
			} else {
				return;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(context, "网络不可用或网络忙~", Toast.LENGTH_SHORT).show();
		}
	}

	static int targetWidth = 300;
	static int targetHeight = 300;
	/**
	 * Draws the source into a 300 by 300 bitmap clipped to a circle. The source is stretched to
	 * fill the square, so a 600 by 400 photo is scaled by 0.5 across and 0.75 down before the
	 * corners are clipped away.
	 */
	public static Bitmap getImag(Bitmap msourceBitmap) {
		Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(targetBitmap);
		Paint mpaint = new Paint();
		mpaint.setAntiAlias(true);
		mpaint.setDither(true);
		mpaint.setFilterBitmap(true);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		Path path = new Path();
		// The circle is centred at 149.5, 149.5 with radius 150, half the smaller side.
		path.addCircle((targetWidth - 1) / 2.0f, (targetHeight - 1) / 2.0f,(Math.min(targetWidth, (targetHeight)) / 2.0f), Path.Direction.CCW);// 添加圆形区域
		canvas.clipPath(path);
		canvas.drawBitmap(msourceBitmap,new Rect(0, 0, msourceBitmap.getWidth(),msourceBitmap.getHeight()),new Rect(0, 0, targetWidth, targetHeight),null);// 缩放位图
		return targetBitmap;
		}
	/**
	 * Sizes a ListView so all items show at once by measuring each adapter item and adding the
	 * dividers. For example, three 100 px items with 2 px dividers give 300 + 2 * 2 = 304 px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // listAdapter.getView用来获取每一个列表项的布局
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both sides, so each item reports its natural
            // size.
            listItem.measure(0, 0); // 计算子项的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The total is every item's height plus one divider between each pair.
        params.height = totalHeight
                        + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
        // 设置布局参数
        }
	int mHour;
	int mMinuts;
	long time;
	/**
	 * Adding 0.5 rounds to the nearest pixel.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// For example, 15 dp at density 1.5 gives 22.5 + 0.5 = 23 px, and at density 2 gives 30.5,
		// truncated to 30.
		return (int) (dpValue * scale + 0.5f);
		}
	private boolean connect() {
      // Reports connected only when there is an active network that is available;
      // getActiveNetworkInfo returns null when there is no network.
      ConnectivityManager cnManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo net = cnManager.getActiveNetworkInfo();
	   if (net != null && net.isAvailable()) {
	     return true;
		} else {
			return false;
			}	
		}
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this); // 统计时长
		}
	@Override
	public void onPause(){
		super.onPause();
		StatService.onPause(this); // 统计时长
		}
}
