/*
 * Unchecked exception that carries a lower-level failure as its cause.
 */
package cn.selsalin.platform.core.dao;

/**
 * 数据访问异常，包装底层异常
 */
public class DaoException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DaoException(Throwable cause) {
		super(cause);
	}

}
