/*
 * Contract for the stored app user: getUser reads it synchronously, observeUser exposes it as an
 * untyped Flow, and the other methods are suspend functions that register, update, save fields,
 * mark sync state or clear it.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.User;

import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public interface UserRepository {

    Object clearUser(Continuation<? super Unit> continuation);

    Object fetchUser(Continuation<? super User> $completion);

    /**
     * The only call here that returns without suspending.
     */
    User getUser();

    Object isUserRegistered(Continuation<? super Boolean> $completion);

    Object registerUser(Continuation<? super Unit> continuation);

    Object saveUserId(String userId, Continuation<? super Unit> continuation);

    Object setSynced(boolean synced, Continuation<? super Unit> continuation);

    Object setUserName(String name, Continuation<? super Unit> continuation);

    Object updateUser(Continuation<? super Unit> continuation);

    Object updateUserAttributes(Map<String, String> attributes, Continuation<? super Unit> continuation);

    Flow observeUser();
}
