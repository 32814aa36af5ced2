/*
 * Dagger component that wires the app's object graph. The Builder collects three modules, and the
 * constructor calls initialize once to create every provider from them. The fields then hold those
 * providers for the component's lifetime. Most providers are wrapped in DoubleCheck, so each
 * builds its object on the first get and reuses it afterwards; the preferences and AdsViewModel
 * providers are unscoped and run their factory on every get. Activities are injected through the
 * ViewComponent returned by plus(ViewModule), whose inner class reads the outer providers, so
 * every activity it injects shares the same configuration helper and view model factory.
 */
package com.elsavio.skoopsignage.di.components;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;

import com.elsavio.skoopsignage.AndroidApp;
import com.elsavio.skoopsignage.base.BaseActivity_MembersInjector;
import com.elsavio.skoopsignage.classes.configuration.JalvariaConfigurationHelper;
import com.elsavio.skoopsignage.classes.configuration.JalvariaConfigurationHelper_Factory;
import com.elsavio.skoopsignage.di.ViewModelFactory;
import com.elsavio.skoopsignage.di.ViewModelFactory_Factory;
import com.elsavio.skoopsignage.di.modules.AppModule;
import com.elsavio.skoopsignage.di.modules.AppModule_ProvideAppFactory;
import com.elsavio.skoopsignage.di.modules.AppModule_ProvidePreferences$jalvariaSignageApp_GenericProductionReleaseFactory;
import com.elsavio.skoopsignage.di.modules.DataModule;
import com.elsavio.skoopsignage.di.modules.DataModule_GetAdsServiceFactory;
import com.elsavio.skoopsignage.di.modules.DataModule_GetPlaylistEndpointsFactory;
import com.elsavio.skoopsignage.di.modules.DataModule_GetPulseEndpointsFactory;
import com.elsavio.skoopsignage.di.modules.DataModule_GetReportingEventsAPIFactory;
import com.elsavio.skoopsignage.di.modules.DataModule_GetScreenCodeEndpointsFactory;
import com.elsavio.skoopsignage.di.modules.DataModule_GetScreensEndpointsFactory;
import com.elsavio.skoopsignage.di.modules.PlayerModule;
import com.elsavio.skoopsignage.di.modules.RetrofitModule;
import com.elsavio.skoopsignage.di.modules.RetrofitModule_GetPublicRetrofitClientFactory;
import com.elsavio.skoopsignage.di.modules.RetrofitModule_GetPublicRetrofitClientForReportingFactory;
import com.elsavio.skoopsignage.di.modules.ServiceModule;
import com.elsavio.skoopsignage.di.modules.ViewModule;
import com.elsavio.skoopsignage.network.rest.AdsService;
import com.elsavio.skoopsignage.network.rest.PlaylistEndpoints;
import com.elsavio.skoopsignage.network.rest.PulseEndpoints;
import com.elsavio.skoopsignage.network.rest.ReportingEventsAPI;
import com.elsavio.skoopsignage.network.rest.ScreenCodeEndpoints;
import com.elsavio.skoopsignage.network.rest.ScreensEndpoints;
import com.elsavio.skoopsignage.ui.AdLoopActivity;
import com.elsavio.skoopsignage.ui.AdLoopActivity_MembersInjector;
import com.elsavio.skoopsignage.ui.AdsViewModel;
import com.elsavio.skoopsignage.ui.AdsViewModel_Factory;
import com.elsavio.skoopsignage.ui.LinkScreenActivity;
import com.elsavio.skoopsignage.ui.LinkScreenActivity_MembersInjector;
import com.elsavio.skoopsignage.ui.MainActivity;
import com.elsavio.skoopsignage.ui.MainActivity_MembersInjector;
import com.elsavio.skoopsignage.ui.PlaylistAdLoopActivity;
import com.elsavio.skoopsignage.ui.PlaylistAdLoopActivity_MembersInjector;
import com.elsavio.skoopsignage.ui.SettingsActivity;
import com.elsavio.skoopsignage.ui.SplashActivity;
import com.elsavio.skoopsignage.ui.SplashActivity_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import retrofit2.Retrofit;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DaggerAppComponent implements AppComponent {
  // Unscoped, so each get calls the module's preferences method again. In this graph it feeds only
  // the configuration helper's factory.
  private Provider<SharedPreferences> providePreferences$jalvariaSignageApp_GenericProductionReleaseProvider;

  private Provider<JalvariaConfigurationHelper> jalvariaConfigurationHelperProvider;

  private Provider<AndroidApp> provideAppProvider;

  private Provider<Retrofit> getPublicRetrofitClientProvider;

  private Provider<AdsService> getAdsServiceProvider;

  private Provider<PulseEndpoints> getPulseEndpointsProvider;

  private Provider<ScreensEndpoints> getScreensEndpointsProvider;

  private Provider<ScreenCodeEndpoints> getScreenCodeEndpointsProvider;

  private Provider<PlaylistEndpoints> getPlaylistEndpointsProvider;

  private Provider<Retrofit> getPublicRetrofitClientForReportingProvider;

  private Provider<ReportingEventsAPI> getReportingEventsAPIProvider;

  // Unscoped, so each get builds a new AdsViewModel from the scoped services. The map below hands
  // this provider to the view model factory.
  private Provider<AdsViewModel> adsViewModelProvider;

  // Maps each view model class to its provider; it holds one entry, for AdsViewModel.
  // ViewModelFactory receives it to create view models by class.
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

  private Provider<ViewModelFactory> viewModelFactoryProvider;

  // Private, so instances come only from Builder.build. All providers are set up before the
  // constructor returns, so any later inject or plus call sees a complete graph.
  private DaggerAppComponent(AppModule appModuleParam, RetrofitModule retrofitModuleParam,
      DataModule dataModuleParam) {

    initialize(appModuleParam, retrofitModuleParam, dataModuleParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  // Builds a new AdsViewModel directly from the same scoped providers the factory path uses. It is
  // called only when injecting MainActivity, so each such injection gets its own instance, not one
  // obtained through ViewModelFactory.
  private AdsViewModel adsViewModel() {
    return new AdsViewModel(
        provideAppProvider.get(),
        getAdsServiceProvider.get(),
        getPulseEndpointsProvider.get(),
        getScreensEndpointsProvider.get(),
        getScreenCodeEndpointsProvider.get(),
        getPlaylistEndpointsProvider.get(),
        getReportingEventsAPIProvider.get(),
        jalvariaConfigurationHelperProvider.get()
    );
  }
  // Order matters here: each factory keeps the Provider reference it is given at create time, so a
  // provider must be assigned before a later line passes it on. For example, the configuration
  // helper is built from the preferences provider set on the line above it, and
  // adsViewModelProvider needs all seven providers set earlier. Moving a line up would hand a null
  // provider to a factory.
  @SuppressWarnings("unchecked")
  private void initialize(final AppModule appModuleParam, final RetrofitModule retrofitModuleParam,
      final DataModule dataModuleParam) {
    this.providePreferences$jalvariaSignageApp_GenericProductionReleaseProvider = AppModule_ProvidePreferences$jalvariaSignageApp_GenericProductionReleaseFactory.create(appModuleParam);
    this.jalvariaConfigurationHelperProvider = DoubleCheck.provider(JalvariaConfigurationHelper_Factory.create(providePreferences$jalvariaSignageApp_GenericProductionReleaseProvider));
    this.provideAppProvider = DoubleCheck.provider(AppModule_ProvideAppFactory.create(appModuleParam));
    // This one Retrofit client is shared by the five endpoint services created below it, each
    // built from it on first use.
    this.getPublicRetrofitClientProvider = DoubleCheck.provider(RetrofitModule_GetPublicRetrofitClientFactory.create(retrofitModuleParam));
    this.getAdsServiceProvider = DoubleCheck.provider(DataModule_GetAdsServiceFactory.create(dataModuleParam, getPublicRetrofitClientProvider));
    this.getPulseEndpointsProvider = DoubleCheck.provider(DataModule_GetPulseEndpointsFactory.create(dataModuleParam, getPublicRetrofitClientProvider));
    this.getScreensEndpointsProvider = DoubleCheck.provider(DataModule_GetScreensEndpointsFactory.create(dataModuleParam, getPublicRetrofitClientProvider));
    this.getScreenCodeEndpointsProvider = DoubleCheck.provider(DataModule_GetScreenCodeEndpointsFactory.create(dataModuleParam, getPublicRetrofitClientProvider));
    this.getPlaylistEndpointsProvider = DoubleCheck.provider(DataModule_GetPlaylistEndpointsFactory.create(dataModuleParam, getPublicRetrofitClientProvider));
    // A second Retrofit client, passed only to the reporting API, so reporting calls use a client
    // separate from the other services.
    this.getPublicRetrofitClientForReportingProvider = DoubleCheck.provider(RetrofitModule_GetPublicRetrofitClientForReportingFactory.create(retrofitModuleParam));
    this.getReportingEventsAPIProvider = DoubleCheck.provider(DataModule_GetReportingEventsAPIFactory.create(dataModuleParam, getPublicRetrofitClientForReportingProvider));
    this.adsViewModelProvider = AdsViewModel_Factory.create(provideAppProvider, getAdsServiceProvider, getPulseEndpointsProvider, getScreensEndpointsProvider, getScreenCodeEndpointsProvider, getPlaylistEndpointsProvider, getReportingEventsAPIProvider, jalvariaConfigurationHelperProvider);
    // builder(1) sizes the map for its single entry. The raw Provider cast is needed because the
    // map holds Provider<ViewModel> while this provider is typed for AdsViewModel.
    this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(1).put(AdsViewModel.class, (Provider) adsViewModelProvider).build();
    // Scoped, so every activity injected with a factory shares one ViewModelFactory and, through
    // it, the same unscoped AdsViewModel provider.
    this.viewModelFactoryProvider = DoubleCheck.provider(ViewModelFactory_Factory.create((Provider) mapOfClassOfAndProviderOfViewModelProvider));
  }

  // Each call returns a new subcomponent that reads this component's providers. A null module
  // throws NullPointerException.
  @Override
  public ViewComponent plus(ViewModule viewModule) {
    Preconditions.checkNotNull(viewModule);
    return new ViewComponentImpl(viewModule);
  }

  // Each call returns a new subcomponent; a null module throws NullPointerException.
  @Override
  public ServiceComponent plus(ServiceModule serviceModule) {
    Preconditions.checkNotNull(serviceModule);
    return new ServiceComponentImpl(serviceModule);
  }

  @Override
  public void inject(final AndroidApp app) {
  }


  private final class ServiceComponentImpl implements ServiceComponent {
    private ServiceComponentImpl(ServiceModule serviceModuleParam) {

    }
  }

  // Non-static inner class, so its inject methods can read the enclosing component's providers.
  // Each public inject delegates to a private method that sets the activity's fields and returns
  // it.
  private final class ViewComponentImpl implements ViewComponent {
    private ViewComponentImpl(ViewModule viewModuleParam) {

    }

    @Override
    public void inject(final AdLoopActivity activity) {
      injectAdLoopActivity(activity);
    }

    @Override
    public void inject(final LinkScreenActivity activity) {
      injectLinkScreenActivity(activity);
    }

    @Override
    public void inject(final MainActivity activity) {
      injectMainActivity(activity);
    }

    @Override
    public void inject(final PlaylistAdLoopActivity activity) {
      injectPlaylistAdLoopActivity(activity);
    }

    @Override
    public void inject(final SettingsActivity activity) {
      injectSettingsActivity(activity);
    }

    @Override
    public void inject(final SplashActivity activity) {
      injectSplashActivity(activity);
    }

    /**
     * The BaseActivity configuration field is set first, then the activity's own factory field.
     * Both values come from scoped providers, so repeated injections receive the same instances.
     */
    private AdLoopActivity injectAdLoopActivity(AdLoopActivity instance) {
      BaseActivity_MembersInjector.injectJalvariaConfiguration(instance, jalvariaConfigurationHelperProvider.get());
      AdLoopActivity_MembersInjector.injectVmFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    private LinkScreenActivity injectLinkScreenActivity(LinkScreenActivity instance) {
      BaseActivity_MembersInjector.injectJalvariaConfiguration(instance, jalvariaConfigurationHelperProvider.get());
      LinkScreenActivity_MembersInjector.injectVmFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    /**
     * Unlike the other activities, MainActivity receives a ready AdsViewModel instead of the
     * factory. Each injection builds a fresh one through adsViewModel().
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      BaseActivity_MembersInjector.injectJalvariaConfiguration(instance, jalvariaConfigurationHelperProvider.get());
      MainActivity_MembersInjector.injectViewModel(instance, adsViewModel());
      return instance;
    }

    private PlaylistAdLoopActivity injectPlaylistAdLoopActivity(PlaylistAdLoopActivity instance) {
      BaseActivity_MembersInjector.injectJalvariaConfiguration(instance, jalvariaConfigurationHelperProvider.get());
      PlaylistAdLoopActivity_MembersInjector.injectVmFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    /**
     * Only the shared configuration helper is injected; this activity gets no view model or
     * factory from the graph.
     */
    private SettingsActivity injectSettingsActivity(SettingsActivity instance) {
      BaseActivity_MembersInjector.injectJalvariaConfiguration(instance, jalvariaConfigurationHelperProvider.get());
      return instance;
    }

    /**
     * Both fields go through SplashActivity's own injector instead of BaseActivity's, and the
     * factory is set before the configuration helper.
     */
    private SplashActivity injectSplashActivity(SplashActivity instance) {
      SplashActivity_MembersInjector.injectVmFactory(instance, viewModelFactoryProvider.get());
      SplashActivity_MembersInjector.injectJalvariaConfiguration(instance, jalvariaConfigurationHelperProvider.get());
      return instance;
    }
  }

  // Collects the modules for the component. Each setter throws NullPointerException on null and
  // returns the builder for chaining, and build supplies defaults where it can.
  public static final class Builder {
    private AppModule appModule;

    private RetrofitModule retrofitModule;

    private DataModule dataModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder retrofitModule(RetrofitModule retrofitModule) {
      this.retrofitModule = Preconditions.checkNotNull(retrofitModule);
      return this;
    }

    public Builder dataModule(DataModule dataModule) {
      this.dataModule = Preconditions.checkNotNull(dataModule);
      return this;
    }

    /**
     * The module is checked for null and then dropped, not stored, so calling this leaves the
     * built component unchanged.
     */
    @Deprecated
    public Builder playerModule(PlayerModule playerModule) {
      Preconditions.checkNotNull(playerModule);
      return this;
    }

    /**
     * AppModule is required, so checkBuilderRequirement throws IllegalStateException if it was
     * never set. RetrofitModule and DataModule fall back to new default instances. For example,
     * builder().appModule(m).build() succeeds, while builder().build() throws.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      if (retrofitModule == null) {
        this.retrofitModule = new RetrofitModule();
      }
      if (dataModule == null) {
        this.dataModule = new DataModule();
      }
      return new DaggerAppComponent(appModule, retrofitModule, dataModule);
    }
  }
}
