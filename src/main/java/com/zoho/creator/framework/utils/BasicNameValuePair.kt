/*
 * One request parameter; a null value is sent as an empty value by NetworkUtil.encodeParams, for
 * example b= for ("b", null).
 */
package com.zoho.creator.framework.utils

class BasicNameValuePair(val name: String, val value: String?)
