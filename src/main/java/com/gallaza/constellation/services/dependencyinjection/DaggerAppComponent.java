/*
 * Builds and holds the app's object graph. Builder takes a required AppModule and an optional
 * NetworkService, and build() passes them to the private constructor. The constructor runs
 * initialize, which wires a chain of providers from the Context out to the DataMediator. Most
 * providers are wrapped so their first result is cached, which gives each component one shared
 * Context, network stack, database wrapper and DataMediator. Each public inject overload forwards
 * to a private helper that pulls instances from these providers and hands them to the matching
 * members injector. providesConnectionStatusLD and providesNetworkService return two of the cached
 * instances directly.
 */
package com.gallaza.constellation.services.dependencyinjection;

import android.content.Context;

import com.couchbase.lite.Database;
import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.google.gson.Gson;
import com.gallaza.constellation.components.fragments.BaseFragment;
import com.gallaza.constellation.components.fragments.BaseFragment_MembersInjector;
import com.gallaza.constellation.components.fragments.BasePreferenceFragment;
import com.gallaza.constellation.components.fragments.BasePreferenceFragment_MembersInjector;
import com.gallaza.constellation.components.livedata.ConnectionStatusLD;
import com.gallaza.constellation.components.livedata.ConnectionStatusLD_Factory;
import com.gallaza.constellation.components.preferences.dialogs.UninstallDialogPreference;
import com.gallaza.constellation.components.preferences.dialogs.UninstallDialogPreference_MembersInjector;
import com.gallaza.constellation.components.viewmodels.BaseViewModel;
import com.gallaza.constellation.components.viewmodels.NetworkBaseViewModel;
import com.gallaza.constellation.components.viewmodels.NetworkBaseViewModel_MembersInjector;
import com.gallaza.constellation.components.viewmodels.loading.LoadingLiveData;
import com.gallaza.constellation.services.data.DataMediator;
import com.gallaza.constellation.services.data.DataMediatorWrapper;
import com.gallaza.constellation.services.data.DataMediatorWrapper_MembersInjector;
import com.gallaza.constellation.services.data.DataMediator_Factory;
import com.gallaza.constellation.services.data.DataMediator_MembersInjector;
import com.gallaza.constellation.services.data.services.LocationUpdatesService;
import com.gallaza.constellation.services.data.services.LocationUpdatesService_MembersInjector;
import com.gallaza.constellation.services.data.workers.BaseWorker;
import com.gallaza.constellation.services.data.workers.BaseWorker_MembersInjector;
import com.gallaza.constellation.services.data.workers.LegacyAttachmentProcessingWorker;
import com.gallaza.constellation.services.database.DatabaseModule;
import com.gallaza.constellation.services.database.DatabaseModule_ProvidesDatabaseFactory;
import com.gallaza.constellation.services.database.DatabaseWrapper;
import com.gallaza.constellation.services.database.DatabaseWrapper_Factory;
import com.gallaza.constellation.services.database.DatabaseWrapper_MembersInjector;
import com.gallaza.constellation.services.network.NetworkService;
import com.gallaza.constellation.services.network.NetworkServiceAPI;
import com.gallaza.constellation.services.network.NetworkService_ApplicationInterceptor_Factory;
import com.gallaza.constellation.services.network.NetworkService_ProvideAPI$app_prodReleaseFactory;
import com.gallaza.constellation.services.network.NetworkService_ProvideClient$app_prodReleaseFactory;
import com.gallaza.constellation.services.network.NetworkService_ProvideGson$app_prodReleaseFactory;
import com.gallaza.constellation.services.network.NetworkService_ProvideProgressResponseBodyListener$app_prodReleaseFactory;
import com.gallaza.constellation.services.network.NetworkService_ProvidesCookieJar$app_prodReleaseFactory;
import com.gallaza.constellation.services.network.NetworkService_ProvidesNetworkServiceFactory;
import com.gallaza.constellation.ui.App;
import com.gallaza.constellation.ui.BaseActivity;
import com.gallaza.constellation.ui.BaseActivity_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class DaggerAppComponent implements AppComponent {
    /**
     * Every provider field is assigned once, in initialize, while the constructor runs. The inject
     * helpers and accessors below only read them and never reassign them.
     */
    private Provider<ConnectionStatusLD> connectionStatusLDProvider;
    private Provider<DataMediator> dataMediatorProvider;
    private Provider<DatabaseWrapper> databaseWrapperProvider;
    /**
     * Stored as the concrete factory type and not wrapped in DoubleCheck, so this component does
     * not cache the interceptor. Its only reader is the OkHttpClient factory in initialize.
     */
    private NetworkService_ApplicationInterceptor_Factory applicationInterceptorProvider;
    private Provider<NetworkServiceAPI> provideAPI$app_prodReleaseProvider;
    private Provider<App> provideApplicationProvider;
    private Provider<OkHttpClient> provideClient$app_prodReleaseProvider;
    private Provider<Context> provideContext$app_prodReleaseProvider;
    private Provider<Gson> provideGson$app_prodReleaseProvider;
    private Provider<ClearableCookieJar> providesCookieJar$app_prodReleaseProvider;
    private NetworkService_ProvideProgressResponseBodyListener$app_prodReleaseFactory provideProgressResponseBodyListener$app_prodReleaseProvider;
    private Provider<Database> providesDatabaseProvider;
    private Provider<NetworkService> providesNetworkServiceProvider;

    public static final class Builder {
        /**
         * Required: build() throws IllegalStateException if this is still null.
         */
        private AppModule appModule;
        /**
         * Optional: build() creates a default NetworkService when none was supplied.
         */
        private NetworkService networkService;

        public Builder appModule(AppModule appModule) {
            // Rejects null right away, so a missing module surfaces at this call and not later in
            // build().
            Preconditions.checkNotNull(appModule);
            this.appModule = appModule;
            return this;
        }

        /**
         * Checks the required module, fills in the default NetworkService, then constructs the
         * component. Because the constructor runs initialize at once, every provider exists before
         * build() returns, though none has been asked for a value yet.
         */
        public AppComponent build() {
            if (this.appModule == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            if (this.networkService == null) {
                this.networkService = new NetworkService();
            }
            return new DaggerAppComponent(this);
        }

        /**
         * Only the null check runs and nothing is stored; the database provider in initialize is
         * created from the context provider alone.
         */
        @Deprecated
        public Builder databaseModule(DatabaseModule databaseModule) {
            Preconditions.checkNotNull(databaseModule);
            return this;
        }

        /**
         * Like databaseModule, the argument is null-checked and then dropped, and initialize binds
         * no LoadingLiveData.
         */
        @Deprecated
        public Builder loadingLiveData(LoadingLiveData loadingLiveData) {
            Preconditions.checkNotNull(loadingLiveData);
            return this;
        }

        /**
         * Replaces the default instance that build() would otherwise create. Every network factory
         * in initialize receives this object.
         */
        public Builder networkService(NetworkService networkService) {
            Preconditions.checkNotNull(networkService);
            this.networkService = networkService;
            return this;
        }

        private Builder() {
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(Builder builder) {
        // Wrapped by DoubleCheck.provider, which the component uses for bindings meant to be built once; the
        // same wrapping is applied to most providers below.
        this.provideContext$app_prodReleaseProvider = DoubleCheck.provider(AppModule_ProvideContext$app_prodReleaseFactory.create(builder.appModule));
        // Order matters here. Each create call receives the current values of the fields it
        // depends on, so moving a line above the one that assigns its input would pass null into
        // that factory. Context comes first because most later bindings take it.
        this.providesCookieJar$app_prodReleaseProvider = DoubleCheck.provider(NetworkService_ProvidesCookieJar$app_prodReleaseFactory.create(builder.networkService, this.provideContext$app_prodReleaseProvider));
        this.provideGson$app_prodReleaseProvider = DoubleCheck.provider(NetworkService_ProvideGson$app_prodReleaseFactory.create(builder.networkService));
        // Left unwrapped, like the interceptor on the next line, so the progress listener is not
        // cached by this component.
        this.provideProgressResponseBodyListener$app_prodReleaseProvider = NetworkService_ProvideProgressResponseBodyListener$app_prodReleaseFactory.create(builder.networkService);
        this.applicationInterceptorProvider = NetworkService_ApplicationInterceptor_Factory.create(this.provideContext$app_prodReleaseProvider);
        // The client combines the progress listener, the cookie jar, the interceptor and the
        // context. All four providers must already be assigned.
        this.provideClient$app_prodReleaseProvider = DoubleCheck.provider(NetworkService_ProvideClient$app_prodReleaseFactory.create(builder.networkService, this.provideProgressResponseBodyListener$app_prodReleaseProvider, this.providesCookieJar$app_prodReleaseProvider, this.applicationInterceptorProvider, this.provideContext$app_prodReleaseProvider));
        // The API binding depends on Gson and the client, so both are assigned above it.
        this.provideAPI$app_prodReleaseProvider = DoubleCheck.provider(NetworkService_ProvideAPI$app_prodReleaseFactory.create(builder.networkService, this.provideGson$app_prodReleaseProvider, this.provideClient$app_prodReleaseProvider, this.provideContext$app_prodReleaseProvider));
        // NetworkService is itself bound here, from the module plus the cookie jar and API
        // providers. providesNetworkService() and the DataMediator injections read this cached
        // result.
        this.providesNetworkServiceProvider = DoubleCheck.provider(NetworkService_ProvidesNetworkServiceFactory.create(builder.networkService, this.providesCookieJar$app_prodReleaseProvider, this.provideAPI$app_prodReleaseProvider));
        this.connectionStatusLDProvider = DoubleCheck.provider(ConnectionStatusLD_Factory.create(this.provideContext$app_prodReleaseProvider));
        // The Database and its wrapper are cached separately. injectDatabaseWrapper hands out this
        // same Database, so a factory-built wrapper and a hand-injected one share it.
        this.providesDatabaseProvider = DoubleCheck.provider(DatabaseModule_ProvidesDatabaseFactory.create(this.provideContext$app_prodReleaseProvider));
        this.databaseWrapperProvider = DoubleCheck.provider(DatabaseWrapper_Factory.create(this.provideContext$app_prodReleaseProvider, this.providesDatabaseProvider));
        // Assigned just before its only consumer here, the DataMediator factory.
        this.provideApplicationProvider = DoubleCheck.provider(AppModule_ProvideApplicationFactory.create(builder.appModule));
        // DataMediator needs the App, NetworkService and DatabaseWrapper providers, so it must
        // stay last. Every injector below that sets a DataMediator draws this one cached instance.
        this.dataMediatorProvider = DoubleCheck.provider(DataMediator_Factory.create(this.provideApplicationProvider, this.providesNetworkServiceProvider, this.databaseWrapperProvider));
    }

    /**
     * Providers are asked for values only in these helpers and the two accessors, so no cached
     * binding is built until some target or caller needs it.
     */
    private BaseActivity injectBaseActivity(BaseActivity baseActivity) {
        BaseActivity_MembersInjector.injectDataMediator(baseActivity, this.dataMediatorProvider.get());
        return baseActivity;
    }

    private BaseFragment injectBaseFragment(BaseFragment baseFragment) {
        // Two providers are read. ConnectionStatusLD is cached too, so all fragments share one
        // instance.
        BaseFragment_MembersInjector.injectConnectionStatus(baseFragment, this.connectionStatusLDProvider.get());
        BaseFragment_MembersInjector.injectDataMediator(baseFragment, this.dataMediatorProvider.get());
        return baseFragment;
    }

    private BasePreferenceFragment injectBasePreferenceFragment(BasePreferenceFragment basePreferenceFragment) {
        BasePreferenceFragment_MembersInjector.injectDataMediator(basePreferenceFragment, this.dataMediatorProvider.get());
        return basePreferenceFragment;
    }

    private BaseWorker injectBaseWorker(BaseWorker baseWorker) {
        BaseWorker_MembersInjector.injectDataMediator(baseWorker, this.dataMediatorProvider.get());
        return baseWorker;
    }

    /**
     * Serves DataMediator objects passed in from outside. They receive the same cached
     * NetworkService and DatabaseWrapper that DataMediator_Factory was given as providers.
     */
    private DataMediator injectDataMediator(DataMediator dataMediator) {
        DataMediator_MembersInjector.injectNetwork(dataMediator, this.providesNetworkServiceProvider.get());
        DataMediator_MembersInjector.injectDatabase(dataMediator, this.databaseWrapperProvider.get());
        return dataMediator;
    }

    private DataMediatorWrapper injectDataMediatorWrapper(DataMediatorWrapper dataMediatorWrapper) {
        DataMediatorWrapper_MembersInjector.injectDataMediator(dataMediatorWrapper, this.dataMediatorProvider.get());
        return dataMediatorWrapper;
    }

    private DatabaseWrapper injectDatabaseWrapper(DatabaseWrapper databaseWrapper) {
        DatabaseWrapper_MembersInjector.injectDatabase(databaseWrapper, this.providesDatabaseProvider.get());
        return databaseWrapper;
    }

    /**
     * Reuses BaseWorker's members injector, so this worker receives only the DataMediator, the
     * same as inject(BaseWorker).
     */
    private LegacyAttachmentProcessingWorker injectLegacyAttachmentProcessingWorker(LegacyAttachmentProcessingWorker legacyAttachmentProcessingWorker) {
        BaseWorker_MembersInjector.injectDataMediator(legacyAttachmentProcessingWorker, this.dataMediatorProvider.get());
        return legacyAttachmentProcessingWorker;
    }

    private LocationUpdatesService injectLocationUpdatesService(LocationUpdatesService locationUpdatesService) {
        LocationUpdatesService_MembersInjector.injectDataMediator(locationUpdatesService, this.dataMediatorProvider.get());
        return locationUpdatesService;
    }

    /**
     * Sets three members, ConnectionStatusLD, DatabaseWrapper and DataMediator, each the
     * component-wide cached instance.
     */
    private NetworkBaseViewModel injectNetworkBaseViewModel(NetworkBaseViewModel networkBaseViewModel) {
        NetworkBaseViewModel_MembersInjector.injectConnectionStatus(networkBaseViewModel, this.connectionStatusLDProvider.get());
        NetworkBaseViewModel_MembersInjector.injectDatabase(networkBaseViewModel, this.databaseWrapperProvider.get());
        NetworkBaseViewModel_MembersInjector.injectDataMediator(networkBaseViewModel, this.dataMediatorProvider.get());
        return networkBaseViewModel;
    }

    private UninstallDialogPreference injectUninstallDialogPreference(UninstallDialogPreference uninstallDialogPreference) {
        UninstallDialogPreference_MembersInjector.injectDatabase(uninstallDialogPreference, this.databaseWrapperProvider.get());
        return uninstallDialogPreference;
    }

    /**
     * Like every public inject overload, this returns nothing, so the helper's return value is
     * dropped.
     */
    @Override
    public void inject(DataMediator dataMediator) {
        injectDataMediator(dataMediator);
    }

    @Override
    public ConnectionStatusLD providesConnectionStatusLD() {
        return this.connectionStatusLDProvider.get();
    }

    @Override
    public NetworkService providesNetworkService() {
        return this.providesNetworkServiceProvider.get();
    }

    /**
     * Private, so instances come only from Builder.build(), which has already checked and
     * defaulted the modules that initialize reads.
     */
    private DaggerAppComponent(Builder builder) {
        initialize(builder);
    }

    @Override
    public void inject(BaseWorker baseWorker) {
        injectBaseWorker(baseWorker);
    }

    @Override
    public void inject(LegacyAttachmentProcessingWorker legacyAttachmentProcessingWorker) {
        injectLegacyAttachmentProcessingWorker(legacyAttachmentProcessingWorker);
    }

    /**
     * The overload is chosen by the argument's static type at the call site, not its runtime
     * class.
     */
    @Override
    public void inject(NetworkBaseViewModel networkBaseViewModel) {
        injectNetworkBaseViewModel(networkBaseViewModel);
    }

    @Override
    public void inject(BaseFragment baseFragment) {
        injectBaseFragment(baseFragment);
    }

    @Override
    public void inject(BaseActivity baseActivity) {
        injectBaseActivity(baseActivity);
    }

    @Override
    public void inject(BasePreferenceFragment basePreferenceFragment) {
        injectBasePreferenceFragment(basePreferenceFragment);
    }

    /**
     * An object passed through a BaseViewModel-typed reference lands here and receives no members,
     * even if its runtime class has its own overload above.
     */
    @Override
    public void inject(BaseViewModel baseViewModel) {
    }

    @Override
    public void inject(UninstallDialogPreference uninstallDialogPreference) {
        injectUninstallDialogPreference(uninstallDialogPreference);
    }

    @Override
    public void inject(DatabaseWrapper databaseWrapper) {
        // Sets only the Database, using the cached instance that databaseWrapperProvider's wrapper
        // also uses.
        injectDatabaseWrapper(databaseWrapper);
    }

    /**
     * Sets only the DataMediator on the wrapper, from the same cached provider the other targets
     * use.
     */
    @Override
    public void inject(DataMediatorWrapper databaseWrapper) {
        injectDataMediatorWrapper(databaseWrapper);
    }

    /**
     * Injects at whatever point the service calls this, and hands it the component's shared
     * DataMediator.
     */
    @Override
    public void inject(LocationUpdatesService service) {
        injectLocationUpdatesService(service);
    }
}
