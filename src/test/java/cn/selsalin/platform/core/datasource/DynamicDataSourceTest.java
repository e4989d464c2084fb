/*
 * Checks that DynamicDataSource picks its target by the key in DBContextHolder. Two in-memory
 * databases each hold one row naming themselves, so the query result shows which database
 * answered.
 */
package cn.selsalin.platform.core.datasource;

import static org.junit.Assert.*;

import cn.selsalin.platform.core.holder.DBContextHolder;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class DynamicDataSourceTest {

	private static DriverManagerDataSource database(String name) {
		DriverManagerDataSource dataSource = new DriverManagerDataSource("jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1");
		JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);
		jdbcTemplate.execute("create table db(name varchar(10))");
		jdbcTemplate.update("insert into db values(?)", name);
		return dataSource;
	}

	@Test
	public void routesByContextKeyAndFallsBackToDefault() {
		DynamicDataSource dataSource = new DynamicDataSource();
		Map<Object, Object> targets = new HashMap<Object, Object>();
		targets.put("first", database("first"));
		targets.put("second", database("second"));
		// The map keys are the strings later passed to setDBType.
		dataSource.setTargetDataSources(targets);
		dataSource.setDefaultTargetDataSource(targets.get("first"));
		// Called by hand because no Spring container builds this data source.
		dataSource.afterPropertiesSet();
		JdbcTemplate jdbcTemplate = new JdbcTemplate(dataSource);

		DBContextHolder.setDBType("second");
		try {
			assertEquals("second", jdbcTemplate.queryForObject("select name from db", String.class));
		} finally {
			DBContextHolder.clearDBType();
		}
		// With no key set, the default target, first, answers.
		assertEquals("first", jdbcTemplate.queryForObject("select name from db", String.class));
	}
}
