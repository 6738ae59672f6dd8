/*
 * Holds the languages list from a response; it writes to no store.
 */
package com.dordavel.channel.plugin.android.model.repo

import com.dordavel.channel.plugin.android.model.rest.Language

data class LanguagesRepo(val languages: List<Language>?)
