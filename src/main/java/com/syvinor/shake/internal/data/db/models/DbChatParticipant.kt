/*
 * A stored chat participant keyed by id; role and name may be null.
 */
package com.syvinor.shake.internal.data.db.models

data class DbChatParticipant(var id: String, var role: String?, var name: String?)
