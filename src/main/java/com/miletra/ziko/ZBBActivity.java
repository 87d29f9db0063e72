/*
 * Shows a full-screen schedule screen where the user picks a department and then a doctor from
 * drop-down popups, and draws that doctor's working times as blocks. The department list comes
 * from Configs.SERVER5 when a network is up, or from the FileTool cache when it is not. Picking a
 * doctor fetches that doctor's times the same way. Each time pair becomes a rectangle in
 * timeBlocks, and a new MyView is built from them inside contentLayout. Downloads run on worker
 * threads that write the shared static json field, then post a message so parsing and UI updates
 * happen on the main thread.
 */
package com.miletra.ziko;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.miletra.ziko.tool.Configs;
import com.miletra.ziko.tool.FileTool;
import com.miletra.ziko.tool.MyPopupAdapter;
import com.miletra.ziko.tool.MyScrollLayout;
import com.miletra.ziko.tool.MyView;
import com.miletra.ziko.tool.NetworkTool;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bratabex.mobile.miletra.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZBBActivity extends Activity implements View.OnClickListener {

	/**
	 * Set in onCreate to this activity; used for Toasts, the Scroller and every MyView built here.
	 */
	private static Context context;
	private static List<String> departments; // 科室列表项
	private static List<List<String>> doctors; // 医生列表项
	private static List<String> times; // 时间列表项

	private static LinearLayout contentLayout; // 放置时间表
	private static LinearLayout departmentLayout; // 放置科室布局
	private static LinearLayout dayHeaderLayout; // 放置日期布局
	private static ProgressDialog progress;

	private static MyScrollLayout scrollLayout; // 有弹性的Layout

	private static TextView firstHeaderView; // 日期表头
	private static TextView departmentText, doctorText; // 显示科室和医生选择
	private static LinearLayout selectorLayout, departmentSelector, doctorSelector;
	private ImageView departmentArrow, doctorArrow;

	public static String[][] zbb1 = new String[7][2];
	public static String[][] zbb2 = new String[7][2];
	/**
	 * Each entry maps keys 1 to 4 to the left x, top y, right x and bottom y of one time block in
	 * pixels. detectJSON2 clears and refills it, and it is handed to every MyView built here.
	 */
	private static List<Map<Integer, Object>> timeBlocks = new ArrayList<Map<Integer, Object>>();

	private View view;
	private ListView popup;
	private PopupWindow popupWindow;
	private List<String> popups;

	/**
	 * Holds the last response body from a worker thread; both fetch methods write it and their
	 * Handlers read it.
	 */
	private static String json = "";

	private Scroller mScroller;
	private RelativeLayout title;

	MyView scheduleView;

	private boolean isPass = true;
	/**
	 * Stays -1 until a department is picked; showWindow will not open the doctor list while it is
	 * -1.
	 */
	private int selectedDepartment = -1;
	private int selectedDoctor = 0;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 隐藏信号标志等
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.zbb);

		// 初始化

		context = ZBBActivity.this;
		// The lists are static, so they are recreated here to start each instance empty.
		departments = new ArrayList<String>();
		doctors = new ArrayList<List<String>>();
		times = new ArrayList<String>();

		mScroller = new Scroller(context);

		scrollLayout = (MyScrollLayout) findViewById(R.id.ScrollLayout);
		contentLayout = (LinearLayout) this.findViewById(R.id.llt); // 放置时间表
		departmentLayout = (LinearLayout) this.findViewById(R.id.llt1); // 放置科室布局
		dayHeaderLayout = (LinearLayout) this.findViewById(R.id.llt2); // 放置日期布局
		selectorLayout = (LinearLayout) findViewById(R.id.zllt);
		departmentSelector = (LinearLayout) findViewById(R.id.zllt1);
		doctorSelector = (LinearLayout) findViewById(R.id.zllt2);

		title = (RelativeLayout) findViewById(R.id.ztitle);
		departmentText = (TextView) findViewById(R.id.tv1);
		doctorText = (TextView) findViewById(R.id.tv2);

		departmentArrow = (ImageView) findViewById(R.id.iv1);
		doctorArrow = (ImageView) findViewById(R.id.iv2);
		guide = (ImageView) findViewById(R.id.guide);

		// Title height is 16% of MainActivity.mw1 (720 gives 115); the two selector texts get
		// MainActivity.mh3 minus that height.
		title.getLayoutParams().height = (int) (MainActivity.mw1 * 0.16);
		departmentText.getLayoutParams().height = MainActivity.mh3
				- (int) (MainActivity.mw1 * 0.16);
		doctorText.getLayoutParams().height = MainActivity.mh3
				- (int) (MainActivity.mw1 * 0.16);

		firstHeaderView = (TextView) dayHeaderLayout.getChildAt(0);

		departmentSelector.setOnClickListener(ZBBActivity.this);
		// Tags 1, 2 and 3 choose the branch taken in onClick.
		departmentSelector.setTag(1);
		doctorSelector.setOnClickListener(ZBBActivity.this);
		doctorSelector.setTag(2);
		guide.setOnClickListener(ZBBActivity.this);
		guide.setTag(3);

		// An empty block list gives a blank schedule until a doctor is chosen; clearing it also
		// drops blocks kept in the static list by an earlier instance.
		timeBlocks.clear();
		scheduleView = new MyView(context, timeBlocks); // 绘制上下午和午休时间,空白实时表
		contentLayout.removeAllViews();
		contentLayout.addView(scheduleView, new LinearLayout.LayoutParams(
				MainActivity.mw, MainActivity.mh + MainActivity.mh2 / 2));

		// Loads the department and doctor lists.
		network();

		ShowGuide();
	}

	ImageView guide; // 引导图

	/**
	 * Hides the guide image when FileTool.Exists() returns true; otherwise it stays until tapped,
	 * which is tag 3 in onClick.
	 */
	void ShowGuide() {
		if (FileTool.Exists())
			guide.setVisibility(View.GONE);
	}

	/**
	 * With a connection, downloads Configs.SERVER5 on a worker thread, caches it under the key
	 * "SERVER5" and parses it through the Handler; without one, parses the cached copy at once.
	 */
	private void network() // 科室信息
	{
		if (connect()) {
			progress = new ProgressDialog(this);
			progress.setMessage("正在加载...");
			progress.show();
			// The Handler is created here on the main thread, so handleMessage runs there and
			// detectJSON may touch views and show Toasts.
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						detectJSON(json);

						try {
							progress.cancel();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						break;
					default:
						super.handleMessage(msg);
						break;
					}
				}
			};
			// 开启一个线程
			new Thread() {
				public void run() { // 重写 run()
					try {
						// json is written on this worker thread and read in handleMessage; the
						// message is sent only after the write.
						json = NetworkTool.getContent(Configs.SERVER5);
						// The cache is written before parsing, so the offline branch can load this
						// copy later.
						FileTool.saved("SERVER5", json);
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg); // 向Handler发送消息,更新UI

					} catch (Exception ex) {
						ex.printStackTrace();
						// Toast 只能在主线程显示
						runOnUiThread(new Runnable() {
							public void run() {
								progress.cancel();
								Toast.makeText(context, "网络不可用或网络忙~", Toast.LENGTH_SHORT)
										.show();
							}
						});
					}
				}

			}.start();
		}

		else {
			String content = FileTool.load("SERVER5");
			detectJSON(content);
		}
	}

	/**
	 * Follows the same fetch, cache and parse path as network(), but for one doctor's times. The
	 * URL appends the encoded department name to Configs.SERVER6 and the encoded doctor name as
	 * doctor_name. The cache key is the two names joined.
	 */
	private void network(final String kname, final String dname) { // 医生信息
		if (connect()) {
			progress = new ProgressDialog(this);
			progress.setMessage("正在加载...");
			progress.show();
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						detectJSON2(json);

						try {
							progress.cancel();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						break;
					default:
						super.handleMessage(msg);
						break;
					}
				}
			};
			// 开启一个线程
			new Thread() {
				public void run() { // 重写 run()
					try {
						// The single-argument URLEncoder.encode uses the platform's default
						// charset.
						String url = Configs.SERVER6 + URLEncoder.encode(kname)
								+ "&doctor_name=" + URLEncoder.encode(dname);
						json = NetworkTool.getContent(url); // 网络下载文件
						FileTool.saved(kname + dname, json); // 写入本地文件
						Message msg = new Message(); // 创建消息
						msg.what = 0;
						handler.sendMessage(msg); // 向Handler发送消息,更新UI

					} catch (Exception ex) {
						ex.printStackTrace();
						// Toast 只能在主线程显示
						runOnUiThread(new Runnable() {
							public void run() {
								progress.cancel();
								Toast.makeText(context, "网络不可用或网络忙~", Toast.LENGTH_SHORT)
										.show();
							}
						});
					}
				}

			}.start();
		}

		else {
			String content = FileTool.load(kname + dname);
			detectJSON2(content); // 载入本地文件
		}
	}

	/** 解析json */
	public void detectJSON(String strResult) {
		departments.clear();
		doctors.clear();

		try {
			JSONObject dataJson = new JSONObject(strResult);
			if (dataJson != null) {
				String type = dataJson.getString("type");
				if (type.equals("0")) {
					JSONArray jsonArray = dataJson.getJSONArray("data");

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject keshiJson = (JSONObject) jsonArray.get(i);
						String kename = keshiJson.getString("keshi_name");
						departments.add(kename);// 填入科室名
						JSONArray doctorJson = keshiJson
								.getJSONArray("doctor_name");
						List<String> mlist = new ArrayList<String>();
						for (int j = 0; j < doctorJson.length(); j++) {
							String dcname = doctorJson.getString(j);
							mlist.add(dcname);
						}
						// doctors index i holds the doctors of departments index i; showWindow indexes
						// both with selectedDepartment.
						doctors.add(i, mlist);// 填入医生名
					}
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(context, "网络不可用或网络忙~", Toast.LENGTH_SHORT).show();
		}
	}

	/** 解析json */
	public void detectJSON2(String strResult) {
		Log.i("json", strResult);
		times.clear();

		try {
			JSONObject dataJson = new JSONObject(strResult);
			if (dataJson != null) {
				String type = dataJson.getString("type");
				if (type.equals("0")) {
					JSONArray jsonArray = dataJson.getJSONArray("data");

					for (int i = 0; i < jsonArray.length(); i++) {
						String time = jsonArray.getString(i);
						times.add(time);// 把时间填入列表
					}
				}
				timeBlocks.clear();
				int k = 0;
				// Only even indices start a pair, with i + 1 as its end. For example, with mh2 =
				// 40, the times 8:30 and 10:00 at k = 0 give x from 0 to mw2 and y from 1.5 * 40 =
				// 60 to 3 * 40 = 120.
				for (int i = 0; i < times.size(); i++) {
					if (i > 0 && i % 2 == 1)
						continue;
					Map<Integer, Object> map = new HashMap<Integer, Object>();
					String timeStart = "";
					String timeEnd = "";
					// An entry without a colon is read as 0:0; its hour fails the check below, so
					// the pair becomes a zero block.
					if (!times.get(i).contains(":"))
						timeStart = "0:0";
					else
						timeStart = times.get(i);
					if (!times.get(i + 1).contains(":"))
						timeEnd = "0:0";
					else
						timeEnd = times.get(i + 1);
					String[] timeTemp1 = timeStart.split(":");// 拆分成小时和分钟
					String[] timeTemp2 = timeEnd.split(":");// 拆分成小时和分钟
					int hour1 = Integer.parseInt(timeTemp1[0]);// 小时数
					int minute1 = Integer.parseInt(timeTemp1[1]);// 分钟数
					int hour2 = Integer.parseInt(timeTemp2[0]);// 小时数
					int minute2 = Integer.parseInt(timeTemp2[1]);// 分钟数
					// A pair with either hour before 7 still adds an all-zero block and advances
					// k, so each later pair keeps its own column.
					if (hour1 >= 7 && hour2>=7) {
						int xx1 = k * MainActivity.mw2;
						int yy1 = 0;
						// Only minute 30 gives a half row; any other minute falls back to the full
						// hour.
						if (minute1 != 30)
							yy1 = (hour1 - 7) * MainActivity.mh2; // 计算y坐标
						else
							yy1 = (int) ((hour1 - 7 + 0.5) * MainActivity.mh2);
						int xx2 = (k + 1) * MainActivity.mw2;
						int yy2 = 0;
						if (minute2 != 30)
							yy2 = (hour2 - 7) * MainActivity.mh2;
						else
							yy2 = (int) ((hour2 - 7 + 0.5) * MainActivity.mh2);
						map.put(1, xx1);
						map.put(2, yy1);
						map.put(3, xx2);
						map.put(4, yy2);
						timeBlocks.add(map);
					}
					else{
						map.put(1, 0);
						map.put(2, 0);
						map.put(3, 0);
						map.put(4, 0);
						timeBlocks.add(map);
					}

					k++;
				}
				scheduleView = new MyView(context, timeBlocks); // 绘制上下午和午休时间
				contentLayout.removeAllViews();
				contentLayout.addView(scheduleView, new LinearLayout.LayoutParams(
						MainActivity.mw, MainActivity.mh + MainActivity.mh2 /2 ));
				scrollLayout.scroll();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(context, "网络不可用或网络忙~", Toast.LENGTH_SHORT).show();
			timeBlocks.clear();
			scheduleView = new MyView(context, timeBlocks); // 绘制上下午和午休时间
			contentLayout.removeAllViews();
			contentLayout.addView(scheduleView, new LinearLayout.LayoutParams(
					MainActivity.mw, MainActivity.mh + MainActivity.mh2 /2 ));
		}
	}

	/**
	 * Sizes the first MainActivity.num1 department labels to MyScrollLayout.mh2 tall, and the
	 * eight day-header cells to MyScrollLayout.mw2 wide and centred. It is static and reads
	 * layouts set in onCreate, so it must run after that.
	 */
	public static void init() { // 初始化左边科室栏和上面日期栏
		{
			for (int i = 0; i < MainActivity.num1; i++) {
				TextView tv = (TextView) departmentLayout.getChildAt(i);
				tv.getLayoutParams().height = MyScrollLayout.mh2;
			}
		}
		{
			// Requires dayHeaderLayout to have at least eight TextView children.
			for (int i = 0; i < 8; i++) {
				TextView tv = (TextView) dayHeaderLayout.getChildAt(i);
				tv.getLayoutParams().width = MyScrollLayout.mw2;
				tv.setGravity(Gravity.CENTER);
			}
		}
	}

	/**
	 * Flag 1 lists the departments and flag 2 the doctors of selectedDepartment. popups refers to
	 * that shared list itself, and a click sets the chosen text into textView. Choosing a doctor
	 * starts network(keshiName, doctorName).
	 */
	private void showWindow(View parent, final View textView, final int flag) // 弹出选择列表
	{
		popups = new ArrayList<String>();
		
		if (flag == 1)
			popups = departments;
		else {
			if (selectedDepartment == -1) // 未选分组返回
				return;
			popups = doctors.get(selectedDepartment);
		}

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.popuplist, null);
		popup = (ListView) view.findViewById(R.id.lvGroup);
		
		MyPopupAdapter groupAdapter = new MyPopupAdapter(ZBBActivity.this,
				popups);
		popup.setAdapter(groupAdapter);
		
		
		popupWindow = new PopupWindow(view);
		popupWindow.setWidth(MainActivity.mw1 / 2);
		popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// The background drawable together with outside-touchable lets a tap outside the popup
		// close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(parent, 0, 0);

		// Resets both arrows to jtx, undoing the jts image set in onClick, however the popup
		// closes.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				departmentArrow.setImageResource(R.drawable.jtx);
				doctorArrow.setImageResource(R.drawable.jtx);
			}
		});

		popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView et = (TextView) textView;
				if (flag == 1) {
					et.setText(popups.get(position));
					// Picking a department only records its index; doctorText and the schedule
					// keep their old contents.
					selectedDepartment = position;
				} else if (flag == 2 && selectedDepartment != -1) {
					selectedDoctor = position;
					String doctorName = popups.get(position);
					String keshiName = departments.get(selectedDepartment);
					et.setText(doctorName);
					network(keshiName, doctorName);
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Tag 1 is the department selector, 2 the doctor selector and 3 the guide image, as set in
		// onCreate.
		switch ((Integer) v.getTag()) {
		case 1: {
			departmentArrow.setImageResource(R.drawable.jts);
			showWindow(departmentSelector, departmentText, 1);
			break;
		}
		case 2: {
			doctorArrow.setImageResource(R.drawable.jts);
			showWindow(doctorSelector, doctorText, 2);
			break;
		}

		case 3: {
			guide.setVisibility(View.GONE);
			break;
		}

		}
	}

	/**
	 * True only when an active network exists and reports available; this chooses between download
	 * and file cache.
	 */
	private boolean connect() {
		ConnectivityManager cnManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cnManager.getActiveNetworkInfo();
		if (net != null && net.isAvailable()) {
			return true;
		} else
			return false;
	}

	/**
	 * Reports the page's start and end to StatService.
	 */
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

	/**
	 * Scrolls horizontally to the position mScroller computes, and invalidates to redraw each
	 * frame until the scroller finishes.
	 */
	class MyLinearLayout extends LinearLayout { // 弹性布局

		public MyLinearLayout(Context context) {
			super(context);
		}

		@Override
		public void computeScroll() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				invalidate();
			}
		}

	}

}
