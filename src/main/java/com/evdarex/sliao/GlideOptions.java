/*
 * Only apply is overridden; its cast relies on the base method returning this object or a copy of
 * the same class.
 */
package com.evdarex.sliao;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Extension of {@link RequestOptions} whose chained calls keep the GlideOptions type, as the
 * default options that {@link GlideRequests} stores.
 */
@SuppressWarnings("unused")
public final class GlideOptions extends RequestOptions implements Cloneable {

  /**
   * CheckResult warns callers who ignore the returned options, which may be a different object
   * from the receiver.
   */
  @Override
  @NonNull
  @CheckResult
  public GlideOptions apply(@NonNull BaseRequestOptions<?> options) {
    return (GlideOptions) super.apply(options);
  }
}
