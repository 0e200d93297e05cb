/* Replacement for xUtils 2 (not served): DbUtils stores annotated entities in Android's SQLite. */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * As in xUtils 2: the table (Selector.tableName) is created when an entity is first saved; its columns are the
 * @Id field and every other non-static field of a stored type (String, int, long, boolean, double and their
 * boxes), named by @Id/@Column or else by the field; fields of other types (lists, beans) are not stored.
 * find* answer null while the table does not exist; delete* then do nothing.
 */
public class DbUtils {

	public static class DaoConfig {

		private final Context context;
		private String dbName = "xUtils.db";

		public DaoConfig(Context context) {
			this.context = context.getApplicationContext();
		}

		public void setDbName(String dbName) {
			this.dbName = dbName;
		}
	}

	private final SQLiteDatabase database;

	private DbUtils(DaoConfig config) {
		database = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
	}

	/**
	 * Each call opens a new DbUtils on the database in this stub. xUtils 2 instead keeps one
	 * DbUtils per database name and returns that same instance on later calls.
	 */
	public static DbUtils create(DaoConfig config) {
		return new DbUtils(config);
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<?> type = selector.getEntityType();
		try {
			if (!tableIsExist(type)) {
				return null;
			}
			List<T> list = new ArrayList<T>();
			Constructor<?> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			List<Field> fields = columns(type);
			try (Cursor cursor = database.rawQuery(selector.toString(), selector.getArgs())) {
				while (cursor.moveToNext()) {
					Object entity = constructor.newInstance();
					for (Field field : fields) {
						int i = cursor.getColumnIndex(columnName(field));
						if (i >= 0 && !cursor.isNull(i)) {
							Class<?> t = field.getType();
							field.set(entity, t == String.class ? cursor.getString(i)
									: t == int.class || t == Integer.class ? (Object) cursor.getInt(i)
									: t == long.class || t == Long.class ? (Object) cursor.getLong(i)
									: t == boolean.class || t == Boolean.class ? (Object) (cursor.getInt(i) == 1)
									: (Object) cursor.getDouble(i));
						}
					}
					list.add((T) entity);
				}
			}
			return list;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** insert, or replace the row of the same id */
	public void saveOrUpdate(Object entity) throws DbException {
		Class<?> type = entity.getClass();
		try {
			StringBuilder sql = new StringBuilder();
			ContentValues values = new ContentValues();
			for (Field field : columns(type)) {
				sql.append(", \"").append(columnName(field)).append("\" ").append(sqlType(field.getType()));
				if (field.isAnnotationPresent(Id.class)) {
					sql.append(" PRIMARY KEY");
				}
				Object value = field.get(entity);
				values.put(columnName(field), value == null ? null : value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
			}
			database.execSQL("CREATE TABLE IF NOT EXISTS \"" + Selector.tableName(type) + "\" (" + sql.substring(2) + ")");
			database.insertWithOnConflict("\"" + Selector.tableName(type) + "\"", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void saveOrUpdateAll(List<?> entities) throws DbException {
		if (entities == null) {
			return;
		}
		for (Object entity : entities) {
			saveOrUpdate(entity);
		}
	}

	/** deletes the row of the entity's id */
	public void delete(Object entity) throws DbException {
		Class<?> type = entity.getClass();
		try {
			if (tableIsExist(type)) {
				for (Field field : columns(type)) {
					if (field.isAnnotationPresent(Id.class)) {
						database.delete("\"" + Selector.tableName(type) + "\"", "\"" + columnName(field) + "\" = ?", new String[] { String.valueOf(field.get(entity)) });
					}
				}
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		try {
			if (tableIsExist(entityType)) {
				database.delete("\"" + Selector.tableName(entityType) + "\"", null, null);
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private boolean tableIsExist(Class<?> entityType) {
		try (Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] { Selector.tableName(entityType) })) {
			return cursor.moveToNext() && cursor.getInt(0) > 0;
		}
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic() && sqlType(field.getType()) != null) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	private static String columnName(Field field) {
		Id id = field.getAnnotation(Id.class);
		Column column = field.getAnnotation(Column.class);
		String name = id != null ? id.column() : column != null ? column.column() : "";
		return name.length() > 0 ? name : field.getName();
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == boolean.class || t == Boolean.class) {
			return "INTEGER";
		}
		return t == double.class || t == Double.class ? "REAL" : null;
	}
}
