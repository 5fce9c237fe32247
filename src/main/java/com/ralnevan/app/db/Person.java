/*
 * Read-only holder for one name and pwd pair, matching the two columns of the person table.
 */
package com.ralnevan.app.db;

/**
 * 记住的登录用户
 */
public class Person {
	private String name;
	private String pwd;

	public Person(String name, String pwd) {
		this.name = name;
		this.pwd = pwd;
	}

	public String getName() {
		return name;
	}

	public String getPwd() {
		return pwd;
	}
}
