/*
 * Holds a background image value plus mutable integer codes for its position, repeat, alignment
 * and type.
 */
package com.zoho.creator.zml.android.model

class BackgroundImage(val bgImageValue: String) {
    companion object

    var position = 50002
    var repeatMode = 50014
    var verticalAlign = 50025
    var horizontalAlign = 50022
    var bgType = 50030

}
