/*
 * Dagger static injection for BitmapFactory: attach resolves the DeviceUtils binding, and inject
 * then stores its instance in the class-wide static field, so attach must run first.
 */
package com.garberia.epaper.chrismon.image;

import com.garberia.epaper.chrismon.utils.DeviceUtils;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

public final class BitmapFactory$$StaticInjection extends StaticInjection {
  private Binding<DeviceUtils> _deviceUtils;

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("com.garberia.epaper.chrismon.utils.DeviceUtils", BitmapFactory.class);
  }

  @Override
  public void inject() {
    BitmapFactory._deviceUtils = _deviceUtils.get();
  }
}
