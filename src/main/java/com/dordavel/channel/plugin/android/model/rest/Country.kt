/*
 * A country with a required code and an optional name.
 */
package com.dordavel.channel.plugin.android.model.rest

data class Country(val code: String, val name: String?)
