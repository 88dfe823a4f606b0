/*
 * Lets Retrofit service methods return a plain body type instead of a Call. The factory answers
 * only for return types whose text lacks retrofit2.Call, and its adapter runs the request on the
 * calling thread and returns the decoded body.
 */
package uk.co.valroro.api

import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

/**
 * A [retrofit2.CallAdapter.Factory] that adapts all sync requests.
 */
class SynchronousCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // The test is on the type's string form. A Call<T> return type contains that qualified
        // name, so it gets null and Retrofit tries its next factory.
        if (!returnType.toString().contains("retrofit2.Call")) {
            return object : CallAdapter<Any, Any> {
                override fun responseType(): Type {
                    return returnType
                }

                override fun adapt(call: Call<Any>): Any? {
                    try {
                        // execute() blocks, and an unsuccessful response gives a null body, not an
                        // error. Any thrown exception, including IOException, is wrapped
                        // unchecked.
                        return call.execute().body()
                    } catch (e: Exception) {
                        throw RuntimeException(e)
                    }

                }
            }
        }
        return null
    }

    companion object {
        fun create(): CallAdapter.Factory {
            return SynchronousCallAdapterFactory()
        }
    }
}
