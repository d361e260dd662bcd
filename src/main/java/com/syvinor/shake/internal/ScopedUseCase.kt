package com.syvinor.shake.internal

import kotlinx.coroutines.cancelChildren

/**
 * A use case that runs its work in its own scope. Subclasses override execute or start (each
 * calls the other); cancel stops the work running now, and later calls run again.
 */
abstract class ScopedUseCase<P, R> : UseCase<P, R>() {

    override fun execute(params: P?): R = start(params)

    open fun start(params: P?): R = execute(params)

    fun cancel() = scope.coroutineContext.cancelChildren()
}
