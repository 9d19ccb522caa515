/*
 * Builder functions for assembling a TimelineModule: module creates one and runs its block, view
 * and data run blocks on its two sub-modules, and the registration functions fill maps keyed by
 * type. Every registration rejects a key that is already present with IllegalArgumentException, so
 * each type ends up with one factory, one click handler, one named class and one validator.
 * include copies other modules' maps into the receiver under the same rule against duplicates.
 */
package br.com.obnelia.tools.timeline.model.module

import android.view.ViewGroup

import br.com.obnelia.tools.timeline.model.TimelineDataBean
import br.com.obnelia.tools.timeline.view.TimelineBaseViewHolder
import br.com.obnelia.tools.timeline.viewmodel.card.TimelineCardData
import br.com.obnelia.tools.timeline.viewmodel.card.TimelineType

@TimelineDsl
fun TimelineModule.data(block: TimelineDataModule.() -> Unit): TimelineDataModule {
    this.data.apply(block)
    return this.data
}

@TimelineDsl
fun TimelineViewModule.factory(vararg key: TimelineType, generator: (type: Int, parent: ViewGroup) -> TimelineBaseViewHolder) {
    // Each listed type is stored under its Int value, so repeating a type in one call fails on its
    // second occurrence after the first has been stored.
    key.forEach {
        if (this.factories.containsKey(it.value))
            throw IllegalArgumentException("O tipo ${it.value} já está registrado.")
        else
            this.factories[it.value] = Factory(generator)
    }
}

@TimelineDsl
fun TimelineModule.include(vararg module: TimelineModule) {
    // The view maps of all given modules are merged before any data map. A clash throws after
    // earlier entries have already been copied. Because the receiver grows with each merge, two
    // included modules that share a type also clash.
    module.forEach {
        val duplicated = this.view.factories.keys.intersect(it.view.factories.keys)
        if (duplicated.isNotEmpty()) throw IllegalArgumentException("Conjunto com tipo $duplicated já registrado.")
        this.view.factories.putAll(it.view.factories)
        val duplicatedClick = this.view.clicks.keys.intersect(it.view.clicks.keys)
        if (duplicatedClick.isNotEmpty()) throw IllegalArgumentException("Conjunto com tipo $duplicatedClick já registrado.")
        this.view.clicks.putAll(it.view.clicks)
    }
    module.forEach {
        val duplicated = this.data.namedTypes.keys.intersect(it.data.namedTypes.keys)
        if (duplicated.isNotEmpty()) throw IllegalArgumentException("Conjunto com tipo $duplicated já registrado.")
        this.data.namedTypes.putAll(it.data.namedTypes)
        val duplicatedValidator = this.data.validators.keys.intersect(it.data.validators.keys)
        if (duplicatedValidator.isNotEmpty()) throw IllegalArgumentException("Conjunto com tipo $duplicatedValidator já registrado.")
        this.data.validators.putAll(it.data.validators)
    }
}

@TimelineDsl
fun module(block: TimelineModule.() -> Unit): TimelineModule {
    val module = TimelineModule()
    return module.apply(block)
}

@TimelineDsl
fun TimelineViewModule.onClick(vararg key: TimelineType, generator: (data: TimelineCardData, tag: Int?) -> Unit) {
    key.forEach {
        if (this.clicks.containsKey(it.value))
            throw IllegalArgumentException("O tipo ${it.value} já está registrado.")
        else
            this.clicks[it.value] = Click(generator)
    }
}

@TimelineDsl
fun TimelineDataModule.registerNamedType(clazz: Class<*>, type: String) {
    if (this.namedTypes.containsKey(type))
        throw IllegalArgumentException("O tipo $type já está registrado.")
    else
        this.namedTypes[type] = clazz
}

@TimelineDsl
fun TimelineDataModule.validator(type: String, validate: (data: TimelineDataBean) -> Boolean) {
    if (this.validators.containsKey(type))
        throw IllegalArgumentException("O tipo $type já está registrado.")
    else
        this.validators[type] = Validator(validate)
}

@TimelineDsl
fun TimelineModule.view(block: TimelineViewModule.() -> Unit): TimelineViewModule {
    return this.view.apply(block)
}

@TimelineDsl
fun TimelineDataModule.validator(validate: (data: TimelineDataBean) -> Boolean) {
    // The single predicate goes to every type in namedTypes at call time, so types registered
    // later get no validator. For example, with types a and b where b already has a validator, a
    // is assigned and then b throws.
    for (type in this.namedTypes.keys) {
        if (this.validators.containsKey(type))
            throw IllegalArgumentException("O tipo $type já está registrado.")
        else
            this.validators[type] = Validator(validate)
    }
}
