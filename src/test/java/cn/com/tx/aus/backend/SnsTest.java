/*
 * Checks that reports, phone exchanges, draws and greetings reach the backend replacement and are
 * read back from both sides.
 */
package cn.com.tx.aus.backend;

import static org.junit.Assert.*;

import cn.com.tx.aus.dao.domain.UserDo;
import cn.com.tx.aus.service.ReportService;
import cn.com.tx.aus.service.UserService;
import cn.com.tx.aus.util.JsonUtil;
import java.util.List;
import org.junit.Test;

public class SnsTest extends BackendCase {
	private final UserService us = UserService.getInstance();

	private static List<UserDo> users(Object json) {
		return JsonUtil.Json2List(json.toString(), UserDo.class);
	}

	@Test
	public void reportsExchangesDrawsAndHelloAreStored() {
		UserDo a = register(), b = register();
		backend.giveVip(b.getUid(), 2);
		ReportService.getInstance().addReport(a.getUid(), a.getSkey(), "太卡了");
		us.reported(a.getUid(), b.getUid(), a.getSkey());
		// addReport sends the text after a bracketed tag, and reported stores a "suspects" line.
		assertTrue(backend.reports.contains(a.getUid() + ":【聊爱  】太卡了"));
		assertTrue(backend.reports.contains(a.getUid() + " suspects " + b.getUid()));
		assertFalse(us.changePhone(a.getUid(), a.getSkey(), b.getUid()).isError());
		assertEquals(b.getUid(), users(us.getMyChangePhone(a.getUid(), a.getSkey()).getResut()).get(0).getUid());
		// An exchange is listed for both users, each seeing the other.
		assertEquals(a.getUid(), users(us.getMyChangePhone(b.getUid(), b.getSkey()).getResut()).get(0).getUid());
		String prize = us.askDraw(a.getUid(), a.getSkey()).getResut().toString();
		// askAward lists, as a JSON array, the single prize that askDraw returned.
		assertEquals("[\"" + prize + "\"]", us.askAward(a.getUid(), a.getSkey()).getResut().toString());
		// The same greeting call answers 100 when a sends it and 50 when b, made SVIP above, sends
		// it.
		assertEquals(100, us.saytohello(a.getUid(), b.getUid(), a.getSkey()).getResut());
		assertEquals(50, us.saytohello(b.getUid(), a.getUid(), b.getSkey()).getResut());
	}
}
