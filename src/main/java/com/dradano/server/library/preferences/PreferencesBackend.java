/*
 * Declares a string key-value store that reads entries singly or all together and writes them in
 * bulk.
 */
package com.dradano.server.library.preferences;

import java.util.Map;

interface PreferencesBackend {

    String get(String name, String defaultValue);

    boolean contains(String name);

    Map<String, String> get();

    void put(Map<String, String> preferences);
}
