package io.channel.plugin.android.util

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue

import androidx.annotation.AnyRes
import androidx.annotation.AttrRes

import io.channel.plugin.android.model.resource.ColorResourceId
import io.channel.plugin.android.model.resource.DrawableResourceId
import io.channel.plugin.android.model.resource.ResourceId
import io.channel.plugin.android.model.resource.ResourceIds

import kotlin.jvm.JvmStatic

object ResourceIdUtils {

    private const val DEFAULT_RESOURCE_ID = -1

    /**
     * Tries to get resource id of specific [attributeId] in [AttributeSet] and return [ResourceId] object.
     *
     * - ``null`` if resource id is not set
     */
    @JvmStatic
    fun getResourceId(context: Context, attributeSet: AttributeSet, @AttrRes attributeId: Int): ResourceId? {
        val resourceIds = getResourceIds(context, attributeSet, listOf(attributeId))
        return resourceIds[attributeId]
    }

    /**
     * Tries to get resource id of specific [attributeIds] in [AttributeSet] and return [ResourceIds] object
     * which has the relation with the attribute id and [ResourceId].
     *
     * - The resource id is not returned if resource id is not set.
     */
    @JvmStatic
    fun getResourceIds(context: Context, attributeSet: AttributeSet, attributeIds: List<Int>): ResourceIds =
        getResourceIds(context, attributeSet, *attributeIds.toIntArray())

    /**
     * Tries to get resource id of specific [attributeIds] in [AttributeSet] and return [ResourceIds] object
     * which has the relation with the attribute id and [ResourceId].
     *
     * - The resource id is not returned if resource id is not set.
     */
    @JvmStatic
    fun getResourceIds(context: Context, attributeSet: AttributeSet, vararg attributeIds: Int): ResourceIds {
        val typedArray = context.obtainStyledAttributes(attributeSet, attributeIds)
        val resources = context.resources
        // Unset attributes are dropped, so the map holds only attributes that resolved to a
        // resource.
        val map = attributeIds.toList().mapIndexedNotNull { index, attributeId ->
            getResourceId(typedArray, resources, index)?.let { attributeId to it }
        }.toMap()

        val resourceIds = ResourceIds(map)
        // Recycled only after every index has been read, because a recycled array must not be
        // accessed.
        typedArray.recycle()
        return resourceIds
    }

    private fun getResourceId(typedArray: TypedArray, resources: Resources, index: Int): ResourceId? {
        // -1 marks an unset attribute, and returning null keeps it out of the map.
        val resourceId = typedArray.getResourceId(index, DEFAULT_RESOURCE_ID)

        if (resourceId == DEFAULT_RESOURCE_ID) return null
        // Anything that does not resolve to a color integer is wrapped as a drawable resource.
        return if (resources.isColorResId(resourceId)) {
            ColorResourceId(resourceId)
        } else {
            DrawableResourceId(resourceId)
        }
    }

    private fun Resources.isColorResId(@AnyRes id: Int): Boolean {
        val typedValue = TypedValue()
        // Passing true follows references, so a color aliased through another resource still
        // counts as a color.
        this.getValue(id, typedValue, true)
        return typedValue.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT
    }
}
