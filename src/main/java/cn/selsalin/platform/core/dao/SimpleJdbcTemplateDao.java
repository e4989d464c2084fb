/*
 * Abstract generic DAO over Spring JDBC that subclasses bind to an entity type T. T is read from
 * the subclass's generic superclass argument and used to map query rows to beans. SQL with "?"
 * markers goes through JdbcTemplate, taking varargs or a PreparedStatementSetter. SQL with ":name"
 * placeholders goes through NamedParameterJdbcTemplate, taking a Map or an object whose properties
 * supply the values. Both templates arrive through the autowired setters and must be set before
 * any operation runs; each update, call and query method catches any exception, logs it and
 * rethrows it wrapped in DaoException.
 */
package cn.selsalin.platform.core.dao;

import cn.selsalin.platform.util.ReflectionUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.CallableStatementCallback;
import org.springframework.jdbc.core.CallableStatementCreator;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;

/**
 * 采用spring jdbc template api的全面dao,
 */
public abstract class SimpleJdbcTemplateDao<T> {

	/**
	 * Built from getClass(), so log entries carry the concrete subclass name rather than this
	 * abstract class.
	 */
	protected Logger logger = LoggerFactory.getLogger(getClass());
	/** JdbcTemplate */
	private JdbcTemplate jdbcTemplate;
	/** 命名参数的JdbcTemplate */
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	/** 处理数据对象类型 */
	private Class<T> entityClass = ReflectionUtils.getSuperClassGenricType(getClass());
	/** 当前shcema */
	private String currentSchema;

	public NamedParameterJdbcTemplate getNamedParameterJdbcTemplate() {
		return namedParameterJdbcTemplate;
	}

	/**
	 * Injected by Spring; if left unset, the first named-parameter operation fails with a
	 * NullPointerException, which the catch blocks rethrow as DaoException.
	 */
	@Autowired
	public void setNamedParameterJdbcTemplate(NamedParameterJdbcTemplate namedParameterJdbcTemplate) {
		this.namedParameterJdbcTemplate = namedParameterJdbcTemplate;
	}

	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}

	@Autowired
	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/**
	 * Creates a fresh mapper on each call; overriding it changes row mapping for every query that
	 * takes no explicit RowMapper, since all of those pass entityClass here.
	 */
	protected RowMapper<T> resultBeanMapper(final Class<T> clazz) {
		return JdbcBeanPropertyRowMapper.newInstance(clazz);
	}

	/**
	 * bean信息一般用于 update insert 设置 SqlParameters 参数绑定 主要是注意参数的驼峰纠正
	 * 
	 * @param object
	 * @return
	 */
	protected SqlParameterSource paramBeanMapper(Object object) {
		// Lets each ":name" placeholder resolve against the object's bean property of the same
		// name; overriding it changes binding for every method that takes a parameter object.
		return new BeanPropertySqlParameterSource(object);
	}

	// ----------Update execute------------//

	public int update(String sql, final T entity) {
		// The -1 is never returned: the template's count either replaces it or the catch rethrows.
		int ret = -1;
		/*
		 * update a set a.xx = :xx where a.aa = :aa 采用具名参数的绑定时候，需要自己转换下具名参数
		 */
		try {
			// Returns the affected row count reported by the driver, with the entity's properties
			// filling the ":name" placeholders.
			ret = namedParameterJdbcTemplate.update(sql, paramBeanMapper(entity));
		} catch (Exception ex) {
			logger.error("execute update statement error", ex);
			// Every failure, including Spring's DataAccessException and plain runtime errors,
			// leaves as DaoException after logging.
			throw new DaoException(ex);
		}

		return ret;
	}

	/**
	 * Values bind to "?" markers in order, so params[0] fills the first marker.
	 */
	public int update(String sql, Object... params) {
		int ret = -1;
		/*
		 * update a set a.xx = ? where a.aa = ?
		 */
		try {
			ret = jdbcTemplate.update(sql, params);
		} catch (Exception ex) {
			logger.error("execute update statement error", ex);
			throw new DaoException(ex);
		}
		return ret;
	}

	public int update(String sql, Map<String, Object> params) {
		int ret = -1;
		/*
		 * update a set a.xx = :xx where a.aa = :aa
		 */
		try {
			// Each ":name" placeholder takes the map entry with that key.
			ret = namedParameterJdbcTemplate.update(sql, params);
		} catch (Exception ex) {
			logger.error("execute update statement error", ex);
			throw new DaoException(ex);
		}
		return ret;
	}

	/**
	 * The setter binds every marker itself; nothing else is bound here.
	 */
	public int update(String sql, PreparedStatementSetter setter) {
		int ret = -1;
		try {
			ret = jdbcTemplate.update(sql, setter);
		} catch (Exception ex) {
			logger.error("execute update statement error", ex);
			throw new DaoException(ex);
		}
		return ret;
	}

	/**
	 * 调用存储过程，参数均按string绑定
	 * 
	 * @param name
	 *            存储过程名
	 * @param params
	 *            存储过程参数的值
	 */
	public void call(final String name, final String... params) {
		// Builds a JDBC escape call with one "?" per value; for name "p" with two values the text
		// becomes "{CALL p(?,?)}".
		try {
			jdbcTemplate.execute(new CallableStatementCreator() {
				public CallableStatement createCallableStatement(Connection conn) throws SQLException {
					StringBuffer buf = new StringBuffer();
					buf.append("{CALL ");
					buf.append(name).append("(");
					for (int i = 0; i < params.length; i++) {
						buf.append("?,");
					}
					// 去掉最后一个逗号
					if (params.length > 0) {
						// With no values nothing was appended, so skipping the delete keeps "("
						// and yields "{CALL p()}".
						buf.delete(buf.length() - 1, buf.length());
					}
					buf.append(")}");
					// The procedure name goes into the call text as given; only the values are
					// bound as parameters.
					CallableStatement cs = conn.prepareCall(buf.toString());
					for (int i = 0; i < params.length; i++) {
						// JDBC parameter indexes start at 1, and every value is bound as a string,
						// leaving type conversion to the driver or database.
						cs.setString(i + 1, params[i]);
					}
					return cs;
				}
			}, new CallableStatementCallback<String>() {
				@Override
				public String doInCallableStatement(CallableStatement cs) throws SQLException, DataAccessException {
					// Result sets and out parameters are not read.
					cs.execute();
					// The callback's return value is discarded, since call() returns nothing.
					return null;
				}
			});
		} catch (Exception ex) {
			logger.error("execute call error", ex);
			throw new DaoException(ex);
		}

	}

	// -------------------Query execute--------------------//

	/**
	 * 获得原始格式的结果 list<T>
	 * 
	 * @param sql
	 * @param params
	 * @return
	 */
	public List<T> find(String sql, Object... params) {
		try {
			// Each row becomes a bean of the subclass's entity type through resultBeanMapper.
			return jdbcTemplate.query(sql, params, resultBeanMapper(entityClass));
		} catch (Exception ex) {
			logger.error("execute query error", ex);
			throw new DaoException(ex);
		}

	}

	public List<T> find(String sql, Map<String, Object> params) {
		try {
			return namedParameterJdbcTemplate.query(sql, params, resultBeanMapper(entityClass));
		} catch (Exception ex) {
			logger.error("execute query error", ex);
			throw new DaoException(ex);
		}

	}

	public List<T> find(String sql, T object) {
		try {
			// The object's properties fill the named parameters, while results are still mapped to
			// entityClass.
			return namedParameterJdbcTemplate.query(sql, paramBeanMapper(object), resultBeanMapper(entityClass));
		} catch (Exception ex) {
			logger.error("execute query error", ex);
			throw new DaoException(ex);
		}

	}

	// rowMapper 是单独的

	public List<T> find(String sql, RowMapper<T> rowMapper, Object... params) {
		try {
			// The caller's mapper replaces resultBeanMapper, so rows can be built into T in any
			// custom way.
			return jdbcTemplate.query(sql, params, rowMapper);
		} catch (Exception ex) {
			logger.error("execute query error", ex);
			throw new DaoException(ex);
		}

	}

	public List<T> find(String sql, RowMapper<T> rowMapper, T object) {
		try {
			// Combines bean-property binding for parameters with the caller's row mapping.
			return namedParameterJdbcTemplate.query(sql, paramBeanMapper(object), rowMapper);
		} catch (Exception ex) {
			logger.error("execute query error", ex);
			throw new DaoException(ex);
		}

	}

	public T findUnique(String sql, Object... params) {
		try {
			List<T> list = jdbcTemplate.query(sql, params, resultBeanMapper(entityClass));
			// No rows gives null rather than an exception; with several rows the first wins, so a
			// query returning 3 rows yields row 1 and no error.
			if (list == null || list.isEmpty()) {
				return null;
			}
			return list.get(0);
		} catch (Exception ex) {
			logger.error("execute query error", ex);
			throw new DaoException(ex);
		}

	}

	public T findUnique(String sql, T object) {
		try {
			List<T> list = namedParameterJdbcTemplate.query(sql, paramBeanMapper(object), resultBeanMapper(entityClass));
			if (list == null || list.isEmpty()) {
				return null;
			}
			return list.get(0);
		} catch (Exception ex) {
			logger.error("execute query error", ex);
			throw new DaoException(ex);
		}

	}

	public T findUnique(String sql, RowMapper<T> rowMapper, Object... params) {
		try {
			// Same first-row rule, but rows are built by the caller's mapper.
			List<T> list = jdbcTemplate.query(sql, params, rowMapper);
			if (list == null || list.isEmpty()) {
				return null;
			}
			return list.get(0);
		} catch (Exception ex) {
			logger.error("execute query error", ex);
			throw new DaoException(ex);
		}

	}

	public T findUnique(String sql, RowMapper<T> rowMapper, T object) {
		try {
			List<T> list = namedParameterJdbcTemplate.query(sql, paramBeanMapper(object), rowMapper);
			if (list == null || list.isEmpty()) {
				return null;
			}
			return list.get(0);
		} catch (Exception ex) {
			logger.error("execute query error", ex);
			throw new DaoException(ex);
		}

	}

	protected RowMapper<Long> getLongRowMapper() {
		return new RowMapper<Long>() {
			@Override
			public Long mapRow(ResultSet rs, int index) throws SQLException {
				
				// Reads only the first column as a long; by JDBC rules an SQL NULL reads as 0.
				return  rs.getLong(1);
			}
		};
	}

	public Long findCount(String sql, Object... params) {
		try {
			// Returns the first column of the first row; null comes back only when the query
			// yields no rows, so a COUNT query normally returns a number.
			List<Long> list = jdbcTemplate.query(sql, params, getLongRowMapper());
			if (list == null || list.isEmpty()) {
				return null;
			}
			return list.get(0);
		} catch (Exception ex) {
			logger.error("execute query error", ex);
			throw new DaoException(ex);
		}
	}

	public Long findCount(String sql, Map<String, Object> params) {
		try {
			// Map entries fill the named parameters; the same first-row, first-column rule
			// applies.
			List<Long> list = namedParameterJdbcTemplate.query(sql, params, getLongRowMapper());
			if (list == null || list.isEmpty()) {
				return null;
			}
			return list.get(0);
		} catch (Exception ex) {
			logger.error("execute query error", ex);
			throw new DaoException(ex);
		}
	}

	public Long findCount(String sql, T object) {
		try {
			List<Long> list = namedParameterJdbcTemplate.query(sql, paramBeanMapper(object), getLongRowMapper());
			if (list == null || list.isEmpty()) {
				return null;
			}
			return list.get(0);
		} catch (Exception ex) {
			logger.error("execute query error", ex);
			throw new DaoException(ex);
		}
	}

	/**
	 * A call with only SQL picks this overload over the varargs one, because Java prefers a
	 * non-varargs match.
	 */
	public List<Map<String, Object>> queryForList(String sql) {
		try {
			// Each row becomes a Map from column label to value.
			return jdbcTemplate.queryForList(sql);
		} catch (Exception ex) {
			logger.error("execute queryForList error", ex);
			throw new DaoException(ex);
		}

	}

	public List<Map<String, Object>> queryForList(String sql, Object... params) {
		try {
			return jdbcTemplate.queryForList(sql, params);
		} catch (Exception ex) {
			logger.error("execute queryForList error", ex);
			throw new DaoException(ex);
		}
	}

	public List<Map<String, Object>> queryForList(String sql, Map<String, Object> params) {
		try {
			// Map keys supply the ":name" values, and rows come back as column-to-value maps.
			return namedParameterJdbcTemplate.queryForList(sql, params);
		} catch (Exception ex) {
			logger.error("execute queryForList error", ex);
			throw new DaoException(ex);
		}
	}

	public <X> List<X> queryForList(String sql, Map<String, Object> params, RowMapper<?> rowMapper) {
		try {
			// The cast is unchecked: X must match what rowMapper produces, or a ClassCastException
			// appears where the caller reads elements.
			return (List<X>) namedParameterJdbcTemplate.query(sql, params, rowMapper);
		} catch (Exception ex) {
			logger.error("execute queryForList error", ex);
			throw new DaoException(ex);
		}
	}

}
