/*
 * Wraps resource ids by kind and looks them up by attribute id; an unmapped attribute gives null.
 */
package io.channel.plugin.android.model.resource

abstract class ResourceId(val resId: Int)

class ColorResourceId(resId: Int) : ResourceId(resId)

class DrawableResourceId(resId: Int) : ResourceId(resId)

class ResourceIds(private val map: Map<Int, ResourceId>) {
    operator fun get(attributeId: Int): ResourceId? = map[attributeId]
}
