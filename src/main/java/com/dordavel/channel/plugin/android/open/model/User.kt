/*
 * A user's id, member id and name; only id is never null.
 */
package com.dordavel.channel.plugin.android.open.model

data class User(val id: String, val memberId: String?, val name: String?)
