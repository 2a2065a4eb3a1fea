/*
 * Supplies the prepared query for a lookup and states whether it yields one row or many, which
 * findSingle and findMany check before querying.
 */
package com.inqbarna.splyce.model;

import com.inqbarna.splyce.model.controller.OrmHelper;
import com.j256.ormlite.stmt.PreparedQuery;

public interface Finder<T> {
	PreparedQuery<T> getQuery(OrmHelper helper);
	boolean isSingleResult();
}
