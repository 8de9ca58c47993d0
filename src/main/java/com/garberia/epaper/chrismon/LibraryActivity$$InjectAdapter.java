/*
 * Fills LibraryActivity's eight injected fields and then those declared on PurchasingActivity.
 * attach resolves one binding per field by fully qualified class name plus a members binding for
 * the superclass, getDependencies hands all nine to the linker as member-injection needs, and
 * injectMembers assigns the activity's own fields before delegating to the superclass binding.
 * attach must have run before injectMembers or get, or every binding field is still null.
 */
package com.garberia.epaper.chrismon;

import com.garberia.epaper.chrismon.auth.AuthProgressDialogFactory;
import com.garberia.epaper.chrismon.auth.AuthenticationHandlerFactory;
import com.garberia.epaper.chrismon.configuration.SettingsService;
import com.garberia.epaper.chrismon.library.model.LibraryModel;
import com.garberia.epaper.chrismon.purchasing.PurchasingActivity;
import com.garberia.epaper.chrismon.utils.AssetUtils;
import com.garberia.epaper.chrismon.utils.DeviceUtils;
import com.garberia.epaper.chrismon.utils.ExternalIntentHandler;
import com.garberia.epaper.chrismon.utils.NetworkUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Dagger adapter for the {@link com.garberia.epaper.chrismon.LibraryActivity} class.
 */
public final class LibraryActivity$$InjectAdapter extends Binding<LibraryActivity> implements MembersInjector<LibraryActivity>, Provider<LibraryActivity> {
  private Binding<AssetUtils> _assetUtils;
  private Binding<AuthProgressDialogFactory> _authProgressDialogFactory;
  private Binding<AuthenticationHandlerFactory> _authenticationHandlerFactory;
  private Binding<DeviceUtils> _deviceUtils;
  private Binding<ExternalIntentHandler> _externalIntentHandler;
  private Binding<LibraryModel> _libraryModel;
  private Binding<NetworkUtils> _networkUtils;
  private Binding<SettingsService> _settingsService;
  /**
   * Injects only the fields PurchasingActivity declares; it never creates an instance.
   */
  private Binding<PurchasingActivity> supertype;

  public LibraryActivity$$InjectAdapter() {
    // Not a singleton, so each get call constructs a separate activity.
    super("com.garberia.epaper.chrismon.LibraryActivity", "members/com.garberia.epaper.chrismon.LibraryActivity", false, LibraryActivity.class);
  }

  @Override public void attach(Linker linker) {
    _deviceUtils = (Binding<DeviceUtils>)linker.requestBinding("com.garberia.epaper.chrismon.utils.DeviceUtils", LibraryActivity.class);
    _libraryModel = (Binding<LibraryModel>)linker.requestBinding("com.garberia.epaper.chrismon.library.model.LibraryModel", LibraryActivity.class);
    _externalIntentHandler = (Binding<ExternalIntentHandler>)linker.requestBinding("com.garberia.epaper.chrismon.utils.ExternalIntentHandler", LibraryActivity.class);
    _authenticationHandlerFactory = (Binding<AuthenticationHandlerFactory>)linker.requestBinding("com.garberia.epaper.chrismon.auth.AuthenticationHandlerFactory", LibraryActivity.class);
    _authProgressDialogFactory = (Binding<AuthProgressDialogFactory>)linker.requestBinding("com.garberia.epaper.chrismon.auth.AuthProgressDialogFactory", LibraryActivity.class);
    _networkUtils = (Binding<NetworkUtils>)linker.requestBinding("com.garberia.epaper.chrismon.utils.NetworkUtils", LibraryActivity.class);
    _settingsService = (Binding<SettingsService>)linker.requestBinding("com.garberia.epaper.chrismon.configuration.SettingsService", LibraryActivity.class);
    _assetUtils = (Binding<AssetUtils>)linker.requestBinding("com.garberia.epaper.chrismon.utils.AssetUtils", LibraryActivity.class);
    // The members/ prefix asks for PurchasingActivity's field injector rather than a provider of
    // it, which is what lets injectMembers reach the inherited fields.
    supertype = (Binding<PurchasingActivity>)linker.requestBinding("members/com.garberia.epaper.chrismon.purchasing.PurchasingActivity", LibraryActivity.class, false, true);
  }

  /**
   * Nothing goes into getBindings because the activity takes no constructor arguments; supertype
   * is listed with the field bindings so it is linked before injectMembers calls it.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_deviceUtils);
    injectMembersBindings.add(_libraryModel);
    injectMembersBindings.add(_externalIntentHandler);
    injectMembersBindings.add(_authenticationHandlerFactory);
    injectMembersBindings.add(_authProgressDialogFactory);
    injectMembersBindings.add(_networkUtils);
    injectMembersBindings.add(_settingsService);
    injectMembersBindings.add(_assetUtils);
    injectMembersBindings.add(supertype);
  }

  @Override public LibraryActivity get() {
    LibraryActivity result = new LibraryActivity();
    injectMembers(result);
    return result;
  }

  /**
   * If attach has not run, the first assignment throws a NullPointerException.
   */
  @Override public void injectMembers(LibraryActivity object) {
    object._deviceUtils = _deviceUtils.get();
    object._libraryModel = _libraryModel.get();
    object._externalIntentHandler = _externalIntentHandler.get();
    object._authenticationHandlerFactory = _authenticationHandlerFactory.get();
    object._authProgressDialogFactory = _authProgressDialogFactory.get();
    object._networkUtils = _networkUtils.get();
    object._settingsService = _settingsService.get();
    object._assetUtils = _assetUtils.get();
    // Called on the same object so the inherited @Inject fields declared in PurchasingActivity are
    // set as well; without it those fields would stay null.
    supertype.injectMembers(object);
  }

}
