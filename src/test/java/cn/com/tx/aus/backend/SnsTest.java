package cn.com.tx.aus.backend;

import static org.junit.Assert.*;

import cn.com.tx.aus.F;
import cn.com.tx.aus.dao.domain.SearchDo;
import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.service.ReportService;
import cn.com.tx.aus.service.SnsService;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.socket.SocketManager;
import cn.com.tx.aus.util.JsonUtil;
import java.util.List;
import org.junit.Test;

public class SnsTest extends BackendCase {
	private final UserService us = UserService.getInstance();

	private static List<UserDo> users(Object json) {
		return JsonUtil.Json2List(json.toString(), UserDo.class);
	}

	@Test
	public void searchFiltersBySexAndProvinceInPages() {
		F.user = register();
		int province = F.user.getUid();
		for (int i = 0; i < 12; i++) {
			profile(register(), 2, province);
		}
		profile(register(), 1, province);
		SearchDo so = new SearchDo();
		so.setSex((byte) 2);
		so.setLocate(province);
		List<UserDo> first = users(SnsService.getInstance().search(so, 0).getResut());
		assertEquals(10, first.size());
		assertEquals(2, users(SnsService.getInstance().search(so, 1).getResut()).size());
		assertEquals(Integer.valueOf(2), first.get(9).getSex());
		so.setSex(null);
		assertEquals(3, users(SnsService.getInstance().search(so, 1).getResut()).size());
	}

	@Test
	public void randomVipAndOnlineUsers() throws Exception {
		UserDo vip = register(), plain = register();
		backend.giveVip(vip.getUid(), 1);
		F.user = plain;
		SocketManager.getInstance().connect();
		F.user = register();
		String vips = us.searchRandomVipV2(0, 0, 1000).getResut().toString();
		assertTrue(vips.contains("\"uid\":" + vip.getUid()));
		for (UserDo u : users(vips)) {
			assertTrue(u.getVip() > 0);
		}
		waitFor(() -> us.userOnline(0).getResut().toString().contains("\"uid\":" + plain.getUid()));
		assertFalse(us.userOnline(0).getResut().toString().contains("\"uid\":" + vip.getUid()));
	}

	@Test
	public void reportsExchangesDrawsAndHelloAreStored() {
		UserDo a = register(), b = register();
		backend.giveVip(b.getUid(), 2);
		ReportService.getInstance().addReport(a.getUid(), a.getSkey(), "太卡了");
		us.reported(a.getUid(), b.getUid(), a.getSkey());
		assertTrue(backend.reports.contains(a.getUid() + ":【聊爱  】太卡了"));
		assertTrue(backend.reports.contains(a.getUid() + " suspects " + b.getUid()));
		assertFalse(us.changePhone(a.getUid(), a.getSkey(), b.getUid()).isError());
		assertEquals(b.getUid(), users(us.getMyChangePhone(a.getUid(), a.getSkey()).getResut()).get(0).getUid());
		assertEquals(a.getUid(), users(us.getMyChangePhone(b.getUid(), b.getSkey()).getResut()).get(0).getUid());
		String prize = us.askDraw(a.getUid(), a.getSkey()).getResut().toString();
		assertEquals("[\"" + prize + "\"]", us.askAward(a.getUid(), a.getSkey()).getResut().toString());
		assertEquals(100, us.saytohello(a.getUid(), b.getUid(), a.getSkey()).getResut());
		assertEquals(50, us.saytohello(b.getUid(), a.getUid(), b.getSkey()).getResut());
	}
}
