/*
 * Spring configuration that runs this library's web pieces on embedded Tomcat. A WebSocket text is
 * parsed into a request for Message; a say request is stored through MessageDao and then pushed to
 * every connected user. A POST to /messages/query goes through BaseController, which calls
 * onPrepareQueryData to fill a Page from the same table. The data lives in a named in-memory H2
 * database that outlives single connections, so other code in the same JVM can open it by
 * DATABASE_URL.
 */
package cn.selsalin.platform.example;

import cn.selsalin.platform.core.dao.SimpleJdbcTemplateDao;
import cn.selsalin.platform.core.mybatis.Page;
import cn.selsalin.platform.core.web.BaseController;
import cn.selsalin.platform.rest.io.RestRequest;
import cn.selsalin.platform.rest.io.json.JSONRestRequest;
import cn.selsalin.platform.web.socket.WebSocketClientHandler;
import cn.selsalin.platform.web.socket.WebSocketHandler;
import cn.selsalin.platform.web.socket.WebSocketHandlerFactory;

import com.alibaba.fastjson.support.spring.FastJsonHttpMessageConverter;

import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.websocket.server.WsSci;
import org.h2.Driver;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.SimpleDriverDataSource;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.springframework.web.socket.config.annotation.EnableWebSocket;
import org.springframework.web.socket.config.annotation.WebSocketConfigurer;
import org.springframework.web.socket.config.annotation.WebSocketHandlerRegistry;

/**
 * 示例：嵌入式Tomcat上的Spring MVC与Spring WebSocket，承载本库的Web功能。
 * <p>
 * WebSocket：/ws?username=NAME，op为say的请求存库后广播给所有人；分页查询：POST /messages/query
 */
@Configuration
@EnableWebMvc
@EnableWebSocket
public class Example implements WebMvcConfigurer, WebSocketConfigurer {

	/** H2内存数据库 */
	public static final String DATABASE_URL = "jdbc:h2:mem:example;DB_CLOSE_DELAY=-1";

	/** 消息 */
	public static class Message {
		/**
		 * Filled by the bean row mapper from user_name and content; id is not mapped.
		 */
		private String userName;
		private String content;

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}

	public static class MessageDao extends SimpleJdbcTemplateDao<Message> {
	}

	@Controller
	@RequestMapping("/messages")
	public static class MessageController extends BaseController {
		@Autowired
		private MessageDao messageDao;

		@Override
		protected void onPrepareQueryData(Page page, HttpServletRequest request) throws Exception {
			// The total covers every row in the table, not just the page.
			page.setTotalCount(messageDao.findCount("select count(*) from message"));
			// The offset is (pageNo - 1) * pageSize; for page 2 with size 1 that gives limit 1
			// offset 1, the second row by id.
			page.setResult(messageDao.find("select * from message order by id limit ? offset ?", page.getPageSize(),
					(page.getPageNo() - 1) * page.getPageSize()));
		}
	}

	@Bean
	public DataSource dataSource() {
		// A new connection per use; the database stays alive through DB_CLOSE_DELAY=-1.
		return new SimpleDriverDataSource(new Driver(), DATABASE_URL);
	}

	@Bean
	public JdbcTemplate jdbcTemplate() {
		// Inside a @Configuration class this call returns the dataSource singleton. The table is
		// created when this bean is built, and "if not exists" lets a second context in the same
		// JVM reuse the surviving table.
		JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource());
		jdbcTemplate.execute("create table if not exists message(id int auto_increment primary key, "
				+ "user_name varchar(50), content varchar(500))");
		return jdbcTemplate;
	}

	@Bean
	public NamedParameterJdbcTemplate namedParameterJdbcTemplate() {
		return new NamedParameterJdbcTemplate(dataSource());
	}

	@Bean
	public MessageDao messageDao() {
		return new MessageDao();
	}

	@Override
	public void configureMessageConverters(List<HttpMessageConverter<?>> converters) {
		FastJsonHttpMessageConverter converter = new FastJsonHttpMessageConverter();
		// Adding a converter here stops Spring from registering its default converters, so JSON
		// replies are written by fastjson.
		converter.setSupportedMediaTypes(Collections.singletonList(MediaType.APPLICATION_JSON));
		converters.add(converter);
	}

	@Override
	public void registerWebSocketHandlers(WebSocketHandlerRegistry registry) {
		// The same singleton as the messageDao bean, kept final for use in the inner class.
		final MessageDao messageDao = messageDao();
		// Registered under the name example, which is how ExampleTest looks the handler up.
		WebSocketHandler handler = WebSocketHandlerFactory.createJSONWebSocketHandler("example");
		handler.addWebSocketClientHandler(new WebSocketClientHandler() {
			@Override
			public void handleTextMessage(WebSocketHandler handler, String from, String text) {
				RestRequest<Message> request = JSONRestRequest.Parser.parse(text, Message.class);
				// parse gives null for text that is not a valid request, so bad input is dropped
				// quietly.
				if (request != null && "say".equals(request.getOp())) {
					Message message = request.getBean();
					// The stored and broadcast user name comes from the sender's connection, not
					// from the JSON.
					message.setUserName(from);
					messageDao.update("insert into message(user_name, content) values(:userName, :content)", message);
					// ExampleTest expects every connected user, the sender included, to receive
					// this.
					WebSocketHandlerFactory.sendTextMessages("say", message);
				}
			}
		});
		// The handler is also the handshake interceptor; ExampleTest expects a handshake without a
		// username to fail.
		registry.addHandler(handler, "/ws").addInterceptors(handler);
	}

	/**
	 * 启动嵌入式Tomcat，端口为0时任选空闲端口
	 */
	public static Tomcat start(int port) throws Exception {
		Tomcat tomcat = new Tomcat();
		// Port 0 lets the system choose a free port; ExampleTest reads the real one from the
		// connector.
		tomcat.setPort(port);
		// getConnector creates the default connector, without which Tomcat would not listen.
		tomcat.getConnector();
		Context context = tomcat.addContext("", null);
		// WsSci installs the WebSocket server container that the /ws endpoint needs.
		context.addServletContainerInitializer(new WsSci(), null);
		AnnotationConfigWebApplicationContext applicationContext = new AnnotationConfigWebApplicationContext();
		applicationContext.register(Example.class);
		// Load on startup 1 starts the Spring context during tomcat.start, so /ws and /messages
		// are ready before the first request.
		Tomcat.addServlet(context, "dispatcher", new DispatcherServlet(applicationContext)).setLoadOnStartup(1);
		context.addServletMappingDecoded("/", "dispatcher");
		tomcat.start();
		return tomcat;
	}

	public static void main(String[] args) throws Exception {
		// The port comes from the system property port, 8080 if unset; await blocks until the
		// server is shut down.
		start(Integer.getInteger("port", 8080)).getServer().await();
	}

}
