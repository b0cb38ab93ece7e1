package com.gallaza.constellation.components.preferences.dialogs;

import com.gallaza.constellation.services.database.DatabaseWrapper;

import g.b;

import l.a.a;

/**
 * Sets the database field of an UninstallDialogPreference from the provider it was built with.
 */
public final class UninstallDialogPreference_MembersInjector implements b<UninstallDialogPreference> {
    private final a<DatabaseWrapper> databaseProvider;

    public UninstallDialogPreference_MembersInjector(a<DatabaseWrapper> databaseProvider) {
        this.databaseProvider = databaseProvider;
    }

    public static b<UninstallDialogPreference> create(a<DatabaseWrapper> databaseProvider) {
        return new UninstallDialogPreference_MembersInjector(databaseProvider);
    }

    public static void injectDatabase(UninstallDialogPreference instance, DatabaseWrapper database) {
        instance.database = database;
    }

    @Override
    public void injectMembers(UninstallDialogPreference instance) {
        // A new value is taken from the provider on each call and assigned to the instance's
        // database field.
        injectDatabase(instance, databaseProvider.get());
    }
}
