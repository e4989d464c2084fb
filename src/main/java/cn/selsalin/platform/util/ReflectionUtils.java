/*
 * Reflection helpers; the one method reads a class's generic superclass to find its first type
 * argument.
 */
package cn.selsalin.platform.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * <p>
 * Description: 反射工具类
 * </p>
 */
public final class ReflectionUtils {

	/**
	 * 获取类的泛型父类的第一个类型参数，如 UserDao extends SimpleJdbcTemplateDao&lt;User&gt; 得到 User.class；
	 * 没有时返回Object.class
	 */
	@SuppressWarnings("unchecked")
	public static <T> Class<T> getSuperClassGenricType(Class<?> clazz) {
		Type genType = clazz.getGenericSuperclass();
		if (genType instanceof ParameterizedType) {
			Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
			// Only a plain class counts; a type variable or a parameterized argument such as
			// List<String> falls through to Object.class, and so does a subclass of UserDao, since
			// only the direct superclass is read.
			if (params.length > 0 && params[0] instanceof Class) {
				return (Class<T>) params[0];
			}
		}
		return (Class<T>) Object.class;
	}

}
