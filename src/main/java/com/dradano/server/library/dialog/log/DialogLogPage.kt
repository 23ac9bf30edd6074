/*
 * Base pager page for the log dialog. It holds a record list that gives way to a scrolling detail
 * text when a record is published into logRecord, plus a message area that can hide the list.
 * onLogRecordChanged swaps between the list and the detail, while showMessage sets the list's
 * height and visibility. A message shown with a time blocks every later showMessage call until its
 * timer finishes; a completed timer then clears the message. Subclasses supply the adapter, decide
 * hasButtons and may override the back and message handling.
 */
package com.dradano.server.library.dialog.log

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradano.server.library.R
import com.dradano.server.library.model.log.LogRecord
import com.dradano.server.library.widget.MessageView
import com.dradano.server.library.widget.SeparatorItemDecoration
import com.dradano.server.library.widget.pager.PagerPage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableCompletableObserver

@SuppressLint("ViewConstructor")
open class DialogLogPage(
        context: Context,
        owner: LifecycleOwner,
        protected val viewModel: DialogLogViewModel
): RelativeLayout(context), PagerPage {

    /**
     * The layout must be inflated before the property initialisers below run, because they look up
     * its child views by id and init blocks run in declaration order.
     */
    init {
        View.inflate(context, R.layout.dialog_log_page, this)
    }

    /**
     * Setting a record shows its detail text, and setting null returns to the list, for as long as
     * the owner's lifecycle allows observation.
     */
    protected val logRecord = MutableLiveData<LogRecord>().apply {
        observe(owner, Observer<LogRecord> { onLogRecordChanged(it) })
    }

    /**
     * True while a timed message is on screen; showMessage returns at once during that time.
     */
    private var timedMessageVisible = false

    /**
     * stackFromEnd anchors the list at its bottom, so the last rows are in view when it first
     * fills.
     */
    protected val layoutManager = LinearLayoutManager(context).apply {
        stackFromEnd = true
    }
    /**
     * Renaming the generated getter avoids a JVM clash with the getTitle() override below, which
     * returns this same LiveData.
     */
    @get:JvmName("getTitleData")
    protected val title = MutableLiveData<CharSequence>()

    private val viewText: TextView = findViewById(R.id.text)
    protected val viewButtonContainer: View = findViewById(R.id.button_container)
    private val viewMessage = findViewById<MessageView>(R.id.message)
    /**
     * The detail text must sit directly inside a NestedScrollView, or this cast fails when the
     * page is built.
     */
    private val viewTextContainer = viewText.parent as NestedScrollView
    protected val buttonBack: Button = findViewById<Button>(R.id.button_back).apply {
        setOnClickListener {
            onBackButton()
        }
    }
    protected val viewList: RecyclerView = findViewById<RecyclerView>(R.id.list).apply {
        layoutManager = this@DialogLogPage.layoutManager
        addItemDecoration(SeparatorItemDecoration(context))
        addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
            // Returning false never steals the event, so taps and flings still reach the list
            // itself.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                // Keep parents from taking over scroll gestures on the list
                if (e.action == MotionEvent.ACTION_MOVE) {
                    this@DialogLogPage.requestDisallowInterceptTouchEvent(true)
                }
                return false
            }
            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })
    }

    override fun getTitle() = title

    override fun getView() = this

    override fun onPageChangeAnimation(current: Boolean, animating: Boolean) {
    }

    /**
     * Only the current page takes part in nested scrolling; a page made inactive has it turned off
     * on both the list and the detail container.
     */
    override fun onPageMadeCurrent() {
        setNestedScrollEnabled(true)
    }

    override fun onPageMadeInactive() {
        setNestedScrollEnabled(false)
    }

    protected open fun hasButtons(): Boolean = true

    /**
     * Clearing the record sends null to onLogRecordChanged, which hides the detail and shows the
     * list again.
     */
    protected open fun onBackButton() {
        logRecord.value = null
    }

    protected fun showMessage(error: Boolean, time: Long?, content: String?) =
            showMessage(error, time, false, content)

    protected fun showMessage(progress: Boolean, content: String?) =
            showMessage(false, null, progress, content)

    /**
     * The layout params start at height 0. With no content, the list is shown and stretched
     * between the back button and the button container. With content, the list is made invisible
     * and keeps height 0 so the message takes the space. On pages with buttons, the button
     * container follows the list's visibility.
     */
    protected open fun showMessage(error: Boolean, time: Long?, progress: Boolean, content: String?) {
        if (timedMessageVisible) {
            return
        }
        RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0).let {
            if (content == null) {
                viewMessage.hide()
                viewList.visibility = View.VISIBLE
                it.height = ViewGroup.LayoutParams.MATCH_PARENT
                it.addRule(BELOW, R.id.button_back)
                it.addRule(ABOVE, R.id.button_container)
            } else {
                viewList.visibility = View.INVISIBLE
            }
            if (hasButtons()) {
                viewButtonContainer.visibility =
                        if (viewList.visibility == View.VISIBLE) View.VISIBLE else View.INVISIBLE
            }
            viewList.layoutParams = it
        }
        // Null content only restores the list; nothing is put into the message view.
        if (content == null) {
            return
        }
        // Without a time, the message stays until the next call and is coloured with R.color.error
        // for errors or black otherwise. With a time, the error and progress flags are not passed
        // on, and the returned Completable is observed on the main thread.
        if (time == null) {
            viewMessage.show(content, progress, (if (error) ContextCompat.getColor(context, R.color.error) else Color.BLACK))
        } else {
            timedMessageVisible = true
            viewMessage.show(content, time)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object: DisposableCompletableObserver() {
                        override fun onComplete() {
                            timedMessageVisible = false
                            // The flag is reset first so that this call is not ignored; it then
                            // clears the message and restores the list.
                            showMessage(false, null, null)
                        }
                        override fun onError(e: Throwable) {
                            // On error only the flag is reset, so the message view is left as it
                            // was.
                            timedMessageVisible = false
                        }
                    })
        }
    }

    /**
     * A contentId of 0 means no message. The call is skipped when there is no time, no id and no
     * visible message. For example, showMessage(null, 0) does nothing while nothing is shown, but
     * clears a visible message.
     */
    protected fun showMessage(
            time: Long?, @StringRes contentId: Int, vararg args: String
    ) {
        if (time != null || contentId != 0 || viewMessage.visibility == View.VISIBLE) {
            showMessage(false, time, if (contentId == 0) null else context.getString(contentId, *args))
        }
    }

    /**
     * While a record is shown, the list becomes INVISIBLE rather than GONE, so it keeps its layout
     * space. The back button and scroll container follow the text's visibility, and the button
     * container appears only on the list view of pages that have buttons.
     */
    private fun onLogRecordChanged(model: LogRecord?) {
        viewText.visibility = if (model == null) View.GONE else View.VISIBLE
        viewText.text = model?.getContentHtml(true)
        viewList.visibility = if (viewText.visibility == View.GONE) View.VISIBLE else View.INVISIBLE
        viewTextContainer.visibility = viewText.visibility
        buttonBack.visibility = viewText.visibility
        viewButtonContainer.visibility =
                if (hasButtons() && model == null) View.VISIBLE else View.GONE
    }

    private fun setNestedScrollEnabled(enabled: Boolean) {
        viewList.isNestedScrollingEnabled = enabled
        viewTextContainer.isNestedScrollingEnabled = enabled
    }
}
