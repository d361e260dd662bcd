/*
 * Fetches the current user through the repository as a suspend call and ignores params. Overriding
 * execute ends the base class's execute/invoke cycle. The result is either the user or the
 * coroutine suspension marker, as with any suspend call seen from Java.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.User;

public final class GetUserUseCase extends SuspendUseCase<UpdateUserMetadataUseCase.Params, User> {
    private final UserRepository userRepository;

    public GetUserUseCase(UserRepository userRepository) {
        super();
        this.userRepository = userRepository;
    }

    @Override
    public Object execute(UpdateUserMetadataUseCase.Params params, kotlin.coroutines.Continuation<? super User> continuation) {
        return userRepository.fetchUser(continuation);
    }
}
