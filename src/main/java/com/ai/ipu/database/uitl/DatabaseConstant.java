/*
 * Holds the column labels of the result sets that JDBC DatabaseMetaData returns, so callers can
 * read metadata rows by label instead of by position.
 */
package com.ai.ipu.database.uitl;

public class DatabaseConstant {
	/**
	 * Each value equals its field name, which matches the standard JDBC metadata column label.
	 */
	public static class ColumnLabel {
		/**
		 * 列名
		 */
		public static String COLUMN_NAME = "COLUMN_NAME";

		/**
		 * 类型
		 */
		public static String DATA_TYPE = "DATA_TYPE";

		/**
		 * 长度
		 */
		public static String COLUMN_SIZE = "COLUMN_SIZE";

		/**
		 * 是否为空
		 */
		public static String NULLABLE = "NULLABLE";

		/**
		 * 小数位数
		 */
		public static String DECIMAL_DIGITS = "DECIMAL_DIGITS";

		/**
		 * 备注
		 */
		public static String REMARKS = "REMARKS";

		/**
		 * 类型名
		 */
		public static String TYPE_NAME = "TYPE_NAME";

		/**
		 * 数值基数
		 */
		public static String NUM_PREC_RADIX = "NUM_PREC_RADIX";

		/**
		 * 数据库
		 */
		public static String TABLE_CAT = "TABLE_CAT";

		/**
		 * 所有者
		 */
		public static String TABLE_SCHEM = "TABLE_SCHEM";

		/**
		 * 是否自增
		 */
		public static String IS_AUTOINCREMENT = "IS_AUTOINCREMENT";
	}
}
