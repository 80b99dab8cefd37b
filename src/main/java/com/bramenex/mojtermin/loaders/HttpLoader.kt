package com.bramenex.mojtermin.loaders

import android.content.Context
import android.support.v4.content.Loader
import com.bramenex.mojtermin.http.HttpClient

/**
 * Base of the loaders that fetch their data from the server. Every start of the loader sends the
 * request again: subclasses start it in onForceLoad and call deliverResult from the response
 * callback, or pass a failure on to the listener.
 */
abstract class HttpLoader<T>(context: Context) : Loader<T>(context) {

    /**
     * Told when a load starts and when its request fails; may stay null.
     */
    var mOnLoaderListener: OnLoaderListener? = null

    /**
     * getInstance keeps the application context, so sharing the client across loaders holds no
     * activity.
     */
    val httpClient: HttpClient = HttpClient.getInstance(context)

    fun setOnLoaderListener(onLoaderListener: OnLoaderListener?) {
        mOnLoaderListener = onLoaderListener
    }

    override fun onStartLoading() {
        // The listener hears about the start first, so it can show progress before the request
        // goes out.
        mOnLoaderListener?.onStartLoading()
        // Nothing is cached: every start, including a return to the screen, sends the request
        // again.
        forceLoad()
    }

    interface OnLoaderListener {
        /**
         * The request failed; errorMessage is the server's message, or a connection error text.
         */
        fun onFailure(statusCode: Int, errorMessage: String)

        fun onStartLoading()
    }
}
