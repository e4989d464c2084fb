/*
 * Checks that the Repository4MyBatis marker is kept at run time and that its value can be read
 * back by reflection.
 */
package cn.selsalin.platform.core.mybatis;

import static org.junit.Assert.*;

import org.junit.Test;

public class Repository4MyBatisTest {

	@Repository4MyBatis("userMapper")
	interface UserMapper {
	}

	@Test
	public void markerIsReadAtRunTime() {
		assertEquals("userMapper", UserMapper.class.getAnnotation(Repository4MyBatis.class).value());
	}
}
