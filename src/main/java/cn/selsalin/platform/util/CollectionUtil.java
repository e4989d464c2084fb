/*
 * Static helpers that join collections or arrays into delimited strings, split such strings back
 * into lists, and test collections, maps and arrays for null or emptiness. Join and split default
 * to a comma.
 */
package cn.selsalin.platform.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * Description: 集合工具类
 * </p>
 */
public final class CollectionUtil {
	
	public static final String LIST_SEPERATOR = ",";
	
	/**
	 * 获取集合的字符串形式
	 * 每个元素间以seperator隔开
	 * @param collection
	 * @return
	 */
	public static String join(Collection<? extends Object> collection, String seperator) {
		// Puts the separator before every element, then removes the leading one: [a, b] builds
		// ",a,b" and becomes "a,b". A null element throws from toString.
		StringBuffer buf = new StringBuffer();
		if(!isEmpty(collection)) {
			for (Object o : collection) {
				buf.append(seperator).append(o.toString());
			}
			if(buf.length() > 0){
				buf.delete(0, seperator.length());
			}
		}
		return buf.toString();
	}
	
	public static String join(Collection<? extends Object> collection) {
		return join(collection, LIST_SEPERATOR);
	}
	
	/**
	 * A null array throws at the loop; the elements are copied into a list and joined with a
	 * comma.
	 */
	public static String join(Object[] array) {
		Collection<Object> collection = new ArrayList<Object>();
		for(Object o : array){
			collection.add(o);
		}
		return join(collection, LIST_SEPERATOR);
	}

	/**
	 * The separator goes to String.split, so it is a regular expression, and trailing empty pieces
	 * are dropped: "a,,b," gives [a, "", b]. Blank or null input gives an empty list, never null.
	 */
	public static List<String> split(String string, String seperator) {
		List<String> list=new ArrayList<String>();
		if(!StringUtils.isBlank(string)){
			String[] strs=string.split(seperator);
			if(strs!=null && strs.length>0){
				for(String str:strs){
					list.add(str);
				}
				return list;
			}
		}
		return list;
	}

	public static List<String> split(String string) {
		return split(string, LIST_SEPERATOR);
	}
	
	/**
	 * Null counts as empty.
	 */
	public static boolean isEmpty(Collection<? extends Object> collection) {
		if(collection == null || collection.isEmpty()) {
			return true;
		}
		return false;
	}
	
	public static boolean isEmpty(Map<? extends Object, ? extends Object> map) {
		if(map == null || map.isEmpty()){
			return true;
		}
		return false;
	}
	
	public static boolean isEmpty(Object[] array) {
		if(array == null || array.length == 0){
			return true;
		}
		return false;
	}

}
