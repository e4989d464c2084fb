/*
 * Exercises SimpleJdbcTemplateDao against an in-memory H2 database built by a small Spring
 * context. setUp creates the users table and registers addUser as an H2 procedure; then each test
 * writes and reads through the DAO. All tests share one table, so each uses its own ids (1, 2, 3,
 * 10), and none depends on run order.
 */
package cn.selsalin.platform.core.dao;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class SimpleJdbcTemplateDaoTest {

	/**
	 * Bean whose properties id and userName match the columns id and user_name.
	 */
	public static class User {
		private Integer id;
		private String userName;

		public User() {
		}

		public User(Integer id, String userName) {
			this.id = id;
			this.userName = userName;
		}

		public Integer getId() {
			return id;
		}

		public void setId(Integer id) {
			this.id = id;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}
	}

	/**
	 * Empty subclass; its type argument User is the bean type that find and findUnique hand back.
	 */
	public static class UserDao extends SimpleJdbcTemplateDao<User> {
	}

	@Configuration
	static class Config {
		@Bean
		public DataSource dataSource() {
			// DriverManagerDataSource opens a new connection per use; DB_CLOSE_DELAY=-1 keeps the
			// in-memory database alive after each connection closes, so the table survives between
			// calls.
			return new DriverManagerDataSource("jdbc:h2:mem:dao;DB_CLOSE_DELAY=-1");
		}

		@Bean
		public JdbcTemplate jdbcTemplate(DataSource dataSource) {
			return new JdbcTemplate(dataSource);
		}

		@Bean
		public NamedParameterJdbcTemplate namedParameterJdbcTemplate(DataSource dataSource) {
			return new NamedParameterJdbcTemplate(dataSource);
		}

		@Bean
		public UserDao userDao() {
			return new UserDao();
		}
	}

	private static AnnotationConfigApplicationContext context;
	private static UserDao dao;

	/** 存储过程：H2 以 CREATE ALIAS 调用 */
	public static void addUser(Connection conn, String id, String name) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("insert into users(id, user_name) values(?, ?)");
		ps.setInt(1, Integer.parseInt(id));
		ps.setString(2, name);
		ps.executeUpdate();
		ps.close();
	}

	@BeforeClass
	public static void setUp() {
		context = new AnnotationConfigApplicationContext(Config.class);
		dao = context.getBean(UserDao.class);
		dao.update("create table users(id int primary key, user_name varchar(50))");
		// The alias names this class's static addUser by its full class name, which is the form H2
		// expects for a Java method.
		dao.update("create alias add_user for \"" + SimpleJdbcTemplateDaoTest.class.getName() + ".addUser\"");
	}

	@AfterClass
	public static void tearDown() {
		context.close();
	}

	@Test
	public void updateFindAndCount() {
		// One insert for each parameter style: named parameters read from bean properties,
		// positional varargs, and named parameters from a map.
		assertEquals(1, dao.update("insert into users(id, user_name) values(:id, :userName)", new User(1, "bean")));
		assertEquals(1, dao.update("insert into users(id, user_name) values(?, ?)", 2, "positional"));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", 3);
		params.put("name", "map");
		assertEquals(1, dao.update("insert into users(id, user_name) values(:id, :name)", params));

		assertEquals("positional", dao.find("select * from users where id = ?", 2).get(0).getUserName());
		assertEquals("map", dao.findUnique("select * from users where id = ?", 3).getUserName());
		// A missing row gives null rather than an exception.
		assertNull(dao.findUnique("select * from users where id = ?", 99));
		assertEquals(Long.valueOf(1), dao.findCount("select count(*) from users where user_name = ?", "bean"));
		// H2 upper-cases unquoted identifiers, so the column key is USER_NAME.
		assertEquals("bean", dao.queryForList("select user_name from users where id = 1").get(0).get("USER_NAME"));
	}

	@Test
	public void callRunsStoredProcedure() {
		// Goes through the add_user alias registered in setUp, so the row is written by addUser.
		dao.call("add_user", "10", "called");
		assertEquals("called", dao.findUnique("select * from users where id = ?", 10).getUserName());
	}

	@Test
	public void badStatementsGiveDaoException() {
		try {
			dao.update("insert into no_such_table values(?)", 1);
			fail("bad update accepted");
		} catch (DaoException expected) {
		}
		try {
			dao.call("no_such_procedure", "1");
			fail("bad call accepted");
		} catch (DaoException expected) {
		}
	}
}
