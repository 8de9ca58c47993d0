/*
 * Feeds the fragment's three injected fields from the application object graph. attach looks up a
 * binding for each service by its fully qualified class name, getDependencies reports all three as
 * member-injection needs so the graph links them, and injectMembers copies each binding's current
 * instance into the fragment's package-visible fields. attach has to run before get or
 * injectMembers, because until then the binding fields are null.
 */
package com.garberia.epaper.chrismon;

import com.garberia.epaper.chrismon.analytics.TrackerServiceUtils;
import com.garberia.epaper.chrismon.configuration.SettingsService;
import com.garberia.epaper.chrismon.utils.PreferencesService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Dagger adapter for the {@link com.garberia.epaper.chrismon.HtmlLibraryFragment} class.
 */
public final class HtmlLibraryFragment$$InjectAdapter extends Binding<HtmlLibraryFragment> implements MembersInjector<HtmlLibraryFragment>, Provider<HtmlLibraryFragment> {
  private Binding<PreferencesService> _preferencesService;
  private Binding<SettingsService> _settingsService;
  private Binding<TrackerServiceUtils> _trackerServiceUtils;

  public HtmlLibraryFragment$$InjectAdapter() {
    // Registered under the plain class key and the members/ key, not as a singleton, so every get
    // call builds a new fragment.
    super("com.garberia.epaper.chrismon.HtmlLibraryFragment", "members/com.garberia.epaper.chrismon.HtmlLibraryFragment", false, HtmlLibraryFragment.class);
  }

  @Override public void attach(Linker linker) {
    _preferencesService = (Binding<PreferencesService>)linker.requestBinding("com.garberia.epaper.chrismon.utils.PreferencesService", HtmlLibraryFragment.class);
    _settingsService = (Binding<SettingsService>)linker.requestBinding("com.garberia.epaper.chrismon.configuration.SettingsService", HtmlLibraryFragment.class);
    _trackerServiceUtils = (Binding<TrackerServiceUtils>)linker.requestBinding("com.garberia.epaper.chrismon.analytics.TrackerServiceUtils", HtmlLibraryFragment.class);
  }

  /**
   * getBindings stays empty because the fragment only takes injected fields, no constructor
   * arguments.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_preferencesService);
    injectMembersBindings.add(_settingsService);
    injectMembersBindings.add(_trackerServiceUtils);
  }

  @Override public HtmlLibraryFragment get() {
    HtmlLibraryFragment result = new HtmlLibraryFragment();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(HtmlLibraryFragment object) {
    object._preferencesService = _preferencesService.get();
    object._settingsService = _settingsService.get();
    object._trackerServiceUtils = _trackerServiceUtils.get();
  }

}
