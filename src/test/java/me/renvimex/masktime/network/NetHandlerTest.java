/*
 * Checks that a mobile login sent through NetHandler reaches the back end as a POST to /login with
 * the phone, the password as MD5.GetMD5Code gives it, and the platform, language and version
 * headers.
 */
package me.renvimex.masktime.network;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Locale;

import backend.BackendServer;
import me.renvimex.masktime.AppTestBase;
import me.renvimex.masktime.utils.MD5;

import org.junit.Test;

public class NetHandlerTest extends AppTestBase {

	@Test
	public void formPostReachesTheBackEndWithItsFieldsAndHeaders() {
		// The app's own start-up (MainApp) has filled the headers.
		INetHandler net = NetHandler_.getInstance_(app);
		net.postLoginByMobile("13800000000", MD5.GetMD5Code("secret1"));

		List<BackendServer.Request> requests = server.requests();
		// The server records every request in order, so the login is the last entry.
		BackendServer.Request login = requests.get(requests.size() - 1);
		assertEquals("POST", login.method);
		assertEquals("/login", login.path);
		assertEquals("13800000000", login.params.get("telephone"));
		assertEquals(MD5.GetMD5Code("secret1"), login.params.get("password"));
		assertEquals("android", login.headers.get("platform"));
		assertEquals(Locale.getDefault().toString(), login.headers.get("language"));
		assertEquals("1.0", login.headers.get("version"));
	}
}
