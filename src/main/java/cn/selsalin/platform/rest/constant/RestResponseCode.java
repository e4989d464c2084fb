/*
 * String return codes for REST responses, one for success and one for failure.
 */
package cn.selsalin.platform.rest.constant;

public interface RestResponseCode {

	/**
	 * Rest-返回码：成功
	 */
	public static final String CODE_SUCCESS = "0";

	/**
	 * Rest-返回码：失败
	 */
	public static final String CODE_FAILED = "1";
}
