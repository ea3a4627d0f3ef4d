/*
 * Shows a paged list of items for one category, fetched as JSON from a remote api.php endpoint,
 * with a footer button that loads the next page. Each fetch runs on a plain background thread that
 * calls HttpUtils.getJsonContent and posts the string to the UI-thread handler as message 1 (first
 * page) or 2 (later pages). The handler parses rows into the shared list that the adapter reads.
 * startId and datasize form the paging window: startId is advanced before each load-more request
 * and stepped back when the reply is empty. The bottom and title icons either finish with result
 * code 2, dial a number, or open an SMS compose screen.
 */
package com.prinevia.wxdq1;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListActivity extends Activity implements AbsListView.OnScrollListener{

	private View loadMoreView;
	private Button loadMoreButton;
	/**
	 * This is replaced in onCreate by the message-handling subclass before any request starts. The
	 * worker threads and the load-more delay use whatever handler this field holds at the moment
	 * they call it.
	 */
	private Handler handler = new Handler();
	private Intent intentP;
	private Intent intentC;
	private ImageView img_return;
	private ImageView img_member;
	
	private String ic_id;
	
	private int visibleLastIndex =0;
	private List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
	private myAdapter adapter;
	private String url;
	/**
	 * The page size and offset are sent as num and startId. startId is the index of the first row
	 * of the latest requested page, e.g. 0, then 5, then 10.
	 */
	private int datasize = 5;
	private int startId = 0;
	private ListView listView;
	private int listViewHeight;
	private int visibleItemCount;
	
	private String strMobile = "13900000000";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		
		ImageView b_index_img = findViewById(R.id.b_index_img);
		ImageView b_tel_img = findViewById(R.id.b_tel_img);
		ImageView b_msg_img = findViewById(R.id.b_msg_img);
		ImageView b_jia_img = findViewById(R.id.b_jia_img);
		
		img_return = findViewById(R.id.image_return_title);
		img_member = findViewById(R.id.image_member_title);

		intentP = getIntent(); 
		// The launching intent must carry extras with a typeCat string, since getExtras is
		// dereferenced directly. The value becomes the ic_id query parameter.
		ic_id = intentP.getExtras().getString("typeCat");
		url = "http://shop.example/";
		
		//list_item页脚的“加载更多”
        loadMoreView = getLayoutInflater().inflate(R.layout.activity_list_more, null);     
        loadMoreButton = loadMoreView.findViewById(R.id.loadMoreButton);
        loadMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMoreButton.setText("正在加载中...");
				// The 2-second delay runs on the UI thread through the handler, and only then does
				// loadMoreData start the network thread.
				handler.postDelayed(new Runnable() {
					public void run() {
						loadMoreData();
					}
				}, 2000);
			}
		});
        
        listView = findViewById(R.id.lvNews);
        //计算listview部分的高度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int statusBarHeight = getBarHeight();
        // For example, a 1920-pixel screen with 100- and 120-pixel navigation bars and a 63-pixel
        // status bar gives 1920 - 100 - 120 - 63 - 20 = 1617 pixels.
        listViewHeight = screenHeight - 
				findViewById(R.id.top_nav).getLayoutParams().height -
				findViewById(R.id.bottom_nav).getLayoutParams().height -
				statusBarHeight - 20;
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = listViewHeight;
        listView.setLayoutParams(params);
        
        // The footer is added before any setAdapter call, which older ListView versions require.
        listView.addFooterView(loadMoreView);    //设置列表底部视图
        listView.setOnScrollListener(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's newsid view holds the value bound from the map key "id". It is passed
				// to DetailActivity as i_id, with request code 2.
				TextView textView = view.findViewById(R.id.newsid);
				intentC = new Intent(ListActivity.this,DetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putCharSequence("i_id", textView.getText());
				intentC.putExtras(bundle);
				startActivityForResult(intentC,2); 
			}
		});
        
        //定义消息处理器对象
        handler = new Handler() {
            public void handleMessage(Message msg) {
                // Message 1 carries the first page, sent by initializeAdapter.
                if (msg.what == 1) {               	
                    String jsonStr = msg.getData().getString("jsonStr");
                    if (!"".equals(jsonStr)) {
                    	try {
							buildData(jsonStr);	//初始化时执行
						} catch (Exception e) {
							e.printStackTrace();
						}
                    } else {
                    	Toast.makeText(ListActivity.this, "空数据！", Toast.LENGTH_LONG).show();
                    	startId = startId - datasize;	//失败时退回，下次加载更多重取这一页
                    }
                    listView.setAdapter(adapter);
                             
                } else if (msg.what == 2) {   	      
                	String jsonStr = msg.getData().getString("jsonStr");
                	if (!"".equals(jsonStr)) {
						try {
							// This appends to the same list the adapter already holds, so
							// notifyDataSetChanged is enough to show the new rows. Without a first
							// page there is no adapter yet, so buildData makes and sets one.
							if (adapter == null) {
								buildData(jsonStr);
								listView.setAdapter(adapter);
							} else {
								updateBuildData(jsonStr); //加载更多时执行
								adapter.notifyDataSetChanged();
							}
							loadMoreButton.setText("加载更多...");
						} catch (Exception e) {
							e.printStackTrace();
						}
                    } else {
                    	Toast.makeText(ListActivity.this, "空数据！", Toast.LENGTH_LONG).show();
                    	startId = startId - datasize;	//失败时退回，下次加载更多重取这一页
                    }
                }
            }
        };
        // This must follow the handler assignment above, because the thread sends to whatever the
        // handler field holds.
        try {
			initializeAdapter();
		} catch (Exception e) {
			e.printStackTrace();
		}   	
 
		// Both the title return icon and the home icon hand the launching intent back with result
		// code 2 and close this screen.
		img_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {      		
        		setResult(2,intentP);	//intentP在onCreate接受
				finish();
        	}
        });

		
		b_index_img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {      		
        		setResult(2,intentP);	//intentP在onCreate接受
				finish();
        	}
        });
		
		b_tel_img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {      		
				// ACTION_CALL places the call directly, which needs the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + strMobile));
				startActivity(intent);
        	}
        });
		
		b_msg_img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {      		
				Uri uri = Uri.parse("smsto:" + strMobile);
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				it.putExtra("sms_body", "DEMO欢迎您！");
				startActivity(it);
        	}
        });
	}
		
	private void initializeAdapter() throws Exception {
        new Thread() {
        	public void run() {
        		
        		// With startId 0 and datasize 5, the query ends in
        		// api.php?ic_id=<category>&startId=0&num=5.
        		String url_test = url + "api.php?ic_id=" + ic_id + "&startId=" + Integer.toString(startId) + "&num=" + Integer.toString(datasize);

        		String jsonStr = HttpUtils.getJsonContent(url_test);        		

        		Message msg = new Message();
                msg.what = 1;
                Bundle bundle = new Bundle();
                bundle.putString("jsonStr", jsonStr);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }.start();
	}
		
	/**
	 * Parses a JSON array of objects with i_id, i_title, i_abstract and i_image keys, appending
	 * one map per element to list. It then builds a new adapter over that same list. getString
	 * throws if a key is missing, and the handler catches the exception.
	 */
	private void buildData(String jsonStr) throws Exception {
		JSONArray jsonArray = new JSONArray(jsonStr); 
		for (int i=0; i<jsonArray.length(); i++){
			Map<String,Object> map = new HashMap<String,Object>();
			JSONObject jsonObject = jsonArray.getJSONObject(i); 
			 
			map.put("id", jsonObject.getString("i_id")); 
			map.put("title", jsonObject.getString("i_title"));
			map.put("info", jsonObject.getString("i_abstract"));

			//获取图标并添加url路径
			String imgStr = jsonObject.getString("i_image");
			// If the trimmed value were "../img/a.jpg", the stored path would be the base url
			// followed by "img/a.jpg".
			imgStr = url + imgStr.trim().substring(3); //substring(3)表示去掉左边前3个字符
			Log.i("Images-------", imgStr); 
			map.put("img", imgStr);
					
			list.add(map);
		}
		
		
		//创建特定的适配器
		adapter = new myAdapter(
    		/*上下文，当前页面*/    	
    		this,
    		/*数据源*/    	    	
    		list,
    		/*子项布局样式*/    	
    		R.layout.activity_list_item,
    		/*子项中控件标识数组*/    
    		new String[] {"title", "info", "img","id"},
    		/*子项布局样式中控件ID*/    	
    		new int [] {R.id.newstitle,R.id.newscontent,R.id.newsimg,R.id.newsid}
			);
		
	}
		
	//更新获取UI界面需要的新元素数据---本实例为读取JSON数据
	private void updateBuildData(String jsonStr) throws Exception {
		// Parses the same way as buildData but keeps the existing adapter, so the caller only
		// needs to notify it.
		JSONArray jsonArray = new JSONArray(jsonStr); 
		for (int i=0; i<jsonArray.length(); i++){
			Map<String,Object> map = new HashMap<String,Object>();
			JSONObject jsonObject = jsonArray.getJSONObject(i); 
		
			map.put("id", jsonObject.getString("i_id")); 
			map.put("title", jsonObject.getString("i_title"));
			map.put("info", jsonObject.getString("i_abstract"));
		
			//获取图标并添加url路径
			String imgStr = jsonObject.getString("i_image");
			imgStr = url + imgStr.trim().substring(3); //substring(3)表示去掉左边前3个字符
			map.put("img", imgStr);
				
			list.add(map);
		}
	}
	
	private void loadMoreData() {
		// The offset is advanced before the request. The handler subtracts datasize again if the
		// reply is empty, so the next tap refetches the same offset: 0 becomes 5, and an empty
		// reply sets it back to 0.
		startId = startId + datasize;
		
		// Declared final so the anonymous thread can capture it.
		final String url_test = url + "api.php?ic_id=" + ic_id + "&startId=" + Integer.toString(startId) + "&num=" + Integer.toString(datasize);
		new Thread() {
        	public void run() {
 
        		String jsonStr = HttpUtils.getJsonContent(url_test);

        		Message msg = new Message();
                msg.what = 2;
                Bundle bundle = new Bundle();
                bundle.putString("jsonStr", jsonStr);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }.start();
	}
		
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = list.size() - 1;    //数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1;             //加上底部的loadMoreView项
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		/* 
		 *visibleItemCount:当前页面显示了几条数据
		 *firstVisibleItem:第一个可见项的索引
		 *totalItemCount:列表总条目
		 */
		this.visibleItemCount = visibleItemCount;  
    	// Includes the footer row when it is on screen, since ListView positions count footers.
    	visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
    	
		Log.e("========================= ", "========================");  
		Log.e("firstVisibleItem = ", firstVisibleItem + "");  
        Log.e("visibleItemCount = ", visibleItemCount + "");  
        Log.e("totalItemCount = ", totalItemCount + "");  
        Log.e("========================= ", "========================"); 
        //如果最后一页不满datasize条，则去除加载更多按钮
        if(listView.getFooterViewsCount() > 0 && list.size() % datasize != 0){ 
            		
            // With datasize 5, 13 rows gives 13 % 5 = 3, so the footer is removed, while exactly
            // 10 rows keeps it. The getFooterViewsCount check stops a second removal and toast on
            // later scroll events.
            listView.removeFooterView(loadMoreView);    //移去加载更多按钮
            Toast.makeText(this, "数据全部加载完!", Toast.LENGTH_LONG).show();
        }  
		
	}
   
	//下面一段代码，用于计算状态栏高度  	
	//默认状态栏高度为38
	public int getBarHeight() {
		// 获得状态栏高度
		int sbar = 38;
		try {
			// Reads the platform's internal status_bar_height resource id by reflection and
			// converts it to pixels. Any failure leaves the 38-pixel default.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");			
			int x = Integer.parseInt(field.get(obj).toString());
			sbar = getResources().getDimensionPixelSize(x);
			return sbar;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return sbar;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_exit:
			// Ends the whole process rather than only this activity. Every item reports itself
			// handled by returning true.
			System.exit(0);
			break;
		default:
			break;
		}
		return true;
	}
	
}
