/*
 * Mutable pair of an integer width and height.
 */
package com.zoho.creator.zml.android.util

class SizeSpec(var width: Int, var height: Int)
