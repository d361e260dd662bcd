/*
 * Copies a stored user's ids, metadata and synced flag into a User; null stays null.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.db.models.DbUser
import com.syvinor.shake.internal.domain.models.User

internal class UserMapper {
    fun map(user: DbUser?): User? =
        user?.let { User(it.userId, it.endUserId, it.metadata, it.synced) }
}
