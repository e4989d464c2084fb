/*
 * Runtime-visible annotation for types, carrying an optional string value that defaults to empty.
 */
package cn.selsalin.platform.core.mybatis;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface Repository4MyBatis {

	String value() default "";

}
