/*
 * Checks the collection helpers join, split and isEmpty and the classpath resource lookups.
 */
package cn.selsalin.platform.util;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class UtilTest {

	@Test
	public void collectionJoinSplitIsEmpty() {
		assertEquals("a,b", CollectionUtil.join(Arrays.asList("a", "b")));
		assertEquals("a;b", CollectionUtil.join(Arrays.asList("a", "b"), ";"));
		// An empty collection joins to an empty string.
		assertEquals("", CollectionUtil.join(Collections.emptyList()));
		assertEquals(Arrays.asList("a", "b"), CollectionUtil.split("a,b"));
		// A blank string splits to an empty list.
		assertTrue(CollectionUtil.split(" ").isEmpty());
		assertTrue(CollectionUtil.isEmpty(Collections.emptyList()));
		// isEmpty also accepts a map.
		assertFalse(CollectionUtil.isEmpty(Collections.singletonMap("k", "v")));
	}

	@Test
	public void resourceFoundWithOrWithoutSlash() throws Exception {
		assertNotNull(ResourceUtil.getResource("resource-util.txt"));
		// A leading slash finds the same resource.
		assertNotNull(ResourceUtil.getResource("/resource-util.txt"));
		assertNotNull(ResourceUtil.getResourceAsStream("resource-util.txt"));
		// A missing resource gives a null stream rather than an exception.
		assertNull(ResourceUtil.getResourceAsStream("/no-such-resource.txt"));
	}
}
