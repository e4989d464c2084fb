/*
 * Simple bean with a name, used in JSON request and response round trips.
 */
package cn.selsalin.platform.rest;

/**
 * 测试用Bean
 */
public class Item {
	private String name;

	public Item() {
	}

	public Item(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
