/*
 * The base of the servers' stand-ins: an HTTP server on 127.0.0.1, at a free port, that hands every
 * request to handle.
 */
package com.telderex.followers

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import java.net.InetSocketAddress
import java.net.URLDecoder

abstract class LocalServer {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { handle(it) }
        start()
    }
    val address = "http://127.0.0.1:${server.address.port}"

    protected abstract fun handle(exchange: HttpExchange)

    protected fun parse(form: String?): Map<String, String> = form.orEmpty().split('&').filter { '=' in it }
        .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    protected fun reply(exchange: HttpExchange, status: Int, json: String) {
        val body = json.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
}
