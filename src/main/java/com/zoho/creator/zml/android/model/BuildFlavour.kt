/*
 * Two build flavours; ZMLPageBuilder installs a default helper only for ZML_SDK.
 */
package com.zoho.creator.zml.android.model

enum class BuildFlavour {
    ZML_SDK,
    CREATOR_ZML_SDK
}
