/*
 * Provides storage-related objects to the graph, each built from the application-qualified
 * Context: a ContentResolverHelper and a ColorSwatches held once per singleton component, the
 * default SharedPreferences, and the database name as a DBName-qualified String.
 */
package com.inqbarna.splyce.dagger;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.inqbarna.splyce.InjectingApplicationModule;
import com.inqbarna.splyce.constant.Constants;
import com.inqbarna.splyce.model.ContentResolverHelper;
import com.inqbarna.splyce.utils.ColorSwatches;

import dagger.Provides;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;
import javax.inject.Singleton;

@dagger.Module
public class PersistenceModule {

    @Singleton
    @Provides
    ContentResolverHelper provideHelper(@InjectingApplicationModule.Application Context ctxt) {
        return new ContentResolverHelper(ctxt);
    }

    /**
     * Unscoped, so each request runs this method again rather than reusing a stored result.
     */
    @Provides
    SharedPreferences provideSharedPreferences(@InjectingApplicationModule.Application Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Singleton
    @Provides
    ColorSwatches provideColorSwatches(@InjectingApplicationModule.Application Context ctxt) {
        return new ColorSwatches(ctxt);
    }


    @Documented
    @Qualifier
    @Retention(value = RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
    public @interface DBName {}

    @DBName
    @Provides
    String provideDBName() {
        return Constants.SPLYCE_DBNAME;
    }
}
