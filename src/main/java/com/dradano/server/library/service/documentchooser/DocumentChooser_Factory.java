/*
 * Dagger factory for DocumentChooser. It needs no dependencies, so create returns one shared
 * factory instance, while get and both static methods build a new DocumentChooser on each call.
 */
package com.dradano.server.library.service.documentchooser;

import dagger.internal.Factory;

public final class DocumentChooser_Factory implements Factory<DocumentChooser> {
  private static final DocumentChooser_Factory INSTANCE = new DocumentChooser_Factory();

  @Override
  public DocumentChooser get() {
    return provideInstance();
  }

  public static DocumentChooser provideInstance() {
    return new DocumentChooser();
  }

  public static DocumentChooser_Factory create() {
    return INSTANCE;
  }

  public static DocumentChooser newDocumentChooser() {
    return new DocumentChooser();
  }
}
