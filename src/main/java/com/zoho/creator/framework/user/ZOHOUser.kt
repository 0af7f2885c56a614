/*
 * Holds the signed-in user's profile, auth token and data-center settings, and keeps one shared
 * current user in the companion object. A user is built from a stored or given auth token, and its
 * details are filled in by XMLParserKt.setZohoUserDetails. The companion getters prefer values on
 * the current user and fall back to the injected UserStorage. Logging in through the five-argument
 * getUserObject logs out any existing user, stores the new token and data center, then builds the
 * replacement. Parcelling carries only the profile fields, in a fixed order shared by
 * writeToParcel and the Parcel constructor.
 */
package com.zoho.creator.framework.user

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.interfaces.UserStorage
import com.zoho.creator.framework.interfaces.ZCOauthHelper
import com.zoho.creator.framework.utils.XMLParserKt
import com.zoho.creator.framework.utils.ZOHOCreator

class ZOHOUser : Parcelable {

    var displayName: String? = ""
    var zuId: String? = null
    var emailAddresses: MutableList<String> = ArrayList()
        private set
    var fullName: String? = null
    var country: String? = null
    var timeZone: String? = null
    var language: String? = null
    /**
     * Read through the companion getters getDclPfx, getDclBd and isPfx, which fall back to storage
     * when this is null.
     */
    private var dataCenter: String? = null
    private var dclBd: String? = null
    private var isPfx: String? = null
    var gender: Int = 0
    var loginName:String?=null
    var isUserHaveInstallGalleryAppPermission:Boolean = false


    /**
     * Keyed by workspace name. A later addWorkspaceInfo call with the same name replaces the
     * earlier entry.
     */
    private val workspaceInfoHashMap: HashMap<String, WorkspaceInfo> = HashMap(1)

    class WorkspaceInfo {
        var isHaveInstallAppPermission: Boolean = false
        var isSuperAdmin: Boolean = false
    }

    var authToken: String? = null
        private set

    companion object {

        /**
         * Shared by every caller. It is set by constructors and setZOHOUser, and it is cleared by
         * logout and setUserCredentialNull.
         */
        internal var currentUser: ZOHOUser? = null
            private set

        val GENDER_UNASSIGNED = 0;

       @JvmStatic
       var profilePicImage:Bitmap? =null

        var userStorage: UserStorage? = null
            @JvmStatic set

        @JvmStatic
        @Throws(ZCException::class)
        fun getUserObject(isTeamMember:Boolean): ZOHOUser? {

            val userStorage = userStorage
            // A user is built only when none is cached, storage is set, OAuth is off and a token
            // is stored. Otherwise the cached value is returned unchanged, and it may be null.
            if (currentUser == null && userStorage !=null && !ZOHOCreator.oAuthImplementationEnabled) {
                val authToken = userStorage.loadAuthToken()
                if(authToken!=null){
                    currentUser = ZOHOUser(authToken,isTeamMember)
                }
            }
            return currentUser
        }

        @Throws(ZCException::class)
        fun getUserObject(authToken: String, isTeamMember:Boolean,dataCenter:String?,dclBd:String?,isPfx:String?): ZOHOUser? {
            // Logging out the previous user removes its stored token before the new token is
            // saved, so storage ends up holding only the new credentials.
            val currentUser = getUserObject(isTeamMember)
            currentUser?.logout()
            val userStorage = userStorage
            userStorage?.saveAuthToken(authToken)
            userStorage?.saveDataCenter(dataCenter, dclBd, isPfx)
            // The private constructor makes this new user the current one and loads its details.
            // The data-center fields are set afterwards, so a detail load that throws leaves them
            // unset.
            val zohoUser = ZOHOUser(authToken, isTeamMember)
            zohoUser.dataCenter = dataCenter
            zohoUser.dclBd = dclBd
            zohoUser.isPfx = isPfx
            return zohoUser
        }

        @JvmStatic
        @Throws(ZCException::class)
        fun setZOHOUser(zohoUser: ZOHOUser) {
            currentUser = zohoUser
        }

        @JvmStatic
        fun setUserCredentialNull() {
            currentUser = null
            profilePicImage = null

        }

        @JvmStatic
        val isUserLoggedIn: Boolean
            get() {
                // The OAuth helper is checked first. A stored auth token is enough when OAuth
                // reports no signed-in user.
                val zcoAuthHelper: ZCOauthHelper? = ZOHOCreator.getZCOAuthHelper()
                if(zcoAuthHelper != null && zcoAuthHelper.isUserSignedIn()){
                    return true
                }else if(userStorage != null && userStorage!!.loadAuthToken() != null){
                    return true
                }
                return false
            }

        @JvmStatic
        val authTokenForOAuth: String?
        get() = if(userStorage != null){
            userStorage!!.loadAuthToken()
        }else{
            null
        }

        fun getZohoUserObjectForMigration(): ZOHOUser? {
            if(authTokenForOAuth == null){
                return null
            }
            // When storage holds a non-empty token, the no-arg constructor also makes this
            // instance the current user. The later setUserCredentialNull clears that again.
            val currentUserForMigration: ZOHOUser = ZOHOUser()
            // A parse failure is logged and null is returned. The
            // current user and picture are cleared either way.
            try {
                XMLParserKt.setZohoUserDetails(currentUserForMigration, false, false)
            } catch (e: ZCException) {
                e.printStackTrace()
                setUserCredentialNull()
                return null
            }
            setUserCredentialNull()

            return currentUserForMigration
        }

        @JvmName("getDclPfx")
        fun getDclPfx(): String? {
            // Each of these three getters prefers the current user's own value and falls back to
            // storage. They return null only when both are missing.
            if(currentUser!=null && currentUser!!.dataCenter!=null){
                return currentUser!!.dataCenter
            }else if(userStorage != null){
                return userStorage!!.loadDclPfx()
            }
            return null
        }

        @JvmName("getDclBd")
        fun getDclBd(): String? {
            if(currentUser!=null && currentUser!!.dclBd!=null){
                return currentUser!!.dclBd
            }else if(userStorage != null){
                return userStorage!!.loadDclBd()
            }
            return null
        }

        fun isPfx(): String? {
            if(currentUser!=null && currentUser!!.isPfx!=null){
                return currentUser!!.isPfx
            }else if(userStorage != null) {
                return userStorage!!.isPfx
            }
            return null
        }

        @JvmField
        val CREATOR:Parcelable.Creator<ZOHOUser> = object:Parcelable.Creator<ZOHOUser> {
            override fun createFromParcel(parcel:Parcel):ZOHOUser {
                return ZOHOUser(parcel)
            }

            override fun newArray(size:Int):Array<out ZOHOUser?>? {
                return arrayOfNulls(size)
            }
        }
    }

    @Throws(ZCException::class)
    constructor(displayName: String, fullName: String, eMailAddresses: List<String>, loginName:String, zuId: String){
        this.displayName = displayName
        this.fullName = fullName
        this.emailAddresses = eMailAddresses.toMutableList()
        this.loginName = loginName
        this.zuId = zuId
    }

    // Restores the signed-in user from the stored auth token, if there is one
    constructor() {
        if (authToken != null) {
            currentUser = this
        }else {
            val userStorage = userStorage
            // An empty stored token counts as absent. When OAuth is enabled, the existing current
            // user is kept instead of being cleared.
            if (userStorage != null && !TextUtils.isEmpty(userStorage.loadAuthToken())) {
                currentUser = this
                authToken = userStorage!!.loadAuthToken()
            } else {
                if (!ZOHOCreator.oAuthImplementationEnabled) {
                    currentUser = null
                }
            }
        }
    }

  @Throws(ZCException::class)
  private  constructor(authToken:String?,  isTeamMember:Boolean) {
        this.authToken = authToken
        currentUser = this
        // The third argument is false here and true in setZohoUserDetailsForOAuth. It is the only
        // difference between the two detail loads.
        XMLParserKt.setZohoUserDetails(this, isTeamMember,false)

    }

    /**
     * Reads must match writeToParcel exactly. The zuId is read twice because it is written twice,
     * and the second read overwrites the first. Token, data-center, locale and gender fields are
     * not restored.
     */
    constructor( parcel:Parcel) {
        displayName = parcel.readString()
        zuId = parcel.readString()
        parcel.readList(emailAddresses, String::class.java.classLoader)
        zuId = parcel.readString()
        fullName = parcel.readString()
        loginName=parcel.readString()
        isUserHaveInstallGalleryAppPermission = parcel.readByte() != 0.toByte()


    }

    @Throws(ZCException::class)
    fun setZohoUserDetailsForOAuth(isTeamMember: Boolean) {
        XMLParserKt.setZohoUserDetails(this,isTeamMember,true)
    }

    fun setDefaultWorkSpace(workSpace:String?){

    }

    fun logout(){
        // A user without a token is not logged out, so the shared current user and stored token
        // stay as they are.
        if(authToken!=null) {
            currentUser = null
            val userStorage = userStorage;
            userStorage?.removeAuthToken()
            profilePicImage= null

        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel:Parcel, flags:Int) {
        parcel.writeString(displayName)
        parcel.writeString(zuId)
        // Adding, removing or reordering a write here requires the same change in the Parcel
        // constructor, or every later field is read into the wrong slot.
        parcel.writeList(emailAddresses)
        parcel.writeString(zuId)
        parcel.writeString(fullName)
        parcel.writeString(loginName)
        parcel.writeByte(if (isUserHaveInstallGalleryAppPermission)1 else 0)
    }


   internal fun addWorkspaceInfo(workSpaceName:String, workspaceInfo:WorkspaceInfo) {
        workspaceInfoHashMap.put(workSpaceName,workspaceInfo);
    }

    fun copyValues(toCopyZohoUser: ZOHOUser) {
        this.displayName=toCopyZohoUser.displayName
        this.zuId=toCopyZohoUser.zuId
        this.fullName=toCopyZohoUser.fullName
        // The list reference is shared rather than copied, so later edits through either user show
        // in both. Token, data-center and workspace data are not copied.
        this.emailAddresses=toCopyZohoUser.emailAddresses
        this.language= toCopyZohoUser.language
        this.country=toCopyZohoUser.country
        this.timeZone=toCopyZohoUser.timeZone
        this.loginName=toCopyZohoUser.loginName
        this.isUserHaveInstallGalleryAppPermission=toCopyZohoUser.isUserHaveInstallGalleryAppPermission
        this.gender=toCopyZohoUser.gender
    }
}
