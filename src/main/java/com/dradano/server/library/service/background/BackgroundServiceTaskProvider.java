/*
 * Contract for supplying a background task as an RxJava Completable built from a context and a
 * parameter bundle.
 */
package com.dradano.server.library.service.background;

import android.content.Context;
import android.os.Bundle;

import io.reactivex.Completable;

public interface BackgroundServiceTaskProvider {

    Completable createTask(Context context, Bundle parameters);
}
