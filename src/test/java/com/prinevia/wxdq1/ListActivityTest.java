package com.prinevia.wxdq1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shop.ShopServer;

//The start: ListActivity opened as the screen before it would, with "typeCat", against stubs/
@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {

	@BeforeClass
	public static void startShop() throws Exception {
		ShopServer.start();
	}

	@AfterClass
	public static void stopShop() {
		ShopServer.stop();
	}

	private ListActivity open(String typeCat) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListActivity.class);
		intent.putExtra("typeCat", typeCat);
		return Robolectric.buildActivity(ListActivity.class, intent).setup().get();
	}

	private void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 250 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue(done.call());
	}

	@Test
	public void opensFirstPageOfCategory() throws Exception {
		ListActivity activity = open("1");
		final ListView listView = (ListView) activity.findViewById(R.id.lvNews);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return listView.getAdapter().getCount() == 6 && listView.getChildCount() > 0
						&& ((ImageView) listView.getChildAt(0).findViewById(R.id.newsimg)).getDrawable() != null;
			}
		});
		for (int i = 0; i < listView.getChildCount() - 1; i++) {
			System.out.println(((TextView) listView.getChildAt(i).findViewById(R.id.newstitle)).getText());
		}
	}
}
