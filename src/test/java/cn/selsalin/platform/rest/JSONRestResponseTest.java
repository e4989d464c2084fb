/*
 * Checks how JSONRestResponse builds, writes and parses replies: success codes and messages,
 * single bean against list, failure states and missing or empty results.
 */
package cn.selsalin.platform.rest;

import static org.junit.Assert.*;

import cn.selsalin.platform.rest.io.AbstractRestResponse;
import cn.selsalin.platform.rest.io.json.JSONRestResponse;

import org.junit.Test;

public class JSONRestResponseTest {

	@Test
	public void successRoundTrip() {
		String text = JSONRestResponse.Builder.build(Item.class).success().bean(new Item("a")).toResponseString();

		JSONRestResponse<Item> parsed = JSONRestResponse.Parser.parse(text, Item.class);
		// success() sets code "0" and a fixed success message.
		assertEquals("0", parsed.getCode());
		assertEquals("操作成功", parsed.getMessage());
		assertEquals("a", parsed.getBean().getName());
	}

	@Test
	public void addedBeansComeBackAsList() {
		// Each addBean appends to a list, which comes back as beans while bean stays null.
		String text = JSONRestResponse.Builder.build(Item.class).success().addBean(new Item("a")).addBean(new Item("b"))
				.toResponseString();

		JSONRestResponse<Item> parsed = JSONRestResponse.Parser.parse(text, Item.class);
		assertEquals(2, parsed.getBeans().size());
		assertEquals("b", parsed.getBeans().get(1).getName());
		assertNull(parsed.getBean());
	}

	@Test
	public void failedGivesCodeOneAndFreshBean() {
		// failed sets code "1" and the message, and the bean becomes a new empty one, so the name
		// set earlier is gone.
		AbstractRestResponse<Item> response = JSONRestResponse.Builder.build(Item.class).bean(new Item("a")).failed("坏了");
		assertEquals("1", response.getCode());
		assertEquals("坏了", response.getMessage());
		assertNull(response.getBean().getName());

		// wrongOpenId is another failure, also code "1", with its own message.
		response.wrongOpenId();
		assertEquals("1", response.getCode());
		assertEquals("错误的微信号", response.getMessage());
	}

	@Test
	public void missingResultGivesNullAndEmptyResultIsEmpty() {
		// Text with no result key gives null, while an empty result string parses and reports
		// isEmptyResult.
		assertNull(JSONRestResponse.Parser.parse("{\"code\":\"0\",\"message\":\"m\"}", Item.class));
		assertTrue(JSONRestResponse.Parser.parse("{\"code\":\"0\",\"message\":\"m\",\"result\":\"\"}", Item.class)
				.isEmptyResult());
	}
}
