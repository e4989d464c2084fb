/*
 * Constant message texts for REST responses: generic success and failure, a system error, two
 * checks on an account identifier, an operation-type mismatch and a malformed request.
 */
package cn.selsalin.platform.rest.constant;

public interface RestResponseMessage {

	/**
	 * Rest-返回信息：成功
	 */
	public static final String MSG_SUCCESS = "操作成功";

	/**
	 * Rest-返回信息：失败
	 */
	public static final String MSG_FAILED = "操作失败";

	/**
	 * Rest-返回信息：系统错误
	 */
	public static final String MSG_SYSTEM_ERROR = "系统错误，请联系管理员";

	/**
	 * Rest-返回信息：缺少微信号
	 */
	public static final String MSG_MISS_OPENID = "微信号不能为空";

	/**
	 * Rest-返回信息：错误的微信号
	 */
	public static final String MSG_WRONG_OPENID = "错误的微信号";

	/**
	 * Rest-返回信息：操作类型不匹配
	 */
	public static final String MSG_OP_MISMATCH = "操作类型不匹配";

	/**
	 * Rest-返回信息：请求格式错误
	 */
	public static final String MSG_REQUEST_MALFORMED = "请求格式错误";
}
