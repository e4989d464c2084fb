/*
 * Writes a request as a JSON object with op, openid, time and params, and reads such text back.
 * Builder returns an empty instance that callers fill through the setters. Parser checks for the
 * required keys, copies the header fields, and decodes params into either a bean list or a single
 * bean of the given class. Both directions use the KEY_ constants, so changing one changes the
 * format on both sides.
 */
package cn.selsalin.platform.rest.io.json;

import cn.selsalin.platform.rest.io.AbstractRestRequest;
import cn.selsalin.platform.rest.io.RestRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JSON格式的请求报文
 * 
 * @param <T>
 */

public class JSONRestRequest<T> extends AbstractRestRequest<T> {

	/**
	 * JSON field names shared by toRequestString and Parser.
	 */
	public static final String KEY_OP = "op";
	public static final String KEY_OPENID = "openid";
	public static final String KEY_TIME = "time";
	public static final String KEY_PARAMS = "params";
	public static final String VALUE_EMPTY = "";

	/**
	 * Private, so instances come only from Builder or Parser.
	 */
	private JSONRestRequest() {
	}

	@Override
	public String toRequestString() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(KEY_OP, getOp());
		jsonObject.put(KEY_OPENID, getOpenId());
		jsonObject.put(KEY_TIME, getTime());
		// A bean takes precedence when both bean and beans are set. With neither, params is
		// written as "" rather than left out, so Parser's presence check still passes on this
		// output.
		if (getBean() == null && getBeans() == null) {
			jsonObject.put(KEY_PARAMS, VALUE_EMPTY);
		}
		else if (getBean() != null) {
			jsonObject.put(KEY_PARAMS, JSON.toJSON(getBean()));
		}
		else {
			jsonObject.put(KEY_PARAMS, JSON.toJSON(getBeans()));
		}
		return jsonObject.toJSONString();
	}

	public static class Builder {
		private static final Logger logger = LoggerFactory.getLogger(Parser.class);
		/**
		 * clazz is used only in the log message; it fixes T for the caller.
		 */
		public static final <T> JSONRestRequest<T> build(Class<T> clazz) {
			logger.debug("new JSONRestRequest instance for class: " + clazz.getName());
			return new JSONRestRequest<T>();
		}
	}

	public static class Parser {
		private static final Logger logger = LoggerFactory.getLogger(Parser.class);

		/**
		 * Any exception, including a missing key, is logged and turned into a null return, so
		 * callers must check for null.
		 */
		public static final <T> RestRequest<T> parse(String content, Class<T> clazz) {
			try {
				JSONObject jsonObject = JSON.parseObject(content);
				// Op, time and params must be present; openid is read but not checked, so a request
				// without it parses with no openId.
				if (!jsonObject.containsKey(KEY_OP))
					throw new IllegalArgumentException("参数错误，缺少：" + KEY_OP);
				if (!jsonObject.containsKey(KEY_TIME))
					throw new IllegalArgumentException("参数错误，缺少：" + KEY_TIME);
				if (!jsonObject.containsKey(KEY_PARAMS))
					throw new IllegalArgumentException("参数错误，缺少：" + KEY_PARAMS);

				JSONRestRequest<T> request = new JSONRestRequest<T>();
				request.setOp(jsonObject.getString(KEY_OP));
				request.setTime(jsonObject.getLong(KEY_TIME));
				request.setOpenId(jsonObject.getString(KEY_OPENID));
				// When params holds an object or array, getString returns its JSON text, which is
				// then parsed a second time below.
				String params = jsonObject.getString(KEY_PARAMS);
				request.setParams(params);
				// Empty params leaves both bean and beans null.
				if(!StringUtils.isEmpty(params)){
					try{
						// Tries an array first: "[{..},{..}]" gives beans with two elements.
						// "{..}" makes parseArray throw and falls through to a single bean. If
						// that also fails, the outer catch returns null.
						JSONArray jsonArray = JSON.parseArray(params);
						List<T> list = new ArrayList<T>();
						for (int i = 0; i < jsonArray.size(); i++) 
							list.add (JSON.parseObject(jsonArray.getString(i), clazz));
						request.setBeans(list);
					}
					catch(Exception e){
						request.setBean(JSON.parseObject(jsonObject.getString(KEY_PARAMS), clazz));
					}
				}
				return request;
			} catch (Exception e) {
				logger.error("参数转换失败：" + e.getMessage(), e);
				return null;
			}
		}
	}

}
