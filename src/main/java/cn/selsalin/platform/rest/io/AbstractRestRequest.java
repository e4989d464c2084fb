/*
 * Base request carrying an operation name, a millisecond timestamp, an open id, the raw params
 * text and those params parsed either as one bean or as a list. Parsers fill it through the
 * setters, while op, time and bean return this so that a request can be built in one chain, as in
 * request.op("say").time().bean(item).
 */
package cn.selsalin.platform.rest.io;

import java.util.List;

/**
 * 抽象request类
 * 
 * @param <T>
 */
public abstract class AbstractRestRequest<T> implements RestRequest<T> {
	/** 操作类型 */
	private String op;
	/** 请求时间（毫秒） */
	private Long time;
	/** 微信号 */
	private String openId;
	/** params */
	private String params;
	/** 把params解析成Bean对象 */
	private T bean;
	/** 把params解析成Bean对象列表 */
	private List<T> beans;

	@Override
	public String getOp() {
		return op;
	}

	public void setOp(String op) {
		this.op = op;
	}

	@Override
	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	@Override
	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	@Override
	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	@Override
	public T getBean() {
		return bean;
	}

	public void setBean(T bean) {
		this.bean = bean;
	}

	@Override
	public List<T> getBeans() {
		return beans;
	}

	public void setBeans(List<T> beans) {
		this.beans = beans;
	}

	public AbstractRestRequest<T> op(String op) {
		setOp(op);
		return this;
	}

	/**
	 * 设置请求时间为当前时间（毫秒）
	 */
	public AbstractRestRequest<T> time() {
		// Reads the wall clock, so two requests built within the same millisecond get the same
		// time.
		setTime(System.currentTimeMillis());
		return this;
	}

	public AbstractRestRequest<T> bean(T t) {
		setBean(t);
		return this;
	}

}
