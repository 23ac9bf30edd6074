/*
 * Runs a Storage Access Framework open or create-document picker for a hosting fragment and
 * delivers the chosen Uri as an RxJava Single. The fragment must register itself through onStart
 * and onStop and forward onActivityResult. requestDocument stores one pending request under the
 * lock and launches the picker. onActivityResult records the outcome on that request.
 * onResumeResult then emits it, but only while a fragment with an attached activity is present, so
 * a result that arrives while stopped is held until the next onStart. Only one request may be
 * pending at a time.
 */
package com.dradano.server.library.service.documentchooser;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.fragment.app.Fragment;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DocumentChooser {

    public static final String MIME_TYPE_ALL = "*/*";
    public static final String MIME_TYPE_TEXT = "text/plain";

    /**
     * One outstanding picker call: it launches the intent when constructed and keeps the answer
     * until the emitter can be completed.
     */
    private static class DocumentChooserRequest {
        private final SingleEmitter<DocumentChooserResult> emitter;
        private final boolean write;
        private Uri result;
        /**
         * Kept apart from result so that a cancelled pick, which stores a null Uri, still counts
         * as answered.
         */
        private boolean resultSet = false;

        @TargetApi(Build.VERSION_CODES.KITKAT)
        private DocumentChooserRequest(
                SingleEmitter<DocumentChooserResult> emitter, Fragment fragment, boolean write, String mimeType,
                String title
        ) {
            this.emitter = emitter;
            this.write = write;
            Intent intent = new Intent(
                    write ? Intent.ACTION_CREATE_DOCUMENT : Intent.ACTION_OPEN_DOCUMENT
            );
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(mimeType == null ? MIME_TYPE_ALL : mimeType);
            if (title != null) {
                intent.putExtra(Intent.EXTRA_TITLE, title);
            }
            // Request code 2 is the value onActivityResult filters on; both must change together.
            fragment.startActivityForResult(intent, 2);
        }

        private void setResult(Uri result) {
            this.result = result;
            resultSet = true;
        }

        private boolean hasResult() {
            return resultSet;
        }

        /**
         * A null Uri, from a cancel or missing data, becomes DocumentChooserFailed rather than a
         * success.
         */
        private void onResume() {
            if (result != null) {
                emitter.onSuccess(new DocumentChooserResult(result, write));
            } else {
                emitter.onError(new DocumentChooserFailed());
            }
        }
    }

    public static class DocumentChooserFailed extends Exception {
        private DocumentChooserFailed() {
            super("Document choose failed or canceled");
        }
    }

    /**
     * Guards fragment and request, which are touched from the lifecycle callbacks and from the
     * Single's subscribe block.
     */
    private final Object lock;
    private Fragment fragment;
    private DocumentChooserRequest request;

    @Inject
    public DocumentChooser() {
        this.lock = new Object();
        fragment = null;
        request = null;
    }

    /**
     * Running onResumeResult after attaching delivers any result that was recorded while no
     * fragment was attached.
     */
    public void onStart(Fragment fragment) {
        synchronized(lock) {
            this.fragment = fragment;
        }
        onResumeResult();
    }

    /**
     * Only the fragment is dropped; a pending request and any stored result stay for the next
     * onStart.
     */
    public void onStop() {
        synchronized(lock) {
            fragment = null;
        }
    }

    public Single<DocumentChooserResult> requestDocumentOpen(String mimeType) {
        return requestDocument(false, mimeType, null);
    }

    public Single<DocumentChooserResult> requestDocumentWrite(String mimeType, String initialFilename) {
        return requestDocument(true, mimeType, initialFilename);
    }

    @SuppressLint("InlinedApi")
    private Single<DocumentChooserResult> requestDocument(boolean write, String mimeType, String initialFilename) {
        // The work runs at subscription, so each subscribe starts a new picker attempt;
        // subscribeOn keeps the intent launch on the main thread.
        return Single.<DocumentChooserResult>create(
                emitter -> {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        emitter.onError(new Exception("SAF not supported"));
                        return;
                    }
                    synchronized(lock) {
                        // A second request while one is pending fails at once instead of replacing
                        // the first one's emitter.
                        if (fragment == null || request != null) {
                            emitter.onError(new Exception("Fragment missing or other request in progress"));
                            return;
                        } else {
                            // If launching the intent throws, request stays null, so the chooser
                            // remains free for a later call.
                            try {
                                request = new DocumentChooserRequest(
                                        emitter, fragment, write, mimeType, initialFilename
                                );
                            } catch (Throwable e) {
                                emitter.onError(new DocumentChooserFailed());
                            }
                        }
                    }
                }
        ).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Codes other than 2 belong to other callers and are ignored, so this can be forwarded every
     * result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 2) {
            return;
        }
        synchronized(lock) {
            if (request != null) {
                // Example: RESULT_CANCELED, or RESULT_OK with null data, stores null, and the
                // Single then fails with DocumentChooserFailed.
                request.setResult(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
            }
        }
        onResumeResult();
    }

    /**
     * The request is detached inside the lock but completed outside it, so subscriber code never
     * runs while the lock is held.
     */
    private void onResumeResult() {
        DocumentChooserRequest request;
        synchronized(lock) {
            Activity activity = fragment == null ? null : fragment.getActivity();
            if (activity == null || this.request == null || !this.request.hasResult()) {
                return;
            }
            request = this.request;
            this.request = null;
        }
        request.onResume();
    }
}
