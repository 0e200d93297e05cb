/*
 * Builds one DbUtils lazily on the application context and reuses it; every helper goes through
 * getDefaultDbUtils, so callers may pass any Context, even a short-lived activity.
 */
package com.almerex.babycan.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.almerex.babycan.application.BabyCanApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one xUtils database, "babycan.db". The static helpers catch DbException themselves.
 */
public class DbUtil {

	private static DbUtils dbUtils;
	private static Context dbContext;

	/**
	 * Synchronized so two threads cannot build two instances at once; an application context other
	 * than the cached one makes it build a new instance.
	 */
	public static synchronized DbUtils getDefaultDbUtils(Context context) {
		Context app = context.getApplicationContext();
		if (dbUtils == null || dbContext != app) {
			DbUtils.DaoConfig config = new DbUtils.DaoConfig(app);
			config.setDbName("babycan.db");
			dbUtils = DbUtils.create(config);
			dbContext = app;
		}
		return dbUtils;
	}

	/** all rows of the class, an empty list when there are none */
	public static <T> List<T> findAllObj(Class<T> clazz) {
		List<T> list = null;
		try {
			// Takes the application instance rather than a caller's context, so it needs no
			// Context argument.
			list = getDefaultDbUtils(BabyCanApplication.getInstance()).findAll(clazz);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// A null from findAll, or a DbException, ends as a new empty ArrayList, so callers never
		// see null.
		return list == null ? new ArrayList<T>() : list;
	}

	public static void saveOrUpdate(Context context, Object obj) {
		try {
			getDefaultDbUtils(context).saveOrUpdate(obj);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static void saveOrUpdateAll(Context context, List<?> list) {
		// A null list is skipped rather than handed to xUtils.
		if (list == null) {
			return;
		}
		try {
			getDefaultDbUtils(context).saveOrUpdateAll(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static void deleteObj(Context context, Object obj) {
		try {
			getDefaultDbUtils(context).delete(obj);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static void deleteAllObj(Context context, Class<?> clazz) {
		try {
			getDefaultDbUtils(context).deleteAll(clazz);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
