/*
 * Dagger binding that fills JsApiMediator's injected field. attach looks up the ThreadUtils
 * binding through the linker, and getDependencies reports it as a members-injection dependency.
 * injectMembers then writes the resolved instance into the package-visible _threadUtils field. The
 * null provide key passed to super means this binding only injects members of an existing mediator
 * and never constructs one.
 */
package com.garberia.epaper.chrismon.jsapi;

import com.garberia.epaper.chrismon.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding} of {@link JsApiMediator}.
 */
public final class JsApiMediator$$InjectAdapter extends Binding<JsApiMediator>
        implements
        MembersInjector<JsApiMediator> {
    /**
     * Stays null until attach runs, so attach must come before injectMembers.
     */
    private Binding<ThreadUtils> _threadUtils;

    /**
     * Creates a new instance of a {@code Binding}.
     */
    public JsApiMediator$$InjectAdapter() {
        super(null, "members/com.garberia.epaper.chrismon.jsapi.JsApiMediator", false,
                JsApiMediator.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void attach(Linker linker) {
        _threadUtils = (Binding<ThreadUtils>) linker.requestBinding(
                "com.garberia.epaper.chrismon.utils.concurrent.ThreadUtils", JsApiMediator.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
                                Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(_threadUtils);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void injectMembers(JsApiMediator object) {
        object._threadUtils = _threadUtils.get();
    }

}
