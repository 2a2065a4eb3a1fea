/*
 * Supplies a Finder that selects every row of one model's table, by preparing an ORMLite query
 * with no conditions from the DAO that OrmHelper hands out.
 */
package com.inqbarna.splyce.model.utils;

import com.inqbarna.splyce.model.Finder;
import com.inqbarna.splyce.model.controller.OrmHelper;
import com.j256.ormlite.stmt.PreparedQuery;

import java.sql.SQLException;

import timber.log.Timber;

/**
 * Find utils
 */
public final class Finders {

    /**
     * Class used to search items in DB
     * @param <T>
     */
    public static class GetAllItems<T> implements Finder<T> {

        private final Class<T> clazz;

        public GetAllItems(Class<T> clazz) {
            this.clazz = clazz;
        }

        @Override
        public PreparedQuery<T> getQuery(OrmHelper ormHelper) {
            try {
                return ormHelper.<T>getCustomDao(this.clazz)
                        .queryBuilder().prepare();
            } catch (SQLException e) {
                // A prepare failure is only logged, and null is returned as the query.
                Timber.tag("SplyceDB").e("Error fetching data from DB");
            }
            return null;
        }

        @Override
        public boolean isSingleResult() {
            return false;
        }
    }

}
