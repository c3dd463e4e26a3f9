/*
 * Covers the recommendation tab and the app-ads screen. club() seeds 30 VIP women, makes a new man
 * the current user with a chosen vip flag, optionally plants a one-person page-0 cache of a given
 * age, and opens Tab1RecommendActivity. A cache younger than 48 h is shown as it is; an older or
 * absent cache leads to a fetch of 21 users, and that page 0 is saved. drag() sends down, move and
 * up touches to drive pull-to-refresh and load-more. The ads tests compare RecommendAppActivity's
 * list with UserService.getADList() and follow an install click through the download to the
 * installer intent.
 */
package cn.com.tx.aus.recommend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.*;
import android.widget.AdapterView;
import cn.com.la.aus.R;
import cn.com.tx.aus.*;
import cn.com.tx.aus.activity.*;
import cn.com.tx.aus.dao.RecommendDao;
import cn.com.tx.aus.dao.domain.*;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.util.*;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class RecommendTest extends AppTest {
	/**
	 * Passes a null nick and zero values, so only the sex is chosen.
	 */
	static UserDo register(int sex) {
		return JsonUtil.Json2T(UserService.getInstance().fastRegister(sex, null, 0, 0, 0, 0, null).getResut().toString(), UserDo.class);
	}

	/** 30 个女会员；cacheHours > 0：第0页缓存一人 */
	Tab1RecommendActivity club(int vip, long cacheHours) {
		for (int i = 0; i < 30; i++) {
			backend.giveVip(register(2).getUid(), 1);
		}
		F.user = register(1);
		F.user.setVip(vip);
		// cacheHours 0 means no cache; any other value plants the cache and sets its time that
		// many hours in the past.
		if (cacheHours > 0) {
			UserDo cached = new UserDo();
			cached.setNick("cached");
			new RecommendDao(AusApplication.getInstance()).saveRecommendCache(0, Arrays.asList(cached));
			PropertiesUtil.getInstance().setLong(PropertiesUtil.SpKey.recommendCacheTime, System.currentTimeMillis() - cacheHours * 3600000);
		}
		return Robolectric.buildActivity(Tab1RecommendActivity.class).setup().get();
	}

	static AdapterView<?> list(Activity a, int id) {
		return (AdapterView<?>) a.findViewById(id);
	}

	static void drag(View v, int fromY, int toY) throws Exception {
		waitFor(() -> true);
		// Actions 0, 2 and 1 are ACTION_DOWN, ACTION_MOVE and ACTION_UP; the down is at fromY, the
		// move and the up at toY, all at x 50.
		for (int action : new int[] { 0, 2, 1 }) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50, action == 0 ? fromY : toY, 0));
		}
	}

	@Test
	public void cacheUnderAgeIsShownWithoutFetch() throws Exception {
		// 47 hours is below the 48-hour limit, so the single cached user is shown and no fetch
		// replaces it.
		AdapterView<?> g = list(club(0, 47), R.id.recommed);
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals(1, g.getCount());
		assertEquals("cached", ((UserDo) g.getItemAtPosition(0)).getNick());
	}

	@Test
	public void cacheAtAgeIsFetchedAndSaved() throws Exception {
		Tab1RecommendActivity a = club(0, 48);
		// At 48 hours the cache counts as stale: the list fills with 21 fetched users, and the
		// saved page 0 holds a woman (sex 2) at index 20.
		waitFor(() -> list(a, R.id.recommed).getCount() == 21);
		assertEquals(2, new RecommendDao(a).getRecommendCache(0).get(20).getSex().intValue());
	}

	@Test
	public void loadMoreAddsPageAndRefreshStartsOver() throws Exception {
		Tab1RecommendActivity a = club(0, 0);
		AdapterView<?> g = list(a, R.id.recommed);
		waitFor(() -> g.getCount() == 21);
		// With the last item selected, an upward drag loads another page; with the first selected,
		// a downward drag refreshes back to 21.
		g.setSelection(20);
		drag(a.findViewById(R.id.mSwipeRefreshLayout), 300, 50);
		waitFor(() -> g.getCount() > 21);
		g.setSelection(0);
		drag(a.findViewById(R.id.mSwipeRefreshLayout), 50, 300);
		waitFor(() -> g.getCount() == 21);
	}

	@Test
	public void buyButtonOffersVipAndOpensBuyMonth() {
		Tab1RecommendActivity a = club(0, 0);
		a.findViewById(R.id.recommed_buy_vip).performClick();
		// ok in the offer dialog starts BuyMonthActivity with buy_month set to 1.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		Intent next = shadowOf(a.getApplication()).getNextStartedActivity();
		assertEquals(BuyMonthActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("buy_month", 0));
	}

	@Test
	public void vipUserSeesNoVipBlock() {
		assertEquals(View.VISIBLE, club(0, 0).findViewById(R.id.vip_layout).getVisibility());
		// vip 0 shows the VIP block and vip 1 hides it.
		assertEquals(View.GONE, club(1, 0).findViewById(R.id.vip_layout).getVisibility());
	}

	RecommendAppActivity apps() throws Exception {
		RecommendAppActivity a = Robolectric.buildActivity(RecommendAppActivity.class).setup().get();
		// The list fills asynchronously, so callers get the activity only once it holds at least
		// one ad.
		waitFor(() -> list(a, R.id.app_listview).getCount() > 0);
		return a;
	}

	@Test
	public void listsTheAds() throws Exception {
		List<AppAdvertDo> ads = JsonUtil.Json2List(UserService.getInstance().getADList().getResut().toString(), AppAdvertDo.class);
		AdapterView<?> l = list(apps(), R.id.app_listview);
		assertEquals(ads.size(), l.getCount());
		assertEquals(ads.get(1).getName(), ((AppAdvertDo) l.getItemAtPosition(1)).getName());
	}

	@Test
	public void pullRefreshesTheAds() throws Exception {
		ViewGroup pull = (ViewGroup) apps().findViewById(R.id.main_pull_refresh_view);
		drag(pull, 50, 300);
		// The header is visible during the pull and hides once the refresh ends.
		assertEquals(View.VISIBLE, pull.getChildAt(0).getVisibility());
		waitFor(() -> pull.getChildAt(0).getVisibility() == View.GONE);
	}

	@Test
	public void installDownloadsApkAndOpensInstaller() throws Exception {
		RecommendAppActivity a = apps();
		String url = ((AppAdvertDo) list(a, R.id.app_listview).getItemAtPosition(0)).getDownloadUrl();
		// Install on the first row downloads the APK into F.USER_APK_LOCAL under the last path
		// segment of its URL, so a URL ending in /a.apk gives a.apk. It then starts an installer
		// intent with that file's Uri and the package-archive MIME type, and the file must match
		// the URL's bytes.
		list(a, R.id.app_listview).getChildAt(0).findViewById(R.id.install).performClick();
		waitFor(() -> shadowOf(a.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(a.getApplication()).getNextStartedActivity();
		File apk = new File(F.USER_APK_LOCAL, url.substring(url.lastIndexOf('/') + 1));
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(new URL(url).openStream().readAllBytes(), Files.readAllBytes(apk.toPath()));
	}
}
