/*
 * Lets a page load that reports through a LoadCallback complete a PageKeyedDataSource initial load
 * instead. It forwards the data and places the adjacent key in either the previous or the next key
 * slot of the LoadInitialCallback.
 */
package com.dradano.server.library.service.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.paging.PageKeyedDataSource;

import java.util.List;

public class PageKeyedLoadCallbackAdapter<Key, Value> extends PageKeyedDataSource.LoadCallback<Key, Value> {

    private final PageKeyedDataSource.LoadInitialCallback<Key, Value> callback;
    private final boolean useKeyForPrevious;

    public PageKeyedLoadCallbackAdapter(
            PageKeyedDataSource.LoadInitialCallback<Key, Value> callback, boolean useKeyForPrevious
    ) {
        this.useKeyForPrevious = useKeyForPrevious;
        this.callback = callback;
    }

    @Override
    public void onResult(@NonNull List<Value> data, @Nullable Key adjacentPageKey) {
        // Example: with useKeyForPrevious true and key K, this calls onResult(data, K, null); with
        // it false, onResult(data, null, K).
        callback.onResult(data, useKeyForPrevious ? adjacentPageKey : null, useKeyForPrevious ? null : adjacentPageKey);
    }
}
