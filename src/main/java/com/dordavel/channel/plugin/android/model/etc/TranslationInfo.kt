/*
 * An Entity holding only its id; equality compares ids.
 */
package com.dordavel.channel.plugin.android.model.etc

import io.channel.plugin.android.model.entity.Entity

data class TranslationInfo(override val id: String) : Entity
