package io.channel.plugin.android.model.resource

sealed class ResourceId(val id: Int)

class ColorResourceId(id: Int) : ResourceId(id)

class DrawableResourceId(id: Int) : ResourceId(id)

class ResourceIds(private val map: Map<Int, ResourceId>) {
    operator fun get(attributeId: Int): ResourceId? = map[attributeId]
}
