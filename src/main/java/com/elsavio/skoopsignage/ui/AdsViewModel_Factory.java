/*
 * Creates AdsViewModel instances by pulling the app, the ads service, five endpoint or API objects
 * and the configuration helper from their providers and passing them to the view model's
 * constructor. Each get call asks every provider again and builds a new view model, so nothing is
 * cached here; any sharing comes from the providers themselves. The static newInstance builds a
 * view model from values already in hand, without a factory.
 */
package com.elsavio.skoopsignage.ui;

import com.elsavio.skoopsignage.AndroidApp;
import com.elsavio.skoopsignage.classes.configuration.JalvariaConfigurationHelper;
import com.elsavio.skoopsignage.network.rest.AdsService;
import com.elsavio.skoopsignage.network.rest.PlaylistEndpoints;
import com.elsavio.skoopsignage.network.rest.PulseEndpoints;
import com.elsavio.skoopsignage.network.rest.ReportingEventsAPI;
import com.elsavio.skoopsignage.network.rest.ScreenCodeEndpoints;
import com.elsavio.skoopsignage.network.rest.ScreensEndpoints;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdsViewModel_Factory implements Factory<AdsViewModel> {
  /**
   * Providers are kept rather than resolved values, so each dependency is looked up only when get
   * runs.
   */
  private final Provider<AndroidApp> appProvider;

  private final Provider<AdsService> adsServiceProvider;

  private final Provider<PulseEndpoints> pulseEndpointsProvider;

  private final Provider<ScreensEndpoints> screenEndpointsProvider;

  private final Provider<ScreenCodeEndpoints> screenCodeEndpointsProvider;

  private final Provider<PlaylistEndpoints> playlistEndpointsProvider;

  private final Provider<ReportingEventsAPI> reportingEventsAPIProvider;

  private final Provider<JalvariaConfigurationHelper> jalvariaConfigurationProvider;

  /**
   * create is a static shortcut to this constructor and takes the same eight providers in the same
   * order.
   */
  public AdsViewModel_Factory(
      Provider<AndroidApp> appProvider, Provider<AdsService> adsServiceProvider,
      Provider<PulseEndpoints> pulseEndpointsProvider,
      Provider<ScreensEndpoints> screenEndpointsProvider,
      Provider<ScreenCodeEndpoints> screenCodeEndpointsProvider,
      Provider<PlaylistEndpoints> playlistEndpointsProvider,
      Provider<ReportingEventsAPI> reportingEventsAPIProvider,
      Provider<JalvariaConfigurationHelper> jalvariaConfigurationProvider) {
    this.appProvider = appProvider;
    this.adsServiceProvider = adsServiceProvider;
    this.pulseEndpointsProvider = pulseEndpointsProvider;
    this.screenEndpointsProvider = screenEndpointsProvider;
    this.screenCodeEndpointsProvider = screenCodeEndpointsProvider;
    this.playlistEndpointsProvider = playlistEndpointsProvider;
    this.reportingEventsAPIProvider = reportingEventsAPIProvider;
    this.jalvariaConfigurationProvider = jalvariaConfigurationProvider;
  }

  @Override
  public AdsViewModel get() {
    // Providers are called in argument order, so if one throws, the ones after it are never asked.
    return newInstance(appProvider.get(), adsServiceProvider.get(), pulseEndpointsProvider.get(), screenEndpointsProvider.get(), screenCodeEndpointsProvider.get(), playlistEndpointsProvider.get(), reportingEventsAPIProvider.get(), jalvariaConfigurationProvider.get());
  }

  public static AdsViewModel_Factory create(
      Provider<AndroidApp> appProvider, Provider<AdsService> adsServiceProvider,
      Provider<PulseEndpoints> pulseEndpointsProvider,
      Provider<ScreensEndpoints> screenEndpointsProvider,
      Provider<ScreenCodeEndpoints> screenCodeEndpointsProvider,
      Provider<PlaylistEndpoints> playlistEndpointsProvider,
      Provider<ReportingEventsAPI> reportingEventsAPIProvider,
      Provider<JalvariaConfigurationHelper> jalvariaConfigurationProvider) {
    // Only stores the providers; none of them is called until get.
    return new AdsViewModel_Factory(appProvider, adsServiceProvider, pulseEndpointsProvider, screenEndpointsProvider, screenCodeEndpointsProvider, playlistEndpointsProvider, reportingEventsAPIProvider, jalvariaConfigurationProvider);
  }

  public static AdsViewModel newInstance(AndroidApp app, AdsService adsService,
      PulseEndpoints pulseEndpoints, ScreensEndpoints screenEndpoints,
      ScreenCodeEndpoints screenCodeEndpoints, PlaylistEndpoints playlistEndpoints,
      ReportingEventsAPI reportingEventsAPI, JalvariaConfigurationHelper jalvariaConfiguration) {
    // Every call returns a new AdsViewModel, and the parameters follow the constructor's order.
    return new AdsViewModel(app, adsService, pulseEndpoints, screenEndpoints, screenCodeEndpoints, playlistEndpoints, reportingEventsAPI, jalvariaConfiguration);
  }
}
