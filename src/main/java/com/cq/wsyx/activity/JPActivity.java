/*
 * Shows a grid of games that starts with 24 built-in entries, each holding an id, a drawable icon,
 * a name and a web path. The refresh button asks the server for a list of type getType(). On
 * success the server's entries replace those of the previous refresh, after the built-in ones; a
 * non-success code or any failure hides the grid and shows the other panel instead. A custom view
 * binder loads server icons, which are web addresses, on worker threads. Tapping an entry opens
 * AdvertisementActivity with that entry's path, but only when a network is available.
 */
package com.cq.wsyx.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.android.asynchttp.JsonHttpResponseHandler;
import com.android.http.HttpUtil;
import com.cq.wsyx.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JPActivity extends TopActivity {
	SimpleAdapter saImageItems;
	/**
	 * The adapter's backing list. Refreshes change it in place and then call notifyDataSetChanged,
	 * so the adapter never needs to be rebuilt.
	 */
	ArrayList<Map<String, Object>> lstImageItem = null;
	/** The server's entries in lstImageItem, which the next successful refresh replaces. */
	ArrayList<Map<String, Object>> serverItems = new ArrayList<Map<String, Object>>();
	GridView gridview;
	RelativeLayout relativeLayout;
	Button refresh;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_jp);
		gridview = (GridView) findViewById(R.id.gridview);
		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		refresh= (Button) findViewById(R.id.refresh);
		lstImageItem = new ArrayList<Map<String, Object>>(); 
		// Every built-in entry uses the keys id, icon (an Integer drawable resource), name and
		// path, with ids running from 1 to 24. Because the icon is an Integer, the view binder
		// leaves these entries to the adapter's own image handling.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", 1);
		map.put("icon", R.drawable.image1);
		map.put("name", "宝石战争");
		map.put("path","http://yx8.com/game/baoshizhanzheng/" );
		lstImageItem.add(map);
		
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("id", 2);
		map1.put("icon", R.drawable.image2);
		map1.put("name", "希望之战");
		map1.put("path","http://yx8.com/game/xiwangzhizhan/" );
		lstImageItem.add(map1);
		
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("id", 3);
		map2.put("icon", R.drawable.image3);
		map2.put("name", "口袋妖怪");
		map2.put("path","http://yx8.com/game/koudaiyaoguai/" );
		lstImageItem.add(map2);
		
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("id", 4);
		map3.put("icon", R.drawable.image4);
		map3.put("name", "美女大本营");
		map3.put("path","http://yx8.com/game/meinvdabenying3/" );
		lstImageItem.add(map3);
		
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("id", 5);
		map4.put("icon", R.drawable.image5);
		map4.put("name", "超萌少女换装");
		map4.put("path","http://yx8.com/game/kawayimeinvhuanzhuang/" );
		lstImageItem.add(map4);
		
		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("id", 6);
		map5.put("icon", R.drawable.image6);
		map5.put("name", "大盗鲍勃");
		map5.put("path","http://yx8.com/game/dadaobaobo/" );
		lstImageItem.add(map5);
		
		Map<String, Object> map6 = new HashMap<String, Object>();
		map6.put("id", 7);
		map6.put("icon", R.drawable.image7);
		map6.put("name", "兄弟撕名牌");
		map6.put("path","http://yx8.com/game/bpbxd/" );
		lstImageItem.add(map6);
		
		Map<String, Object> map7 = new HashMap<String, Object>();
		map7.put("id", 8);
		map7.put("icon", R.drawable.image8);
		map7.put("name", "围住神经猫");
		map7.put("path","http://yx8.com/game/nervecat/" );
		lstImageItem.add(map7);
		
		Map<String, Object> map8 = new HashMap<String, Object>();
		map8.put("id", 9);
		map8.put("icon", R.drawable.image9);
		map8.put("name", "蜂狂连消");
		map8.put("path","http://yx8.com/game/fengkuanglianxiao/" );
		lstImageItem.add(map8);
		
		Map<String, Object> map9 = new HashMap<String, Object>();
		map9.put("id", 10);
		map9.put("icon", R.drawable.image10);
		map9.put("name", "密室逃生");
		map9.put("path","http://yx8.com/game/mishitaosheng/" );
		lstImageItem.add(map9);
		
		Map<String, Object> map10 = new HashMap<String, Object>();
		map10.put("id", 11);
		map10.put("icon", R.drawable.image11);
		map10.put("name", "进化史2048");
		map10.put("path","http://yx8.com/game/jinhuashi2048/" );
		lstImageItem.add(map10);
		
		Map<String, Object> map11 = new HashMap<String, Object>();
		map11.put("id", 12);
		map11.put("icon", R.drawable.image12);
		map11.put("name", "果冻任务");
		map11.put("path","http://yx8.com/game/guodongrenwu/" );
		lstImageItem.add(map11);
		
		Map<String, Object> map12 = new HashMap<String, Object>();
		map12.put("id", 13);
		map12.put("icon", R.drawable.image13);
		map12.put("name", "笨死了");
		map12.put("path","http://yx8.com/game/bensile/" );
		lstImageItem.add(map12);
		
		Map<String, Object> map13 = new HashMap<String, Object>();
		map13.put("id", 14);
		map13.put("icon", R.drawable.image14);
		map13.put("name", "饼干迷宫");
		map13.put("path","http://yx8.com/game/bingganmigong/" );
		lstImageItem.add(map13);
		
		Map<String, Object> map14 = new HashMap<String, Object>();
		map14.put("id", 15);
		map14.put("icon", R.drawable.image15);
		map14.put("name", "快乐宠物");
		map14.put("path","http://yx8.com/game/kuailechongwu/" );
		lstImageItem.add(map14);
		
		Map<String, Object> map15 = new HashMap<String, Object>();
		map15.put("id", 16);
		map15.put("icon", R.drawable.image16);
		map15.put("name", "迷失岛");
		map15.put("path","http://yx8.com/game/mishidao/" );
		lstImageItem.add(map15);
		
		Map<String, Object> map16 = new HashMap<String, Object>();
		map16.put("id", 17);
		map16.put("icon", R.drawable.image17);
		map16.put("name", "废柴勇士");
		map16.put("path","http://yx8.com/game/feichaiyongshi/" );
		lstImageItem.add(map16);
		
		Map<String, Object> map17 = new HashMap<String, Object>();
		map17.put("id", 18);
		map17.put("icon", R.drawable.image18);
		map17.put("name", "英勇骑士");
		map17.put("path","http://yx8.com/game/yingyongqishi/" );
		lstImageItem.add(map17);
		
		Map<String, Object> map18 = new HashMap<String, Object>();
		map18.put("id", 19);
		map18.put("icon", R.drawable.image19);
		map18.put("name", "喷射越狱");
		map18.put("path","http://yx8.com/game/pensheyueyu/" );
		lstImageItem.add(map18);
		
		Map<String, Object> map19 = new HashMap<String, Object>();
		map19.put("id", 20);
		map19.put("icon", R.drawable.image20);
		map19.put("name", "吻醒白雪公主");
		map19.put("path","http://yx8.com/game/wenxingbaixuegongzhu/" );
		lstImageItem.add(map19);
		
		Map<String, Object> map20 = new HashMap<String, Object>();
		map20.put("id", 21);
		map20.put("icon", R.drawable.image21);
		map20.put("name", "炫炫翅膀");
		map20.put("path","http://yx8.com/game/xuanxuanchibang/" );
		lstImageItem.add(map20);
		
		Map<String, Object> map21 = new HashMap<String, Object>();
		map21.put("id", 22);
		map21.put("icon", R.drawable.image22);
		map21.put("name", "火影酷跑");
		map21.put("path","http://yx8.com/game/hypk/" );
		lstImageItem.add(map21);
		
		Map<String, Object> map22 = new HashMap<String, Object>();
		map22.put("id", 23);
		map22.put("icon", R.drawable.image23);
		map22.put("name", "影子传说");
		map22.put("path","http://yx8.com/game/yzcs/" );
		lstImageItem.add(map22);
		
		Map<String, Object> map23 = new HashMap<String, Object>();
		map23.put("id", 24);
		map23.put("icon", R.drawable.image24);
		map23.put("name", "可爱水果消除");
		map23.put("path","http://yx8.com/game/keaishuiguoxiaochu/" );
		lstImageItem.add(map23);
		
		
		// Only "icon" and "name" are bound, to the cell's image and text. "path" is read only by
		// the click listener, and "id" is not shown.
		saImageItems = new SimpleAdapter(
				this,
				lstImageItem, // 数据来源
				R.layout.grid_item1, // grid_item1的XML实现
				// 动态数组与ImageItem对应的子项
				new String[] { "icon", "name" },
				// ImageItem的XML文件里面的一个ImageView和一个TextView的ID
				new int[] { R.id.ItemImage, R.id.ItemText });
		// A server entry's icon is a web address, which the adapter can't load: it is fetched on a
		// worker thread and set if the view still shows that entry.
		saImageItems.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(final View view, Object data, final String text) {
				// setViewValue is also called for the name TextView, and returning false lets the
				// adapter set that text itself.
				if (!(view instanceof ImageView)) {
					return false;
				}
				// The tag is set before the type check, so a recycled view that now shows a
				// built-in entry drops any icon still loading for the server entry it showed
				// before.
				view.setTag(text);
				if (!(data instanceof String)) {
					return false;
				}
				((ImageView) view).setImageDrawable(null);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The download and decoding run off the UI thread. The result is
							// posted back with runOnUiThread, because views may only be changed on
							// the UI thread.
							InputStream in = new URL(text).openStream();
							final Bitmap icon = BitmapFactory.decodeStream(in);
							in.close();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// By the time the download finishes the grid may have reused
									// this view for another entry. The bitmap is applied only if
									// the view's tag still holds this address.
									if (text.equals(view.getTag())) {
										((ImageView) view).setImageBitmap(icon);
									}
								}
							});
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}).start();
				// Returning true tells the adapter this image is already handled, so it does not
				// try to use the address string as an image source itself.
				return true;
			}
		});
		// 添加并且显示
		gridview.setAdapter(saImageItems);
		// 添加消息处理
		gridview.setOnItemClickListener(new ItemClickListener());
		refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getList();
				
			}
		});
	}
	/**
	 * Returns false for a null context or when there is no active network. Otherwise it returns
	 * whether the active network is available.
	 */
	public boolean isNetworkConnected(Context context) {  
        if (context != null) {  
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context  
                    .getSystemService(Context.CONNECTIVITY_SERVICE);  
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();  
            if (mNetworkInfo != null) {  
                return mNetworkInfo.isAvailable();  
            }  
        }  
        return false;  
    }  
	public void getList(){
		// The type from getType() is added to the query, so an override of getType() fetches a
		// different list with the same code.
		String urlString="http://api.appservice.example/api/app/list?type="+getType();
		HttpUtil.get(urlString, null, new JsonHttpResponseHandler() {

			@Override
			public void onStart(String url) {
				Log.e("tag", "========="+url);
				showProgressDialog("正在努力为您加载...");
			}

			@Override
			public void onSuccess(JSONObject response) {
				try {
					// The dialog is removed before any parsing, so a JSON error caught below still
					// leaves it closed, and shows the error panel as a failure does.
					removeProgressDialog();
						// A missing "code" throws a JSONException, which the catch below sends to
						// onFailure. Any value other than "1", for example "0", shows the panel
						// and leaves the list unchanged.
						if(response.getString("code").equals("1")){
							gridview.setVisibility(View.VISIBLE);
							relativeLayout.setVisibility(View.GONE);
							JSONArray array=response.getJSONArray("data");
								// New entries replace the last refresh's, after the built-in
								// ones. Their id is the index within this response, starting at 0.
								lstImageItem.removeAll(serverItems);
								serverItems.clear();
								for (int i = 0; i<array.length(); i++) {
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("id", i);
									map.put("icon", array.getJSONObject(i).getString("icon"));
									map.put("name", array.getJSONObject(i).getString("name"));
									map.put("path", array.getJSONObject(i).getString("path"));
									lstImageItem.add(map);
									serverItems.add(map);
								}
							saImageItems.notifyDataSetChanged();
									
						}else{
							gridview.setVisibility(View.GONE);
							relativeLayout.setVisibility(View.VISIBLE);		
						}
				} catch (Exception e) {
					// A parsing error is handled like a request failure: the dialog is removed and
					// the panel replaces the grid.
					onFailure(e);
				}

			}

			@Override
			public void onFailure(Throwable error) {
				removeProgressDialog();
				gridview.setVisibility(View.GONE);
				relativeLayout.setVisibility(View.VISIBLE);
			}

		});
		
	}
	/** The server's type of this grid's entries: 1 for JP. */
	protected int getType() {
		return 1;
	}
	class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(isNetworkConnected(JPActivity.this)){
				// getItemAtPosition returns the map from lstImageItem at that position. The cast
				// holds because every entry in the list is built as a HashMap.
				@SuppressWarnings("unchecked")
				HashMap<String, Object> item = (HashMap<String, Object>) parent
						.getItemAtPosition(position);
				// The entry's "path" becomes the "url" extra that AdvertisementActivity loads.
				startActivity(new Intent(getApplicationContext(),
						AdvertisementActivity.class).putExtra("url", item.get(
						"path").toString()));
			}else{
				// With no network the page is not opened, and a toast asks the user to connect
				// first.
				showToast("请先连接网络再打开游戏！");
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		 // The analytics agent gets resume and pause for this screen, as it does in the other
		 // activities.
		 MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		 MobclickAgent.onPause(this);
	}
}
