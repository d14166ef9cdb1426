/*
 * An immutable code and name pair: the constructor sets both fields once, and afterwards they are
 * only read.
 */
package com.evrobex.transporter.data;

/**
 * 过滤器选项：代码与名称
 */
public class TypeEntity {
	private int code;
	private String name;

	public TypeEntity(int code, String name) {
		this.code = code;
		this.name = name;
	}

	public int getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
