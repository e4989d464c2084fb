/*
 * Keeps one data source key per thread; a caller sets it before database work and must clear it
 * afterwards, or later work on the same thread keeps the key.
 */
package cn.selsalin.platform.core.holder;

/**
 * 当前线程的数据源key，DynamicDataSource据此选择目标数据源
 */
public final class DBContextHolder {

	private static final ThreadLocal<String> contextHolder = new ThreadLocal<String>();

	public static void setDBType(String dbType) {
		contextHolder.set(dbType);
	}

	public static String getDBType() {
		return contextHolder.get();
	}

	/**
	 * 清除key，之后使用默认数据源
	 */
	public static void clearDBType() {
		contextHolder.remove();
	}

}
