/*
 * Checks how JSONRestRequest writes and parses request text: a full round trip, params given as an
 * array or as an empty string, and input that is not a valid request.
 */
package cn.selsalin.platform.rest;

import static org.junit.Assert.*;

import cn.selsalin.platform.rest.io.RestRequest;
import cn.selsalin.platform.rest.io.json.JSONRestRequest;

import org.junit.Test;

public class JSONRestRequestTest {

	@Test
	public void roundTripKeepsOpTimeAndBean() {
		JSONRestRequest<Item> request = JSONRestRequest.Builder.build(Item.class);
		request.setOpenId("o1");
		// The chained calls fill op, time and bean, and toRequestString serializes them.
		String text = request.op("say").time().bean(new Item("a")).toRequestString();

		RestRequest<Item> parsed = JSONRestRequest.Parser.parse(text, Item.class);
		assertEquals("say", parsed.getOp());
		assertEquals("o1", parsed.getOpenId());
		assertEquals(request.getTime(), parsed.getTime());
		assertEquals("a", parsed.getBean().getName());
		// A single object in params fills only bean, never beans.
		assertNull(parsed.getBeans());
	}

	@Test
	public void paramsArrayGivesBeansAndEmptyGivesNeither() {
		RestRequest<Item> list = JSONRestRequest.Parser.parse(
				"{\"op\":\"x\",\"time\":1,\"params\":[{\"name\":\"a\"},{\"name\":\"b\"}]}", Item.class);
		assertEquals(2, list.getBeans().size());
		assertEquals("b", list.getBeans().get(1).getName());
		assertNull(list.getBean());

		// An empty params string fills neither bean nor beans.
		RestRequest<Item> empty = JSONRestRequest.Parser.parse("{\"op\":\"x\",\"time\":1,\"params\":\"\"}", Item.class);
		assertNull(empty.getBean());
		assertNull(empty.getBeans());
	}

	@Test
	public void malformedGivesNull() {
		// The request is rejected without op, and also when the text is not JSON; both give null.
		assertNull(JSONRestRequest.Parser.parse("{\"time\":1,\"params\":\"\"}", Item.class));
		assertNull(JSONRestRequest.Parser.parse("not json", Item.class));
	}
}
