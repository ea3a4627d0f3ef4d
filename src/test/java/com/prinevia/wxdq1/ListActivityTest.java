/*
 * Robolectric tests run ListActivity against ShopServer, whose start() routes the app's http
 * requests to it through the JVM proxy properties. Fetches run on real background threads, so
 * waitFor() alternates real sleeps with advancing the main looper until a condition holds. The
 * tests cover paging, the empty-data toast and retry, the article screen, the return and home
 * buttons, call and SMS, and the menu.
 */
package com.prinevia.wxdq1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import shop.ShopServer;

//The start: ListActivity opened as the screen before it would, with "typeCat", against stubs/
@RunWith(RobolectricTestRunner.class)
public class ListActivityTest {

	/**
	 * The server and its proxy properties must exist before any activity fetches.
	 */
	@BeforeClass
	public static void startShop() throws Exception {
		ShopServer.start();
	}

	@AfterClass
	public static void stopShop() {
		ShopServer.stop();
	}

	/**
	 * setup() takes the activity through create, start and resume; the wait only requires an
	 * adapter on the list, not that rows arrived.
	 */
	private ListActivity open(String typeCat) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListActivity.class);
		intent.putExtra("typeCat", typeCat);
		ListActivity activity = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
		final ListView listView = activity.findViewById(R.id.lvNews);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return listView.getAdapter() != null;
			}
		});
		return activity;
	}

	/**
	 * Up to 250 rounds of a 20 ms real sleep, for background threads, then 20 ms of main-looper
	 * time so their posted work runs: about 5 s before the closing assert fails the test.
	 */
	private void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 250 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue(done.call());
	}

	/**
	 * The adapter count includes the load-more footer, so count items show as count + 1; a child
	 * row means layout has run and getChildAt(0) is usable.
	 */
	private ListView loaded(ListActivity activity, final int count) throws Exception {
		final ListView listView = activity.findViewById(R.id.lvNews);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return listView.getAdapter().getCount() == count + 1 && listView.getChildCount() > 0;
			}
		});
		return listView;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void opensFirstPageOfCategory() throws Exception {
		ListActivity activity = open("1");
		final ListView listView = loaded(activity, 5);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) listView.getChildAt(0).findViewById(R.id.newsimg)).getDrawable() != null;
			}
		});
		for (int i = 0; i < 5; i++) {
			System.out.println(((Map<?,?>) listView.getAdapter().getItem(i)).get("title"));
		}
		View row = listView.getChildAt(0);
		assertEquals("春季新款连衣裙", text(row, R.id.newstitle));
		assertEquals("轻薄透气，多色可选", text(row, R.id.newscontent));
		assertEquals("1", text(row, R.id.newsid));
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// The list must fill the screen less 50, 60, the bar height and 20 pixels: 800 - 50 - 60 -
		// 25 - 20 = 645 for an 800-pixel screen and 25-pixel bar.
		assertEquals(dm.heightPixels - 50 - 60 - activity.getBarHeight() - 20, listView.getLayoutParams().height);
	}

	@Test
	public void loadMoreAppendsNextPages() throws Exception {
		ListActivity activity = open("1");
		final ListView listView = loaded(activity, 5);
		Button more = activity.findViewById(R.id.loadMoreButton);
		more.performClick();
		assertEquals("正在加载中...", more.getText().toString());
		// After 1.9 s of looper time the next page must not yet be in: still five items plus the
		// footer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertEquals(6, listView.getAdapter().getCount());
		loaded(activity, 10);
		assertEquals("6", ((Map<?,?>) listView.getAdapter().getItem(5)).get("id"));
		assertEquals("加载更多...", more.getText().toString());
		// The third click brings ids 11 and 12 and the footer goes away, so the count is then the
		// item count alone.
		more.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return listView.getFooterViewsCount() == 0;
			}
		});
		assertEquals(12, listView.getAdapter().getCount());
		assertEquals("12", ((Map<?,?>) listView.getAdapter().getItem(11)).get("id"));
	}

	@Test
	public void emptyAnswerToasts() throws Exception {
		// For an unknown id the server answers 404, which getJsonContent turns into an empty
		// string.
		assertEquals("", HttpUtils.getJsonContent("http://shop.example/article.php?i_id=999"));
		String port = System.getProperty("http.proxyPort");
		// Port 1 on the proxy host makes every fetch fail, so each returns an empty string and the
		// activity must show the empty-data toast.
		System.setProperty("http.proxyPort", "1");
		try {
			ListActivity activity = open("1");
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return ShadowToast.shownToastCount() == 1;
				}
			});
			assertEquals("空数据！", ShadowToast.getTextOfLatestToast());
			Button more = activity.findViewById(R.id.loadMoreButton);
			more.performClick();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return ShadowToast.shownToastCount() == 2;
				}
			});
			assertEquals("空数据！", ShadowToast.getTextOfLatestToast());
			// After a failed load the button keeps its loading label, yet a click still starts a
			// new fetch.
			assertEquals("正在加载中...", more.getText().toString());
			System.setProperty("http.proxyPort", port);
			more.performClick();
			ListView listView = loaded(activity, 5);
			// The retry yields the first page from id 1, so the failed loads must not advance the
			// offset.
			assertEquals("1", ((Map<?,?>) listView.getAdapter().getItem(0)).get("id"));
			assertEquals("加载更多...", more.getText().toString());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void rowTapOpensArticleInDetailActivity() throws Exception {
		ListActivity activity = open("1");
		ListView listView = loaded(activity, 5);
		View row = listView.getChildAt(1);
		// Taps position 1, the second row, whose item id is 2.
		listView.performItemClick(row, 1, listView.getItemIdAtPosition(1));
		// The detail screen must be started for a result with request code 2 and the id as a
		// CharSequence extra.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(2, started.requestCode);
		assertEquals(DetailActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("2", started.intent.getExtras().getCharSequence("i_id").toString());

		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, started.intent).setup().get();
		String url = shadowOf((WebView) detail.findViewById(R.id.webView1)).getLastLoadedUrl();
		assertEquals("http://shop.example/article.php?i_id=2", url);
		String page = HttpUtils.getJsonContent(url);
		// The fetched article page must contain the title and abstract shown in the tapped row.
		assertTrue(page.contains(text(row, R.id.newstitle)) && page.contains(text(row, R.id.newscontent)));
	}

	@Test
	public void returnAndHomeFinishWithResult() throws Exception {
		for (int id : new int[] {R.id.image_return_title, R.id.b_index_img}) {
			ListActivity activity = open("2");
			activity.findViewById(id).performClick();
			assertEquals(2, shadowOf(activity).getResultCode());
			assertSame(activity.getIntent(), shadowOf(activity).getResultIntent());
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void callAndSms() throws Exception {
		ListActivity activity = open("2");
		activity.findViewById(R.id.b_tel_img).performClick();
		// Started intents are recorded by the shadow rather than launched, and read back in order.
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000000", call.getDataString());
		activity.findViewById(R.id.b_msg_img).performClick();
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13900000000", sms.getDataString());
		assertEquals("DEMO欢迎您！", sms.getStringExtra("sms_body"));
	}

	@Test
	public void optionsMenu() throws Exception {
		ListActivity activity = open("2");
		assertNotNull(activity.getActionBar());
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle().toString());
		assertNotNull(menu.findItem(R.id.action_exit).getTitle());
		// Settings must be reported handled without finishing the activity.
		assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
		assertFalse(activity.isFinishing());
	}
}
