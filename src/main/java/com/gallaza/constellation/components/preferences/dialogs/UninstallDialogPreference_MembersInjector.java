/*
 * Fills the database field of an UninstallDialogPreference with a DatabaseWrapper taken from a
 * Provider. create wraps a provider in an injector, and injectMembers asks that provider for one
 * value on each call before passing it to injectDatabase.
 */
package com.gallaza.constellation.components.preferences.dialogs;

import com.gallaza.constellation.services.database.DatabaseWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UninstallDialogPreference_MembersInjector implements MembersInjector<UninstallDialogPreference> {
    private final Provider<DatabaseWrapper> databaseProvider;

    public UninstallDialogPreference_MembersInjector(Provider<DatabaseWrapper> databaseProvider) {
        this.databaseProvider = databaseProvider;
    }

    public static MembersInjector<UninstallDialogPreference> create(Provider<DatabaseWrapper> databaseProvider) {
        return new UninstallDialogPreference_MembersInjector(databaseProvider);
    }

    public static void injectDatabase(UninstallDialogPreference instance, DatabaseWrapper database) {
        // Assigns the field directly, so the field must stay visible to this package.
        instance.database = database;
    }

    @Override
    public void injectMembers(UninstallDialogPreference instance) {
        injectDatabase(instance, databaseProvider.get());
    }
}
