/*
 * Storage contract for the auth token, the data-centre values and the ZUID; the implementing class
 * decides where they are kept.
 */
package com.zoho.creator.framework.interfaces

interface UserStorage {
    fun loadAuthToken(): String?

    fun saveAuthToken(authToken: String)

    fun removeAuthToken()

    fun saveDataCenter(dataCenter: String?, dclBd: String?, isPfx: String?)

    fun loadDclPfx(): String?

    fun loadDclBd(): String?

    val isPfx: String?

    fun getZUID(): String?

    fun storeZUID(zuid: String)
}
