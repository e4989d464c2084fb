/*
 * Holds the fields of a REST response: a code, a message, the raw result text, and the result
 * decoded as one bean or as a bean list. Fluent methods set fields and return the same object, so
 * a response is built by chaining calls. The failure helpers all go through failed(String), which
 * sets the failure code and message and replaces the bean with a fresh instance of the bean class.
 * Subclasses supply toResponseString, which turns these fields into the wire format.
 */
package cn.selsalin.platform.rest.io;

import cn.selsalin.platform.rest.constant.RestResponseCode;
import cn.selsalin.platform.rest.constant.RestResponseMessage;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 抽象response类
 * 
 * @param <T>
 */
public abstract class AbstractRestResponse<T> implements RestResponse<T> {
	/** code */
	private String code;
	/** message */
	private String message;
	/** result */
	private String result;
	/** 把result解析成Bean对象 */
	private T bean;
	/** 把result解析成Bean对象列表 */
	private List<T> beans;
	
	/**
	 * Used only by failed(String) to create an empty bean. It is null when the no-arg constructor
	 * was used, and then failures carry a null bean.
	 */
	private Class<T> beanClass;
	
	public AbstractRestResponse() {
		super();
	}

	public AbstractRestResponse(Class<T> clazz) {
		super();
		beanClass = clazz;
	}

	@Override
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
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

	public Class<T> getBeanClass() {
		return beanClass;
	}

	public void setBeanClass(Class<T> beanClass) {
		this.beanClass = beanClass;
	}
	
	/**
	 * The chaining methods return this typed as AbstractRestResponse, so a chain such as
	 * success().bean(x) loses the subclass type.
	 */
	public AbstractRestResponse<T> code(String code) {
		setCode(code);
		return this;
	}
	
	public AbstractRestResponse<T> message(String message) {
		setMessage(message);
		return this;
	}

	public AbstractRestResponse<T> bean(T t) {
		setBean(t);
		return this;
	}

	public AbstractRestResponse<T> beans(List<T> list) {
		setBeans(list);
		return this;
	}
	
	/**
	 * Creates an ArrayList only when beans is null; otherwise it appends to whatever list setBeans
	 * stored, so an unmodifiable list there throws on add.
	 */
	public AbstractRestResponse<T> addBean(T t) {
		if(getBeans() == null ){
			List<T> list = new ArrayList<T>();
			this.setBeans(list);
		}
		getBeans().add(t);
		return this;
	}
	
	/**
	 * Checks only the raw result string, not bean or beans; it is true for both null and "".
	 */
	public boolean isEmptyResult() {
		return StringUtils.isEmpty(getResult());
	}
	
	/**
	 * Sets only the code and message; any bean or beans already set are kept.
	 */
	public AbstractRestResponse<T> success() {
		return this.code(RestResponseCode.CODE_SUCCESS).message(RestResponseMessage.MSG_SUCCESS);
	}
	/**
	 * newInstance needs an accessible no-arg constructor. If it throws, the stack trace is printed
	 * and t stays null. Any bean set earlier is overwritten, but beans is left alone.
	 */
	public AbstractRestResponse<T> failed(String message) {
		T t = null;
		if(beanClass!=null){
			try {
				t = beanClass.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return this.bean(t).code(RestResponseCode.CODE_FAILED).message(message);
	}
	
	/**
	 * Each of the shortcuts below differs only in the message constant it passes to
	 * failed(String).
	 */
	public AbstractRestResponse<T> failed() {
		return this.failed(RestResponseMessage.MSG_FAILED);
	}

	public AbstractRestResponse<T> systemErr() {
		return this.failed(RestResponseMessage.MSG_SYSTEM_ERROR);
	}

	public AbstractRestResponse<T> opMissMatch() {
		return this.failed(RestResponseMessage.MSG_OP_MISMATCH);
	}

	public AbstractRestResponse<T> requestMalformed() {
		return this.failed(RestResponseMessage.MSG_REQUEST_MALFORMED);
	}

	public AbstractRestResponse<T> missOpenId() {
		return this.failed(RestResponseMessage.MSG_MISS_OPENID);
	}

	public AbstractRestResponse<T> wrongOpenId() {
		return this.failed(RestResponseMessage.MSG_WRONG_OPENID);
	}

}
