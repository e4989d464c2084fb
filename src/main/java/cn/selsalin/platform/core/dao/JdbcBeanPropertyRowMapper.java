/*
 * Row mapper that fills a new bean of the given class from each result row through Spring's
 * BeanPropertyRowMapper; newInstance is a typed factory shortcut.
 */
package cn.selsalin.platform.core.dao;

import org.springframework.jdbc.core.BeanPropertyRowMapper;

/**
 * 把结果列映射到Bean属性，如 user_name 到 userName
 * 
 * @param <T>
 */
public class JdbcBeanPropertyRowMapper<T> extends BeanPropertyRowMapper<T> {

	public JdbcBeanPropertyRowMapper(Class<T> mappedClass) {
		super(mappedClass);
	}

	public static <T> JdbcBeanPropertyRowMapper<T> newInstance(Class<T> mappedClass) {
		return new JdbcBeanPropertyRowMapper<T>(mappedClass);
	}

}
