/*
 * Runs Example on a free port once for the whole class and drives it with real WebSocket and HTTP
 * clients. The server, the H2 database and the handler's users map are shared by all tests, so
 * each test connects with its own user names. Connects and closes finish on the server side after
 * the client call returns, so the helpers poll the users map until the expected state appears.
 */
package cn.selsalin.platform.web.socket;

import static org.junit.Assert.*;

import cn.selsalin.platform.example.Example;
import cn.selsalin.platform.rest.io.RestRequest;
import cn.selsalin.platform.rest.io.json.JSONRestRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.util.StreamUtils;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.handler.TextWebSocketHandler;

/**
 * 通过示例服务器测试Web功能；放在本包中，以便等待处理器登记或移除用户（users）
 */
public class ExampleTest {

	private static Tomcat tomcat;
	private static int port;
	/**
	 * A second data source to the same URL; it reaches the server's data because both run in one
	 * JVM and the database outlives its connections.
	 */
	private static JdbcTemplate db = new JdbcTemplate(new DriverManagerDataSource(Example.DATABASE_URL));

	static class Inbox extends TextWebSocketHandler {
		final BlockingQueue<String> texts = new LinkedBlockingQueue<String>();

		@Override
		protected void handleTextMessage(WebSocketSession session, TextMessage message) {
			texts.add(message.getPayload());
		}

		RestRequest<Example.Message> next() throws InterruptedException {
			// Waits up to five seconds for the next text and parses it as a request carrying a
			// Message.
			return JSONRestRequest.Parser.parse(texts.poll(5, TimeUnit.SECONDS), Example.Message.class);
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		tomcat = Example.start(0);
		port = tomcat.getConnector().getLocalPort();
	}

	@AfterClass
	public static void stop() throws Exception {
		tomcat.stop();
		tomcat.destroy();
	}

	private static WebSocketSession handshake(String query, Inbox inbox) throws Exception {
		return new StandardWebSocketClient().doHandshake(inbox, "ws://localhost:" + port + "/ws" + query).get(5,
				TimeUnit.SECONDS);
	}

	/** 连接并等待服务端登记该用户 */
	private static WebSocketSession connect(String name, Inbox inbox) throws Exception {
		WebSocketSession session = handshake("?username=" + name, inbox);
		awaitUser(name, true);
		return session;
	}

	private static void awaitUser(String name, boolean present) throws InterruptedException {
		AbstractWebSocketHandler handler = (AbstractWebSocketHandler) WebSocketHandlerFactory.getWebSocketHandler("example");
		// Polls at most 500 times at 10 ms, about five seconds; the assertion after the loop fails
		// if the state never arrived.
		for (int i = 0; i < 500 && handler.users.containsKey(name) != present; i++) {
			Thread.sleep(10);
		}
		assertEquals(present, handler.users.containsKey(name));
	}

	@Test
	public void sayIsStoredAndBroadcast() throws Exception {
		Inbox alice = new Inbox(), bob = new Inbox();
		WebSocketSession aliceSession = connect("alice", alice);
		connect("bob", bob);

		// The invalid text is dropped by the server, so each inbox's first message is the say
		// broadcast.
		aliceSession.sendMessage(new TextMessage("not json"));
		aliceSession.sendMessage(new TextMessage("{\"op\":\"say\",\"time\":1,\"params\":{\"content\":\"hi\"}}"));
		for (Inbox inbox : new Inbox[] { alice, bob }) {
			RestRequest<Example.Message> request = inbox.next();
			assertEquals("say", request.getOp());
			// The sent JSON has no userName; the server fills it from the connection.
			assertEquals("alice", request.getBean().getUserName());
			assertEquals("hi", request.getBean().getContent());
		}
		// Counts only alice's rows, because other tests also write to the message table.
		assertEquals(Integer.valueOf(1), db.queryForObject("select count(*) from message where user_name = 'alice'", Integer.class));
	}

	@Test
	public void clientWithoutNameIsRefused() throws Exception {
		try {
			// The refused handshake makes the future fail, which get reports as
			// ExecutionException.
			handshake("", new Inbox());
			fail("handshake without username accepted");
		} catch (ExecutionException expected) {
		}
	}

	@Test
	public void sendToOneUserAndNobodyAfterClose() throws Exception {
		Inbox carol = new Inbox(), dave = new Inbox();
		WebSocketSession carolSession = connect("carol", carol);
		connect("dave", dave);
		Example.Message message = new Example.Message();
		message.setContent("only carol");

		WebSocketHandlerFactory.sendTextMessage("example", "carol", "note", message);
		assertEquals("only carol", carol.next().getBean().getContent());
		// dave must receive nothing within 300 ms.
		assertNull(dave.texts.poll(300, TimeUnit.MILLISECONDS));

		carolSession.close();
		// Waits for the server to drop carol before sending again, so the second send targets
		// nobody.
		awaitUser("carol", false);
		WebSocketHandlerFactory.sendTextMessage("example", "carol", "note", message);
		assertNull(carol.texts.poll(300, TimeUnit.MILLISECONDS));
		assertNull(dave.texts.poll(300, TimeUnit.MILLISECONDS));
	}

	@Test
	public void reconnectedUserKeepsNewerSession() throws Exception {
		AbstractWebSocketHandler handler = (AbstractWebSocketHandler) WebSocketHandlerFactory.getWebSocketHandler("example");
		WebSocketSession firstTab = connect("frank", new Inbox());
		WebSocketSession older = handler.users.get("frank");
		Inbox secondTab = new Inbox();
		handshake("?username=frank", secondTab);
		// A second handshake under the same name replaces the map entry; this waits until it does.
		for (int i = 0; i < 500 && handler.users.get("frank") == older; i++) {
			Thread.sleep(10);
		}
		firstTab.close();
		// Waits for the older session to close, then sleeps 200 ms so the server can finish
		// handling the close.
		for (int i = 0; i < 500 && older.isOpen(); i++) {
			Thread.sleep(10);
		}
		Thread.sleep(200);
		Example.Message message = new Example.Message();
		message.setContent("second tab");
		WebSocketHandlerFactory.sendTextMessage("example", "frank", "note", message);
		// The message must still reach the newer session, so closing the older one did not remove
		// the newer entry.
		assertEquals("second tab", secondTab.next().getBean().getContent());
	}

	@Test
	public void registryLooksUpAndRemovesByName() {
		WebSocketHandler handler = WebSocketHandlerFactory.createJSONWebSocketHandler("other");
		assertSame(handler, WebSocketHandlerFactory.getWebSocketHandler("other"));
		// Removing returns the handler, and later lookups give null.
		assertSame(handler, WebSocketHandlerFactory.removeWebSocketHandler("other"));
		assertNull(WebSocketHandlerFactory.getWebSocketHandler("other"));
	}

	private static JSONObject query(String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + "/messages/query")
				.openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		// The body is a form string such as page=2&rows=1; the reply is parsed as a JSON object
		// with total and rows.
		connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		return JSON.parseObject(StreamUtils.copyToString(connection.getInputStream(), StandardCharsets.UTF_8));
	}

	@Test
	public void pagedQuery() throws Exception {
		db.update("insert into message(user_name, content) values('eve', 'first'), ('eve', 'second')");
		// Other tests add rows too, so the expected values are read from the database rather than
		// fixed.
		long count = db.queryForObject("select count(*) from message", Long.class);

		JSONObject second = query("page=2&rows=1");
		assertEquals(count, second.getLongValue("total"));
		assertEquals(1, second.getJSONArray("rows").size());
		// Page 2 with 1 row means offset 1, the second row by id.
		assertEquals(db.queryForObject("select content from message order by id limit 1 offset 1", String.class),
				second.getJSONArray("rows").getJSONObject(0).getString("content"));

		// A non-numeric page must still return min(count, 10) rows.
		assertEquals(Math.min(count, 10), query("page=x").getJSONArray("rows").size());
	}
}
