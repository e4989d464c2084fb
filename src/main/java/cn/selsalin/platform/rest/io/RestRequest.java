package cn.selsalin.platform.rest.io;

import java.util.List;

/**
 * 接口请求参数类
 * <p>
 * 抽象接口请求参数，该类可以作为独立的Request对象，如果请求中包含Body对象，那么需要以泛型的方式继承该类
 * 
 * @param <T>
 * 
 */
public interface RestRequest<T> {

	String getOp();

	Long getTime();

	String getOpenId();

	/** 请求参数对象 */
	String getParams();

	/** 请求参数对象 */
	T getBean();

	/** 请求参数列表 */
	List<T> getBeans();

	/**
	 * Wire form of the request; JSONRestRequest writes op, openid, time and params.
	 */
	String toRequestString();
}
