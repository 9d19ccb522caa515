/*
 * Koin definition that supplies the header-adding OkHttp interceptor built by interceptorHttp.
 */
package br.com.obnelia.batepapo

import okhttp3.Interceptor

import org.koin.core.definition.Definition

internal val HttpInterceptorFactory: Definition<Interceptor> =
    { interceptorHttp() }
