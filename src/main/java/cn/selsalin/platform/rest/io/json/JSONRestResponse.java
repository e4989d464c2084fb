/*
 * Writes a response as a JSON object with code, message and result, and parses such text back into
 * a response. It mirrors the request class: Builder records the bean class, and Parser checks keys
 * and decodes result as a bean list or a single bean.
 */
package cn.selsalin.platform.rest.io.json;

import cn.selsalin.platform.rest.io.AbstractRestResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JSON格式的响应报文
 * 
 * @param <T>
 */

public class JSONRestResponse<T> extends AbstractRestResponse<T> {
	private static Logger logger = LoggerFactory.getLogger(JSONRestResponse.class);
	public static final String KEY_CODE = "code";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_RESULT = "result";
	public static final String VALUE_EMPTY = "";

	private JSONRestResponse() {
		super();
	}

	/**
	 * Builder uses this constructor so that failed() can instantiate the bean; Parser uses the
	 * no-arg one.
	 */
	private JSONRestResponse(Class<T> clazz) {
		super(clazz);
	}

	@Override
	public String toResponseString() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(KEY_CODE, this.getCode());
		jsonObject.put(KEY_MESSAGE, this.getMessage());
		// Same precedence as the request: bean first, then beans, and otherwise "", so result is
		// never missing.
		if (getBean() == null && getBeans() == null) {
			jsonObject.put(KEY_RESULT, VALUE_EMPTY);
		} else if (getBean() != null) {
			jsonObject.put(KEY_RESULT, JSON.toJSON(getBean()));
		} else {
			jsonObject.put(KEY_RESULT, JSON.toJSON(getBeans()));
		}
		// Logs the full response body at info level on every call.
		logger.info("response: "+jsonObject.toString());
		return jsonObject.toJSONString();
	}

	public static class Builder {
		private static final Logger logger = LoggerFactory.getLogger(JSONRestRequest.Parser.class);
		public static final <T> JSONRestResponse<T> build(Class<T> clazz) {
			logger.debug("new JSONRestRequest instance for class: " + clazz.getName());
			return new JSONRestResponse<T>(clazz);
		}
	}

	/**
	 * JSON数据解析器 <br>
	 * 将标准格式的JSON String转换为Response Bean
	 */
	public static class Parser {
		private static final Logger logger = LoggerFactory.getLogger(JSONRestRequest.Parser.class);
		
		/**
		 * Returns null after logging on any failure, including a missing code, message or result
		 * key.
		 */
		public static final <T> JSONRestResponse<T> parse(String content, Class<T> clazz) {
			try {
				JSONObject jsonObject = JSON.parseObject(content);
				if (!jsonObject.containsKey(KEY_CODE))
					throw new IllegalArgumentException("format error miss field [code]");
				if (!jsonObject.containsKey(KEY_MESSAGE))
					throw new IllegalArgumentException("format error miss field [message]");
				if (!jsonObject.containsKey(KEY_RESULT))
					throw new IllegalArgumentException("format error miss field [result]");

				// Built without a bean class, so calling failed() on a parsed response sets its
				// bean to null.
				JSONRestResponse<T> response = new JSONRestResponse<T>();
				response.setCode(jsonObject.getString(KEY_CODE));
				response.setMessage(jsonObject.getString(KEY_MESSAGE));
				String result = jsonObject.getString(KEY_RESULT);
				response.setResult(result);
				// An empty result keeps bean and beans null, so toResponseString would write
				// result as "".
				if(!StringUtils.isEmpty(result)){
					try{
						// "[..]" fills beans; an object makes parseArray throw and falls back to a
						// single bean.
						JSONArray jsonArray = JSON.parseArray(result);
						List<T> list = new ArrayList<T>();
						for (int i = 0; i < jsonArray.size(); i++) 
							list.add (JSON.parseObject(jsonArray.getString(i), clazz));
						response.setBeans(list);
					}
					catch(Exception e){
						response.setBean(JSON.parseObject(jsonObject.getString(KEY_RESULT), clazz));
					}
				}
				return response;
			} catch (Exception e) {
				logger.error("转换失败："+e.getMessage(), e);
				return null;
			}
		}
	}

}
