/*
 * Image columns hold URLs: each bind downloads the bitmap on a new thread, without caching, and
 * posts it through a Handler to the thread that created the adapter.
 */
package com.prinevia.wxdq1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class myAdapter extends SimpleAdapter {

	private Handler handler = new Handler();

	public myAdapter(Context context, List<Map<String,Object>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	//图片是http地址：在后台线程下载，再回到UI线程显示
	@Override
	public void setViewImage(final ImageView v, final String value) {
		// The tag names the URL this view wants now; if the row is reused before the download
		// ends, the tag differs and the stale bitmap is dropped.
		v.setTag(value);
		// Blanks the previous row's image while the new one loads.
		v.setImageDrawable(null);
		new Thread() {
			public void run() {
				try {
					InputStream is = new URL(value).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					handler.post(new Runnable() {
						public void run() {
							//行被复用时不显示旧图片
							if (value.equals(v.getTag())) {
								v.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
