/*
 * Declares an empty public class with no fields or methods.
 */
package com.almerex.babycan.db;

public class DBManager {
}
