// Stand-in for xUtils3 (org.xutils): the database manager, only declared (no caller opens one).
package org.xutils;

/**
 * xUtils database handle; the app only declares a field of this type.
 */
public interface DbManager {
}
