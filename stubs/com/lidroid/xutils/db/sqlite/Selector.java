/* Replacement for xUtils 2 (not served): a query DbUtils.findAll runs; values become SQL parameters. */
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.annotation.Table;

public class Selector {

	private final Class<?> entityType;
	private String where;
	private String[] args;
	private String orderBy;
	private int limit;
	private int offset;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/** op: "==", "!=" (for a null value IS NULL / IS NOT NULL), or an SQL operator such as "like", ">", "<=" */
	public Selector where(String columnName, String op, Object value) {
		String sqlOp = "==".equals(op) ? "=" : "!=".equals(op) ? "<>" : op;
		if (value == null) {
			where = "\"" + columnName + "\"" + ("=".equals(sqlOp) ? " IS NULL" : " IS NOT NULL");
			args = null;
		} else {
			where = "\"" + columnName + "\" " + sqlOp + " ?";
			args = new String[] { value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value) };
		}
		return this;
	}

	public Selector orderBy(String columnName, boolean desc) {
		orderBy = "\"" + columnName + "\"" + (desc ? " DESC" : "");
		return this;
	}

	public Selector limit(int limit) {
		this.limit = limit;
		return this;
	}

	public Selector offset(int offset) {
		this.offset = offset;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	/** the values of toString()'s parameters */
	public String[] getArgs() {
		return args;
	}

	/** the @Table name of the class, else its simple name */
	public static String tableName(Class<?> entityType) {
		Table table = entityType.getAnnotation(Table.class);
		return table != null && table.name().length() > 0 ? table.name() : entityType.getSimpleName();
	}

	@Override
	public String toString() {
		return "SELECT * FROM \"" + tableName(entityType) + "\"" + (where == null ? "" : " WHERE " + where)
				+ (orderBy == null ? "" : " ORDER BY " + orderBy) + (limit > 0 ? " LIMIT " + limit + " OFFSET " + offset : "");
	}
}
