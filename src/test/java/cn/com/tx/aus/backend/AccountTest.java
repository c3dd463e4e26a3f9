/*
 * Exercises UserService's account calls against the backend replacement. It covers password and
 * session-key login, profile and proof uploads that another user reads back, and phone binding
 * with the SMS code taken from the backend. Each test registers fresh users, so no test depends on
 * another test's data.
 */
package cn.com.tx.aus.backend;

import static org.junit.Assert.*;

import cn.com.tx.aus.F;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.service.SnsService;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.util.JsonUtil;
import java.util.Arrays;
import org.junit.Test;

public class AccountTest extends BackendCase {
	private final UserService us = UserService.getInstance();

	@Test
	public void registerLoginAndAutoLoginCheckCredentials() {
		UserDo u = register();
		// A password login returns the same skey that registration issued.
		assertEquals(u.getSkey(), user(us.login(u.getUid(), u.getPassword(), 0, 0, 0)).getSkey());
		assertTrue(us.login(u.getUid(), u.getPassword() + "x", 0, 0, 0).isError());
		assertEquals(u.getUid(), user(us.autoLogin(u.getUid(), u.getSkey(), 0, 0, 0)).getUid());
		assertTrue(us.autoLogin(u.getUid(), "wrong", 0, 0, 0).isError());
	}

	@Test
	public void profileLocationAndProofsReadBackByFriendInfo() {
		UserDo a = register(), b = register();
		UserDo p = new UserDo();
		p.setNick("小红");
		p.setXy(Arrays.asList(116.4, 39.9));
		us.amUser(a.getUid(), a.getSkey(), p, null, null);
		us.upIdcard(a.getUid(), a.getSkey(), "http://x/id.jpg");
		// The upHouse, upCar and upEdu calls take their credentials from F.user rather than from
		// parameters, so F.user is set first.
		F.user = a;
		us.upHouse("http://x/house.jpg");
		us.upCar("http://x/car.jpg");
		us.upEdu("http://x/edu.jpg");
		String info = SnsService.getInstance().getSimpleFriendInfo(b.getUid(), b.getSkey(), a.getUid()).getResut().toString();
		UserDo seen = JsonUtil.Json2T(info, UserDo.class);
		assertEquals("小红", seen.getNick());
		assertEquals(Arrays.asList(116.4, 39.9), seen.getXy());
		for (String proof : new String[] { "id", "house", "car", "edu" }) {
			assertTrue(info, info.contains("http://x/" + proof + ".jpg"));
		}
		// b's uid with a's skey fails, which shows the key is checked against the uid.
		assertTrue(SnsService.getInstance().getSimpleFriendInfo(b.getUid(), a.getSkey(), a.getUid()).isError());
	}

	@Test
	public void phoneBindRecoveryAndRechargeList() {
		UserDo u = register();
		// Unique per user: uid 5 gives 13910000005.
		String phone = "139" + (10000000 + u.getUid());
		assertFalse(us.requestVaild(u.getUid(), u.getSkey(), phone).isError());
		assertTrue(us.bindPhone(u.getUid(), u.getSkey(), phone, "x").isError());
		// backend.smsCode returns the code that requestVaild issued to this number.
		assertFalse(us.bindPhone(u.getUid(), u.getSkey(), phone, backend.smsCode(phone)).isError());
		// getMyAccount recovers the account by phone number, password included.
		assertEquals(u.getPassword(), user(us.getMyAccount(phone)).getPassword());
		assertTrue(us.getMyAccount("13000000000").isError());
		assertFalse(us.phoneEvent().isError());
		assertTrue(us.sendphonelist().getResut().toString().contains("\"uid\":" + u.getUid()));
	}
}
