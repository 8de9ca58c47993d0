/*
 * Wires UpgradeHelper into a Dagger object graph. attach looks up a binding for each of the four
 * dependencies by its type key, and getDependencies reports them to the linker as
 * members-injection dependencies. get builds a new instance with the no-argument constructor and
 * fills its fields through injectMembers. attach must run before get or injectMembers, because
 * until then every binding field is null and reading it fails.
 */
package com.garberia.epaper.chrismon.persistence;

import com.garberia.epaper.chrismon.entitlement.EntitlementService;
import com.garberia.epaper.chrismon.utils.FileUtils;
import com.garberia.epaper.chrismon.utils.SharedPreferencesFactory;
import com.garberia.epaper.chrismon.utils.concurrent.BackgroundExecutor;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * The binding for {@link com.garberia.epaper.chrismon.persistence.UpgradeHelper}.
 */
public final class UpgradeHelper$$InjectAdapter extends Binding<UpgradeHelper> implements MembersInjector<UpgradeHelper>, Provider<UpgradeHelper> {
  /**
   * Each binding resolves one injected field of UpgradeHelper and stays null until attach assigns
   * it.
   */
  private Binding<SharedPreferencesFactory> _sharedPreferencesFactory;
  private Binding<EntitlementService> _entitlementService;
  private Binding<FileUtils> _fileUtils;
  private Binding<BackgroundExecutor> _backgroundExecutor;

  /**
   * Creates a new binding to inject dependencies into {@link com.garberia.epaper.chrismon.persistence.UpgradeHelper},
   * as well as instances of the dependencies it requires.
   */
  public UpgradeHelper$$InjectAdapter() {
    // The first key serves provision, the second serves members injection, true marks the binding
    // as a singleton to match @Singleton on UpgradeHelper, and the class is passed as the
    // requiring type.
    super("com.garberia.epaper.chrismon.persistence.UpgradeHelper", "members/com.garberia.epaper.chrismon.persistence.UpgradeHelper", true, UpgradeHelper.class);
  }

  @Override public void attach(Linker linker) {
    _sharedPreferencesFactory = (Binding<SharedPreferencesFactory>) linker.requestBinding("com.garberia.epaper.chrismon.utils.SharedPreferencesFactory", UpgradeHelper.class);
    _entitlementService = (Binding<EntitlementService>) linker.requestBinding("com.garberia.epaper.chrismon.entitlement.EntitlementService", UpgradeHelper.class);
    _fileUtils = (Binding<FileUtils>) linker.requestBinding("com.garberia.epaper.chrismon.utils.FileUtils", UpgradeHelper.class);
    _backgroundExecutor = (Binding<BackgroundExecutor>) linker.requestBinding("com.garberia.epaper.chrismon.utils.concurrent.BackgroundExecutor", UpgradeHelper.class);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four go into injectMembersBindings rather than getBindings because they are assigned to
    // fields, not passed to the constructor.
    injectMembersBindings.add(_sharedPreferencesFactory);
    injectMembersBindings.add(_entitlementService);
    injectMembersBindings.add(_fileUtils);
    injectMembersBindings.add(_backgroundExecutor);
  }

  @Override public UpgradeHelper get() {
    UpgradeHelper result = new UpgradeHelper();
    // Construction and field filling are separate steps, so the returned object is complete only
    // after injectMembers returns.
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(UpgradeHelper object) {
    // Direct field assignment works only because the fields are package-private and this adapter
    // shares the package.
    object._sharedPreferencesFactory = _sharedPreferencesFactory.get();
    object._entitlementService = _entitlementService.get();
    object._fileUtils = _fileUtils.get();
    object._backgroundExecutor = _backgroundExecutor.get();
  }
}
