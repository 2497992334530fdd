/*
 * Each overridden method returns a fixed answer and the class keeps no state, so every Glide
 * instance set up through it behaves the same.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Set;

/**
 * The app's Glide module as Glide finds it by name: no options, components or manifest modules of
 * its own; it makes Glide hand out {@link com.evdarex.sliao.GlideRequests} as request managers.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

  /**
   * The Context is accepted and ignored.
   */
  public GeneratedAppGlideModuleImpl(Context context) {
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return false;
  }

  @NonNull
  @Override
  public Set<Class<?>> getExcludedModuleClasses() {
    return Collections.emptySet();
  }

  @NonNull
  @Override
  GeneratedRequestManagerFactory getRequestManagerFactory() {
    // A new factory is made on every call; the factory holds no fields, so any two instances
    // behave alike.
    return new GeneratedRequestManagerFactory();
  }
}
