/*
 * Holds one column's metadata as plain mutable fields filled in by whatever reads the table
 * structure. These include an int type code and a type name, size, precision and scale,
 * nullability, auto-increment, the comment, and whether the column is in the primary key.
 * TableDaoTest reads back key, comment, nullable and typeName; e.g. a varchar column declared null
 * reports nullable true and type name VARCHAR.
 */
package com.ai.ipu.database.entity;

/**
 * 数据库表的列
 *
 */
public class ColumnEntity {
	/**
	 * 名称
	 */
	private String name;

	/**
	 * 类型
	 */
	private int type;

	/**
	 * 长度
	 */
	private int size;

	/**
	 * 是否为空
	 */
	private boolean nullable;

	/**
	 * 小数位数
	 */
	private int scale;

	/**
	 * 类型名
	 */
	private String typeName;

	/**
	 * Java类名
	 */
	private String className;

	/**
	 * 精度
	 */
	private int precision;

	/**
	 * 数据库
	 */
	private String catalog;

	/**
	 * 所有者
	 */
	private String schema;

	/**
	 * 是否自增
	 */
	private boolean autoIncrement;

	/**
	 * 备注
	 */
	private String comment;

	/**
	 * 是否主键
	 */
	private boolean key;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * An int code kept alongside the textual typeName.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public boolean isNullable() {
		return nullable;
	}

	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public boolean isAutoIncrement() {
		return autoIncrement;
	}

	public void setAutoIncrement(boolean autoIncrement) {
		this.autoIncrement = autoIncrement;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * True for columns listed in the table's primary key, e.g. id in the tests.
	 */
	public boolean isKey() {
		return key;
	}

	public void setKey(boolean key) {
		this.key = key;
	}
}
