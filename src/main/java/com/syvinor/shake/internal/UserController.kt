package com.syvinor.shake.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch

internal class UserController(
    private val registerUserUseCase: RegisterUserUseCase,
    private val updateUserMetadataUseCase: UpdateUserMetadataUseCase,
    private val updateUserIdUseCase: UpdateUserIdUseCase,
    private val syncUserUseCase: SyncUserUseCase,
    private val unregisterUserUseCase: UnregisterUserUseCase,
) {


    // create an unlimited size queue (channel) which holds lazily started jobs in FIFO order
    private val scope = CoroutineScope(Dispatchers.Main)
    private val actions = Channel<Job>(Channel.UNLIMITED)


    // Runs the loop in the background once when the class is initialized
    // FIFO => first action to be added to the channel is executed first
    // When channel is empty, the coroutine is suspended (no resources are consumed)
    init {
        scope.launch {
            // join() is what starts each lazy job, and the next job is taken only after this one
            // completes, so a slow call delays everything queued behind it.
            actions.consumeEach { action ->
                action.join()
            }
        }
    }

    // Each function adds its action to the action queue as a lazily started job.
    // The loop above starts and joins the queued jobs one at a time,
    // so actions run sequentially in the order they were added.

    fun registerUser(params: RegisterUserUseCase.RegisterUserParams) {
        // LAZY is required: a default start would run the job at once, alongside whatever the loop
        // is joining. trySend never suspends and, with UNLIMITED capacity, fails only on a closed
        // channel.
        actions.trySend(
            scope.launch(start = CoroutineStart.LAZY) {
                registerUserUseCase.execute(params)
            }
        )
    }

    fun updateUserMetadata(params: UpdateUserMetadataUseCase.Params) {
        actions.trySend(scope.launch(start = CoroutineStart.LAZY) { updateUserMetadataUseCase.execute(params) })
    }

    fun updateUserId(params: UpdateUserIdUseCase.Params) {
        actions.trySend(scope.launch(start = CoroutineStart.LAZY) { updateUserIdUseCase.execute(params) })
    }

    fun syncUser() {
        actions.trySend(scope.launch(start = CoroutineStart.LAZY) { syncUserUseCase.execute() })
    }

    fun unregisterUser() {
        actions.trySend(scope.launch(start = CoroutineStart.LAZY) { unregisterUserUseCase.execute() })
    }
}
