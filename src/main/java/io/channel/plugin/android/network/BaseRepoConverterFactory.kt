/*
 * Wraps another converter factory. Request conversion passes through unchanged, and response
 * conversion is decorated so that any result that is a BaseRepo has update() called on it before
 * Retrofit hands it back.
 */
package io.channel.plugin.android.network

import com.dordavel.channel.plugin.android.model.repo.BaseRepo

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

import java.lang.reflect.Type

internal class BaseRepoConverterFactory(private val delegate: Converter.Factory) : Converter.Factory() {
    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody>? {
        return delegate.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        val delegateConverter = delegate.responseBodyConverter(type, annotations, retrofit)
        // Returns null when the delegate cannot handle the type, which lets Retrofit try its next
        // factory. Results of any other type pass through untouched.
        return delegateConverter?.let { converter ->
            Converter { value ->
                converter.convert(value).also {
                    if (it is BaseRepo) {
                        it.update()
                    }
                }
            }
        }
    }
}
