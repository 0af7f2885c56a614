/*
 * The text, status code and headers of one HTTP answer; response is a var, so callers can replace
 * the text after reading it.
 */
package com.zoho.creator.framework.network

class PostURLResponse(var response: String, val statusCode: Int, val headers: Map<String, List<String>>?)
