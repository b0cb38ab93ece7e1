/*
 * Assigns the database field of an existing DatabaseWrapper from a Provider<Database>.
 * DatabaseWrapper_Factory calls the static injectDatabase right after construction, while
 * injectMembers serves instances built elsewhere and asks the provider each time.
 */
package com.gallaza.constellation.services.database;

import com.couchbase.lite.Database;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DatabaseWrapper_MembersInjector implements MembersInjector<DatabaseWrapper> {
  private final Provider<Database> databaseProvider;

  public DatabaseWrapper_MembersInjector(Provider<Database> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  public static MembersInjector<DatabaseWrapper> create(Provider<Database> databaseProvider) {
    return new DatabaseWrapper_MembersInjector(databaseProvider);
  }

  @Override
  public void injectMembers(DatabaseWrapper instance) {
    injectDatabase(instance, databaseProvider.get());
  }

  public static void injectDatabase(DatabaseWrapper instance, Database database) {
    instance.database = database;
  }
}
