/*
 * Marks a function; it is kept at runtime so reflection can find it.
 */
package com.dordavel.channel.plugin.android.annotation

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Success
