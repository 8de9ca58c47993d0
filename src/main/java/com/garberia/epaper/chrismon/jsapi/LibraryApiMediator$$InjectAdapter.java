/*
 * Dagger binding that member-injects LibraryApiMediator with its eight service objects plus the
 * fields of JsApiMediator. attach resolves one binding per service class and a members-only
 * binding for the superclass. getDependencies lists all nine as members-injection dependencies,
 * because the null provide key means this binding never constructs a mediator. injectMembers
 * copies each resolved service into the package-visible field of the same name, then lets the
 * superclass binding fill _threadUtils.
 */
package com.garberia.epaper.chrismon.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding} of {@link LibraryApiMediator}.
 */
public final class LibraryApiMediator$$InjectAdapter extends Binding<LibraryApiMediator>
        implements
        MembersInjector<LibraryApiMediator> {
    private Binding<AuthenticationApi> _authenticationApi;
    private Binding<LibraryApi> _libraryApi;
    private Binding<TransactionApi> _transactionApi;
    private Binding<DialogApi> _dialogApi;
    private Binding<DeviceApi> _deviceApi;
    private Binding<SettingsApi> _settingsApi;
    private Binding<ConfigurationApi> _configurationApi;
    private Binding<AnalyticsApi> _analyticsApi;

    /**
     * Fills fields declared in JsApiMediator, which this class's own assignments don't cover.
     */
    private Binding<JsApiMediator> supertype;

    /**
     * Creates a new instance of a {@code Binding}.
     */
    public LibraryApiMediator$$InjectAdapter() {
        super(null, "members/com.garberia.epaper.chrismon.jsapi.LibraryApiMediator", false,
                LibraryApiMediator.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void attach(Linker linker) {
        // Each service key is the plain class name rather than a "members/" key, so it requests
        // the provided instance of that type.
        _authenticationApi = (Binding<AuthenticationApi>) linker.requestBinding(
                "com.garberia.epaper.chrismon.jsapi.AuthenticationApi", LibraryApiMediator.class);
        _libraryApi = (Binding<LibraryApi>) linker.requestBinding(
                "com.garberia.epaper.chrismon.jsapi.LibraryApi", LibraryApiMediator.class);
        _transactionApi = (Binding<TransactionApi>) linker.requestBinding(
                "com.garberia.epaper.chrismon.jsapi.TransactionApi", LibraryApiMediator.class);
        _dialogApi = (Binding<DialogApi>) linker.requestBinding(
                "com.garberia.epaper.chrismon.jsapi.DialogApi", LibraryApiMediator.class);
        _deviceApi = (Binding<DeviceApi>) linker.requestBinding(
                "com.garberia.epaper.chrismon.jsapi.DeviceApi", LibraryApiMediator.class);
        _settingsApi = (Binding<SettingsApi>) linker.requestBinding(
                "com.garberia.epaper.chrismon.jsapi.SettingsApi", LibraryApiMediator.class);
        _configurationApi = (Binding<ConfigurationApi>) linker.requestBinding(
                "com.garberia.epaper.chrismon.jsapi.ConfigurationApi", LibraryApiMediator.class);
        _analyticsApi = (Binding<AnalyticsApi>) linker.requestBinding(
                "com.garberia.epaper.chrismon.jsapi.AnalyticsApi", LibraryApiMediator.class);

        supertype = (Binding<JsApiMediator>) linker.requestBinding(
                "members/com.garberia.epaper.chrismon.jsapi.JsApiMediator", LibraryApiMediator.class,
                false, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
                                Set<Binding<?>> injectMembersBindings) {
        // All nine bindings are needed only to fill fields of an existing object, so nothing goes
        // into getBindings.
        injectMembersBindings.add(_authenticationApi);
        injectMembersBindings.add(_libraryApi);
        injectMembersBindings.add(_transactionApi);
        injectMembersBindings.add(_dialogApi);
        injectMembersBindings.add(_deviceApi);
        injectMembersBindings.add(_settingsApi);
        injectMembersBindings.add(_configurationApi);
        injectMembersBindings.add(_analyticsApi);
        injectMembersBindings.add(supertype);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void injectMembers(LibraryApiMediator object) {
        // LibraryApi's binding is a singleton, so every mediator receives the same instance; this
        // is why its activation logic runs once across mediators.
        object._authenticationApi = _authenticationApi.get();
        object._libraryApi = _libraryApi.get();
        object._transactionApi = _transactionApi.get();
        object._dialogApi = _dialogApi.get();
        object._deviceApi = _deviceApi.get();
        object._settingsApi = _settingsApi.get();
        object._configurationApi = _configurationApi.get();
        object._analyticsApi = _analyticsApi.get();

        // The superclass fields are filled last; none of the assignments above depends on
        // _threadUtils.
        supertype.injectMembers(object);
    }

}
