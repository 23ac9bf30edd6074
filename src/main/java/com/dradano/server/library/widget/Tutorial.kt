/*
 * Builds a series of tap-target prompts and shows them one at a time on an activity. Chained add
 * calls queue steps in order. The public show starts at index 0, and each prompt's listener moves
 * to the next index after a tap, running the completion callback once the queue is done.
 */
package com.dradano.server.library.widget

import android.app.Activity
import android.view.View
import androidx.annotation.StringRes
import com.dradano.server.library.service.Utils
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal

class Tutorial {

    private inner class Step(
        val target: View,
        val title: String,
        val description: String?,
        val onShow: (() -> Unit)?
    )

    /**
     * Steps in the order they were added; the position argument of the private show indexes into
     * this list.
     */
    private val list = ArrayList<Step>()

    fun add(
        target: View,
        @StringRes title: Int,
        @StringRes description: Int = 0,
        onShow: (() -> Unit)? = null
    ): Tutorial {
        /**
         * A description id of 0 means no description, so it becomes null instead of being looked
         * up as a string resource.
         */
        return add(
            target, target.context.getString(title), if (description == 0)
                null
            else
                target.context.getString(description), onShow
        )
    }

    fun add(target: View, title: String, description: String? = null, onShow: (() -> Unit)? = null): Tutorial {
        list.add(Step(target, title, description, onShow))
        return this
    }

    fun show(activity: Activity, complete: Runnable?) {
        show(activity, complete, 0)
    }

    private fun show(activity: Activity, complete: Runnable?, position: Int) {
        // This check also covers an empty list: complete runs at once and no prompt is shown.
        if (position >= list.size) {
            complete?.run()
            return
        }
        show(activity, list[position], object : MaterialTapTargetPrompt.PromptStateChangeListener {
            override fun onPromptStateChanged(prompt: MaterialTapTargetPrompt, state: Int) {
                // The next step is shown once the user taps inside or outside the prompt.
                if (state == MaterialTapTargetPrompt.STATE_FOCAL_PRESSED
                        || state == MaterialTapTargetPrompt.STATE_NON_FOCAL_PRESSED) {
                    show(activity, complete, position + 1)
                }
            }
        })
    }

    private fun show(
        activity: Activity,
        step: Step,
        listener: MaterialTapTargetPrompt.PromptStateChangeListener
    ): MaterialTapTargetPrompt {
        val builder = MaterialTapTargetPrompt.Builder(activity)
        builder.setTarget(step.target)
        builder.setPromptStateChangeListener(listener)
        builder.setPromptFocal(RectanglePromptFocal())
        builder.setPrimaryText(Utils.fromHtml(step.title))
        builder.setSecondaryText(
            Utils.fromHtml(
                if (null != step.description && step.description.isNotEmpty()) {
                    step.description
                } else {
                    null
                }
            )
        )
        builder.setCaptureTouchEventOnFocal(true)
        // The step's callback runs before builder.show(), so the caller can prepare the screen
        // before this prompt appears.
        step.onShow?.invoke()
        return builder.show()
    }

}
