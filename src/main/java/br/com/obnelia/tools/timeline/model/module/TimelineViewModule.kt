/*
 * Holds view-holder factories and click handlers keyed by Int card type; the DSL extensions fill
 * them, and these methods read them back by type.
 */
package br.com.obnelia.tools.timeline.model.module

import android.view.ViewGroup

import br.com.obnelia.tools.timeline.view.TimelineBaseViewHolder
import br.com.obnelia.tools.timeline.viewmodel.card.TimelineCardData

class TimelineViewModule {
    internal val factories = mutableMapOf<Int, Factory>()
    internal val clicks = mutableMapOf<Int, Click>()

    fun get(key: Int, view: ViewGroup): TimelineBaseViewHolder {
        // The key is also passed to the generator; a key with no factory throws instead of
        // returning.
        return this.factories[key]?.block?.invoke(key, view)
                ?: throw IllegalArgumentException("O tipo $key não está associado a nenhum viewholder.")
    }

    fun invokeClick(key: Int, data: TimelineCardData, tag: Int?) {
        // A key with no registered handler does nothing.
        this.clicks[key]?.block?.invoke(data, tag)
    }
}
