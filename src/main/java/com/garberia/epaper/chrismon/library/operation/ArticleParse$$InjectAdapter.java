/*
 * Lets the Dagger 1 object graph inject the five dependency fields of an existing ArticleParse,
 * then those of its Operation superclass. attach resolves each binding by its key, and
 * getDependencies reports all of them as member-injection dependencies. injectMembers assigns this
 * class's fields and then delegates to the superclass binding. No provide key is given, so the
 * graph can fill instances created elsewhere but cannot construct one.
 */
package com.garberia.epaper.chrismon.library.operation;

import com.garberia.epaper.chrismon.foliomodel.parser.FolioXmlReader;
import com.garberia.epaper.chrismon.logging.LoggingService;
import com.garberia.epaper.chrismon.persistence.PersistenceManager;
import com.garberia.epaper.chrismon.utils.FileUtils;
import com.garberia.epaper.chrismon.utils.factories.StreamFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A Dagger {@link Binding} for {@link ArticleParse}.
 */
public final class ArticleParse$$InjectAdapter extends Binding<ArticleParse> implements MembersInjector<ArticleParse> {
    private Binding<FolioXmlReader> _folioXmlReader;
    private Binding<StreamFactory> _streamFactory;
    private Binding<FileUtils> _fileUtils;
    private Binding<PersistenceManager> _persistenceManager;
    private Binding<LoggingService> _loggingService;
    /**
     * Binding that injects the fields declared on Operation itself.
     */
    private Binding<Operation> supertype;

    public ArticleParse$$InjectAdapter() {
        // A null provide key and a false singleton flag mean each instance comes from the
        // ArticleParse constructor and only its fields are filled here.
        super(null, "members/com.garberia.epaper.chrismon.library.operation.ArticleParse", false, ArticleParse.class);
    }

    @Override
    public void attach(Linker linker) {
        this._folioXmlReader = (Binding<FolioXmlReader>) linker.requestBinding("com.garberia.epaper.chrismon.foliomodel.parser.FolioXmlReader", ArticleParse.class);
        this._streamFactory = (Binding<StreamFactory>) linker.requestBinding("com.garberia.epaper.chrismon.utils.factories.StreamFactory", ArticleParse.class);
        this._fileUtils = (Binding<FileUtils>) linker.requestBinding("com.garberia.epaper.chrismon.utils.FileUtils", ArticleParse.class);
        this._persistenceManager = (Binding<PersistenceManager>) linker.requestBinding("com.garberia.epaper.chrismon.persistence.PersistenceManager", ArticleParse.class);
        this._loggingService = (Binding<LoggingService>) linker.requestBinding("com.garberia.epaper.chrismon.logging.LoggingService", ArticleParse.class);
        // Requested by Operation's members key, so the superclass's own injected fields are
        // covered too.
        this.supertype = (Binding<Operation>) linker.requestBinding("members/com.garberia.epaper.chrismon.library.operation.Operation", ArticleParse.class, false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(this._folioXmlReader);
        injectMembersBindings.add(this._streamFactory);
        injectMembersBindings.add(this._fileUtils);
        injectMembersBindings.add(this._persistenceManager);
        injectMembersBindings.add(this._loggingService);
        injectMembersBindings.add(this.supertype);
    }

    @Override
    public void injectMembers(ArticleParse object) {
        object._folioXmlReader = this._folioXmlReader.get();
        object._streamFactory = this._streamFactory.get();
        object._fileUtils = this._fileUtils.get();
        object._persistenceManager = this._persistenceManager.get();
        object._loggingService = this._loggingService.get();
        // Superclass members are injected last, after this class's own fields.
        this.supertype.injectMembers(object);
    }
}
