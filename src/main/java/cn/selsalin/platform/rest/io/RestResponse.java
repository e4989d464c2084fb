package cn.selsalin.platform.rest.io;

import java.util.List;

/**
 * 接口响应结果类
 * <p>
 * 该类必须按泛型的方式继承
 * 
 * @param <T>
 */
public interface RestResponse<T> {
	/** code */
	String getCode();
	/** message */
	String getMessage();
	/** result */
	String getResult();
	/** 把result解析成Bean对象 */
	T getBean();
	/** 把result解析成Bean对象列表 */
	List<T> getBeans();
	
	/**
	 * JSONRestResponse writes code, message and result here.
	 */
	String toResponseString();

	boolean isEmptyResult();

}
