/*
 * Dagger binding that both builds and member-injects the BitmapFactory singleton. The linker calls
 * attach, which resolves the six dependency bindings by their class-name keys. getDependencies
 * reports those same bindings so the graph can be checked, for example for cycles. injectMembers
 * copies each resolved instance into the matching package-private field. get creates a new
 * instance and injects it. attach must run before injectMembers or get, because until then every
 * binding field is null.
 */
package com.garberia.epaper.chrismon.image;

import com.garberia.epaper.chrismon.configuration.SettingsService;
import com.garberia.epaper.chrismon.content.MemoryManager;
import com.garberia.epaper.chrismon.folioview.model.FolioViewModel;
import com.garberia.epaper.chrismon.utils.BitmapUtils;
import com.garberia.epaper.chrismon.utils.FileUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BitmapFactory$$InjectAdapter extends Binding<BitmapFactory>
    implements MembersInjector<BitmapFactory>, Provider<BitmapFactory> {
  private Binding<FileUtils> _fileUtils;
  private Binding<SettingsService> _settingService;
  private Binding<BitmapUtils> _bitmapUtils;
  private Binding<BitmapPool> _bitmapPool;
  private Binding<FolioViewModel> _model;
  private Binding<MemoryManager> _memoryManager;

  public BitmapFactory$$InjectAdapter() {
    // The first key serves provision and the second serves member injection; true marks the
    // binding as a singleton.
    super("com.garberia.epaper.chrismon.image.BitmapFactory", "members/com.garberia.epaper.chrismon.image.BitmapFactory", true, BitmapFactory.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // BitmapFactory.class is passed as the requesting class with each binding request.
    _fileUtils = (Binding<FileUtils>) linker.requestBinding("com.garberia.epaper.chrismon.utils.FileUtils", BitmapFactory.class);
    _settingService = (Binding<SettingsService>) linker.requestBinding("com.garberia.epaper.chrismon.configuration.SettingsService", BitmapFactory.class);
    _bitmapUtils = (Binding<BitmapUtils>) linker.requestBinding("com.garberia.epaper.chrismon.utils.BitmapUtils", BitmapFactory.class);
    _bitmapPool = (Binding<BitmapPool>) linker.requestBinding("com.garberia.epaper.chrismon.image.BitmapPool", BitmapFactory.class);
    _model = (Binding<FolioViewModel>) linker.requestBinding("com.garberia.epaper.chrismon.folioview.model.FolioViewModel", BitmapFactory.class);
    _memoryManager = (Binding<MemoryManager>) linker.requestBinding("com.garberia.epaper.chrismon.content.MemoryManager", BitmapFactory.class);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All six go into the member-injection set because none of them is a constructor parameter.
    injectMembersBindings.add(_fileUtils);
    injectMembersBindings.add(_settingService);
    injectMembersBindings.add(_bitmapUtils);
    injectMembersBindings.add(_bitmapPool);
    injectMembersBindings.add(_model);
    injectMembersBindings.add(_memoryManager);
  }

  @Override
  public void injectMembers(BitmapFactory object) {
    // Each get() returns the instance from the resolved binding, which is written straight into
    // the field.
    object._fileUtils = _fileUtils.get();
    object._settingService = _settingService.get();
    object._bitmapUtils = _bitmapUtils.get();
    object._bitmapPool = _bitmapPool.get();
    object._model = _model.get();
    object._memoryManager = _memoryManager.get();
  }

  @Override
  public BitmapFactory get() {
    // The BitmapFactory constructor already injects itself through the application graph, so these
    // fields are assigned there and then again by injectMembers.
    BitmapFactory result = new BitmapFactory();
    injectMembers(result);
    return result;
  }
}
