package com.zoho.creator.zml.android.util

/**
 * Anything a ZML layout can hold: a real View or a VirtualLayout.
 */
interface IView
