/*
 * A full panel with a white background, hidden at first, that shows a text message with an
 * optional progress spinner and button. Each plain show replaces what is on screen. The timed show
 * returns a Completable: it displays the message with a countdown, polls on a new thread every 100
 * ms, and redraws the countdown on the main thread. It hides the message when time runs out or the
 * button is tapped. currentMessageId, guarded by lock, names the shown message. Each show or hide
 * increments it, so a running countdown notices it is stale and stops without touching newer
 * content.
 */
package com.dradano.server.library.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.dradano.server.library.R;
import com.dradano.server.library.service.Utils;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MessageView extends FrameLayout {

    private TextView viewText = null;
    private TextView viewTimer = null;
    private Button viewButton = null;
    private ProgressBar viewProgress = null;

    /**
     * Guards currentMessageId and cancelTimer, which the polling thread reads while the main
     * thread writes them.
     */
    private final Object lock = new Object();
    private long currentMessageId = 0;
    private boolean cancelTimer = false;

    public MessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public MessageView(Context context) {
        super(context);
        initialize(context);
    }

    private void initialize(Context context) {
        View.inflate(context, R.layout.view_message, this);
        setBackgroundColor(Color.WHITE);
        viewText = findViewById(R.id.text);
        viewTimer = findViewById(R.id.timer);
        viewButton = findViewById(R.id.button);
        viewProgress = findViewById(R.id.progress);
        setVisibility(GONE);
    }

    public void show(CharSequence text, boolean showProgress) {
        show(text, showProgress, null);
    }

    public void show(CharSequence text, boolean showProgress, @ColorInt Integer textColor) {
        show(text, showProgress, false, textColor);
    }

    public void show(CharSequence text, boolean showProgress, boolean showButton, @ColorInt Integer textColor) {
        // hide increments the id first, which ends any countdown still tied to the previous
        // message.
        hide();
        setVisibility(VISIBLE);
        viewText.setText(text);
        // LinkMovementMethod makes links in the text clickable.
        viewText.setMovementMethod(LinkMovementMethod.getInstance());
        viewText.setTextColor(textColor == null ? Color.BLACK : textColor);
        viewTimer.setVisibility(GONE);
        viewButton.setVisibility(showButton ? VISIBLE : GONE);
        viewProgress.setVisibility(showProgress ? VISIBLE : GONE);
        // Here the button just hides. Timed messages replace this listener in setTimerText with
        // one that only sets the cancel flag.
        viewButton.setOnClickListener(view -> hide());
    }

    public Completable show(CharSequence message, long timeout) {
        // The deadline is fixed when show is called, not at subscription. With timeout 5000, the
        // message closes about 5 s after this call.
        final long timeFinish = System.currentTimeMillis() + timeout;
        // A one-element array lets the create block hand the assigned id to the doOnComplete step.
        final long[] shownMessageId = new long[1];
        return Single.create((SingleEmitter<Long> emitter) -> {
            long messageId;
            synchronized (lock) {
                show(message, false);
                // show already bumped the id through hide. It is incremented again here under the
                // same lock, giving this message its own id. cancelTimer is reset so an earlier
                // cancel does not end it.
                messageId = shownMessageId[0] = ++ currentMessageId;
                cancelTimer = false;
            }
            setTimerText(timeFinish, messageId);
            emitter.onSuccess(messageId);
        }).subscribeOn(AndroidSchedulers.mainThread())
                .flatMapObservable(messageId -> timer(timeFinish, messageId))
                .observeOn(AndroidSchedulers.mainThread())
                .map(messageId -> {
                    // Ticks from the polling thread are moved to the main thread before views are
                    // touched. When the timer completes by deadline, cancel or stale id,
                    // doOnComplete hides only if shownMessageId is still current.
                    // flatMapCompletable then drops the ticks, so subscribers see only completion.
                    setTimerText(timeFinish, messageId);
                    return messageId;
                }).doOnComplete(() -> hide(shownMessageId[0]))
                .flatMapCompletable(messageId -> Completable.complete());
    }

    private void setTimerText(long timeFinish, long expectedMessageId) {
        synchronized (lock) {
            // A stale id returns without drawing, so an old countdown cannot overwrite a newer
            // message.
            if (currentMessageId != expectedMessageId) {
                return;
            }
            viewTimer.setVisibility(VISIBLE);
            // Remaining time is rounded up to whole seconds and clamped at zero. With 2300 ms
            // left, 2.3 becomes 3. A negative remainder past the deadline becomes 0.
            viewTimer.setText(getContext().getString(R.string.message_will_close_in_x_seconds,
                    Utils.format(Math.max(0, (long) Math.ceil(((float)(timeFinish - System.currentTimeMillis())) / 1000)))));
            // In timed mode the button only sets the flag. The polling loop sees it within about
            // 100 ms and completes, and the chain then hides the message.
            viewButton.setOnClickListener(view -> {
                synchronized (lock) {
                    cancelTimer = true;
                }
            });
            viewButton.setVisibility(VISIBLE);
        }
    }

    private Observable<Long> timer(long timeFinish, long expectedMessageId) {
        return Observable.create((ObservableEmitter<Long> emitter) -> {
            boolean stopped;
            do {
                synchronized (lock) {
                    // The loop stops when a newer message took over or the user cancelled. Both
                    // this case and the deadline reach onComplete.
                    stopped = currentMessageId != expectedMessageId || cancelTimer;
                }
                if (stopped) {
                    break;
                } else if (System.currentTimeMillis() >= timeFinish) {
                    break;
                }
                emitter.onNext(expectedMessageId);
                try {
                    // This sleep sets both the countdown refresh rate and how quickly a cancel
                    // takes effect.
                    Thread.sleep(100);
                } catch (InterruptedException ignored) {
                    // Interrupted when the countdown is disposed: nobody waits for it any more.
                    return;
                }
            } while (true); // exit by break
            // Reached only through a break.
            emitter.onComplete();
        }).subscribeOn(Schedulers.newThread());
    }

    public void hide() {
        synchronized (lock) {
            ++ currentMessageId;
        }
        setVisibility(GONE);
    }

    /**
     * Hides only while the given message is still the one shown, so an ended countdown leaves a
     * newer message alone.
     */
    private void hide(long messageId) {
        synchronized (lock) {
            if (currentMessageId != messageId) {
                return;
            }
        }
        hide();
    }

}
