/*
 * Static helper that builds a component from an Apache builder by calling its build method and
 * returning the result as the library component type.
 */
package com.dradano.server.apache.application;

import com.dradano.server.library.application.LibraryApplicationComponent;

public final class ApacheApplicationComponent$Builder$_CC {
  public static LibraryApplicationComponent $default$build(ApacheApplicationComponent.Builder builder) {
    return builder.build();
  }
}
