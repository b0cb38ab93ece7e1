/*
 * Dagger members injector that fills three fields of a NetworkBaseViewModel after the object
 * already exists, rather than through its constructor. The three providers are stored at
 * construction. injectMembers pulls one value from each and passes it to a static setter that
 * writes the field directly. The static setters can also be called on their own, so a single field
 * can be set without a full injector. Because the setters assign the fields from another class,
 * those fields cannot be private.
 */
package com.gallaza.constellation.components.viewmodels;

import com.gallaza.constellation.components.livedata.ConnectionStatusLD;
import com.gallaza.constellation.services.data.DataMediator;
import com.gallaza.constellation.services.database.DatabaseWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * {@link MembersInjector} for {@link NetworkBaseViewModel}
 * Purpose: Inject the connection status, database and data mediator fields
 */
@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class NetworkBaseViewModel_MembersInjector implements MembersInjector<NetworkBaseViewModel> {
    // Providers are stored without a null check, so a null provider only fails when injectMembers
    // calls get() on it.
    private final Provider<ConnectionStatusLD> connectionStatusProvider;

    private final Provider<DatabaseWrapper> databaseProvider;

    private final Provider<DataMediator> dataMediatorProvider;

    public NetworkBaseViewModel_MembersInjector(Provider<ConnectionStatusLD> connectionStatusProvider,
                                                Provider<DatabaseWrapper> databaseProvider, Provider<DataMediator> dataMediatorProvider) {
        this.connectionStatusProvider = connectionStatusProvider;
        this.databaseProvider = databaseProvider;
        this.dataMediatorProvider = dataMediatorProvider;
    }

    public static MembersInjector<NetworkBaseViewModel> create(
            Provider<ConnectionStatusLD> connectionStatusProvider,
            Provider<DatabaseWrapper> databaseProvider, Provider<DataMediator> dataMediatorProvider) {
        return new NetworkBaseViewModel_MembersInjector(connectionStatusProvider, databaseProvider, dataMediatorProvider);
    }

    // Fields are set in a fixed order: connection status, then database, then data mediator. Each
    // provider is queried once per call, so injecting the same instance twice assigns whatever
    // each provider returns on the second call.
    @Override
    public void injectMembers(NetworkBaseViewModel instance) {
        injectConnectionStatus(instance, connectionStatusProvider.get());
        injectDatabase(instance, databaseProvider.get());
        injectDataMediator(instance, dataMediatorProvider.get());
    }

    public static void injectConnectionStatus(NetworkBaseViewModel instance,
                                              ConnectionStatusLD connectionStatus) {
        instance.connectionStatus = connectionStatus;
    }

    public static void injectDatabase(NetworkBaseViewModel instance, DatabaseWrapper database) {
        instance.database = database;
    }

    public static void injectDataMediator(NetworkBaseViewModel instance, DataMediator dataMediator) {
        instance.dataMediator = dataMediator;
    }
}
