package com.dalbetix.daaaasi

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.baoyz.swipemenulistview.SwipeMenu
import com.baoyz.swipemenulistview.SwipeMenuListView
import com.google.android.material.tabs.TabLayout
import com.zoho.creator.form.FormActivity
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.ZCGalleryApplication
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.model.components.ZCNotification
import com.zoho.creator.framework.user.ZOHOUser
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.uibase.ProximaNovaTextView
import com.zoho.creator.uibase.SoftKeyboardHandledLinearLayout
import com.zoho.creator.uibase.StorageUtil
import com.zoho.creator.uibase.ZCBaseActivity
import com.zoho.creator.uibase.ZCBaseUtil
import com.zoho.creator.uibase.ZCFragment
import com.zoho.creator.uibase.ZCTaskInvokerExtended
import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView

/**
 * Renders one of several dashboard screens, chosen by loadingScreen, once its background task
 * finishes. It listens to scrolling on the notification lists.
 */
class DashboardOptionsFragment : ZCFragment(), ZCTaskInvokerExtended, AbsListView.OnScrollListener {
	private lateinit var mActivity: AppCompatActivity

	private var fragmentView : View? = null
	private var isNetworkAvailable = false
	private var noComponentsAvailableTextview: ProximaNovaTextView? = null
	private var softKeyboardHandledLinearLayout: SoftKeyboardHandledLinearLayout? = null
	private var nextActivityClass: Class<*>? = null


	private var listView: SwipeMenuListView? = null
	private var pinnedHeaderListView: PinnedHeaderListView? = null


	private var positionHashMap: HashMap<Int, ZCComponent>? = null
	private var unreadNotificationRfidList : MutableList<String> = ArrayList()
	private var zcNotifications : MutableList<ZCNotification> = ArrayList()
	private var offlineUnsyncedArrayAdap: OfflineCompListAdapter? = null
	private var compHashMap: HashMap<String, List<ZCComponent>>? = null
	private var galleryAppList : MutableList<ZCGalleryApplication> = ArrayList()
	private var galleryAppCategoryTabLayout: TabLayout? = null
	private var galleryAppCategoryViewPager: ViewPager? = null
	var favoriteComponentsList: List<ZCComponent>? = null
	private var zohoUser: ZOHOUser? = null
	private var zcAppsList: List<ZCApplication>? = null
	private var toLoadNotification: ZCNotification? = null
	private var isLoadFromCacheIfRequired = false
	/**
	 * Selects the screen: 100 recent, 101 offline, 102 notifications, 103 gallery apps, 104
	 * favorites, 105 settings. Any other value renders nothing.
	 */
	private var loadingScreen = 100
	/**
	 * Only the value 2 takes the single-notification path in onPostExecute. Every other value
	 * renders the screen chosen by loadingScreen.
	 */
	private var asyncTaskState = 1
	private var componentsList : MutableList<AccessedComponents> = ArrayList()
	private var recentlyAccessedComponentsAdapter: RecentlyVisitedComponentsAdapter? = null
	var isMenuShouldShown = false
		private set

	public override fun onPostExecute() {
		// A state of 2 means the task ran for one notification in toLoadNotification. That
		// notification is handled here, and the early return skips the screen rendering and the
		// enableActions() call at the end of this method.
		if(asyncTaskState == 2){
			if(toLoadNotification!!.notificationType == 3){
				val intentBundle = Bundle()
				intentBundle.putBoolean("notification", true)
				intentBundle.putBoolean("notificationList", true)
				ZCBaseUtil.loadURLInChromeTab(mActivity,this, toLoadNotification!!.urlToLoad, intentBundle, true, -1)
			}else if(toLoadNotification!!.notificationType == 6){
				val alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "", toLoadNotification!!.customMessage, resources.getString(R.string.creatordashboard_settings_label_rateus))
				val positiveButton = ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL)

				positiveButton!!.setOnClickListener {
					val rateUsIntent = Intent(Intent.ACTION_VIEW)

					// The market: scheme needs an installed store app. Without one,
					// ActivityNotFoundException sends the user to the https page through a
					// chooser.
					rateUsIntent.data = Uri.parse("market://details?id=com.dalbetix.daaaasi")
					try{
						startActivity(rateUsIntent)
					}catch (exception: ActivityNotFoundException){
						exception.printStackTrace()

						rateUsIntent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.dalbetix.daaaasi")
						startActivity(Intent.createChooser(rateUsIntent, this@DashboardOptionsFragment.getString(R.string.generalinfo_choosermessage_choosetocompleteaction)))
					}
					alertDialog.dismiss()
				}
			}else if(toLoadNotification!!.notificationType == 5){
				val alertDialog = ZCBaseUtil.showAlertDialog(mActivity, toLoadNotification!!.customMessage, "")

				val button = ZCBaseUtil.getAlertDialogButton(alertDialog, DialogInterface.BUTTON_NEUTRAL)
				button!!.setOnClickListener(OnPostExecuteDialogListener(alertDialog))
			}

			// Cleared so a later run cannot act on the same notification again. Every !! above
			// requires it to be non-null whenever the state is 2.
			toLoadNotification = null
			return
		}
		when (loadingScreen) {
			// Recently accessed components
			100 -> {
				if (componentsList.size > 0) {

					noComponentsAvailableTextview!!.visibility = View.GONE
					pinnedHeaderListView!!.visibility = View.VISIBLE

                    recentlyAccessedComponentsAdapter = getInitialAdapterRecentlyAccessed(componentsList)

					pinnedHeaderListView!!.adapter = recentlyAccessedComponentsAdapter
					pinnedHeaderListView!!.setDivider(null)
					pinnedHeaderListView!!.setSwipeEnabled(true)
					pinnedHeaderListView!!.setSwipeMenuListViewWithoutZCView(true)
					pinnedHeaderListView!!.setRecentlyVisitedListView(true)

					pinnedHeaderListView!!.setOnRightMenuItemClickListener(object: SwipeMenuListView.OnRightMenuItemClickListener{
						override fun onRightMenuItemClick(groupPosition: Int, menu: SwipeMenu?, index: Int, view: View?): Boolean {
							// groupPosition is a flat list position. The adapter turns it into a
							// section and an index within that section before the item is read.
							val sectionIndex = recentlyAccessedComponentsAdapter!!.getSectionForPosition(groupPosition)
							val itemIndex = recentlyAccessedComponentsAdapter!!.getPositionInSectionForPosition(groupPosition)
							if (groupPosition != -1) {
								clearFocus()
								val accessedComponents = recentlyAccessedComponentsAdapter!!.getItem(sectionIndex, itemIndex)
								// When setComponentConfig returns false, the swipe action opens
								// nothing.
								if (setComponentConfig(accessedComponents)) {
									//keeping analytics here.
									ZOHOCreator.addJAnalyticsEvent(6014)

									val applicationDashboardIntent = Intent(mActivity, ApplicationDashBoardActivity::class.java)
									val applicationDashboardBundle = Bundle()
									applicationDashboardBundle.putParcelable("ZOHOUSER", zohoUser)
									applicationDashboardBundle.putParcelable("ZCAPPLICATION", ZOHOCreator.getCurrentApplication())
									applicationDashboardBundle.putParcelable("ZCCOMPONENT", ZOHOCreator.getCurrentComponent())
									// The dashboard reads its section list from cache and opens at
									// the component named by its link name.
									applicationDashboardIntent.putExtra("LOAD_SECTIONLIST_FROM_CACHE", true)
									applicationDashboardIntent.putExtra("DEEPLINKING_COMPONENT_LINK_NAME", accessedComponents.componentLinkName)
									applicationDashboardIntent.putExtras(applicationDashboardBundle)
									startActivityForResult(applicationDashboardIntent, 1003)
								}
							}
							return false
						}
					})

					pinnedHeaderListView!!.setOnItemClickListener(object: PinnedHeaderListView.OnItemClickListener{
						override fun onSectionClick(parent: AdapterView<*>, view: View, section: Int, id: Long) {
						}

						override fun onItemClick(parent: AdapterView<*>, view: View, sectionIndex: Int, itemIndex: Int, id: Long) {
							if (!pinnedHeaderListView!!.isMenuClosed) {
								clearFocus()
								val component1 = recentlyAccessedComponentsAdapter!!.getItem(sectionIndex, itemIndex)
								if (setComponentConfig(component1)) {
									doTranslationRelatedWork(ZOHOCreator.getCurrentApplication())
									//keeping analytics here.
									ZOHOCreator.addJAnalyticsEvent(6013)
									val componentDataActivityIntent = Intent(mActivity, nextActivityClass)
									componentDataActivityIntent.putExtra("isAccessedComponent", true)
									val componentBundle = Bundle()
									componentBundle.putParcelable("ZOHOUSER", zohoUser)
									componentBundle.putParcelable("ZCCOMPONENT", ZOHOCreator.getCurrentComponent())
									componentDataActivityIntent.putExtras(componentBundle)
									startActivityForResult(componentDataActivityIntent, 1003)
								}
							}
						}
					})

					val prefs = mActivity.getSharedPreferences("CreatorAppPref", Context.MODE_PRIVATE)
					// The peek hint runs only once per install of these preferences. The flag
					// defaults to true and is set to false right after. commit() writes
					// synchronously, so the flag is stored before this method goes on.
					if (prefs.getBoolean("firstTimeShowingNewRecentsScreen", true)) {
                        val mHandler = Handler(Looper.getMainLooper())
                        // Posted 400 ms later on the main thread, after the adapter has been
                        // attached to the list above.
                        mHandler.postDelayed({
							recentlyAccessedComponentsAdapter!!.peekFirstItem()
                        }, 400)

						val currentPrefsEditior = prefs.edit()
						currentPrefsEditior.putBoolean("firstTimeShowingNewRecentsScreen",false)
						currentPrefsEditior.commit()
					}

				} else {
					noComponentsAvailableTextview!!.setText(R.string.no_recent_visits)
					pinnedHeaderListView!!.visibility = View.GONE
					noComponentsAvailableTextview!!.visibility = View.VISIBLE
				}
			}
			// Offline components
			101 -> {
				noComponentsAvailableTextview!!.visibility = View.GONE
				pinnedHeaderListView!!.visibility = View.GONE
				// A null map and an empty map both show the no-entries message.
				if (compHashMap != null && compHashMap!!.size > 0) {
					listView!!.visibility = View.VISIBLE
					offlineUnsyncedArrayAdap = OfflineCompListAdapter(compHashMap!!, mActivity, isNetworkAvailable)
					listView!!.adapter = offlineUnsyncedArrayAdap
				} else {
					noComponentsAvailableTextview!!.visibility = View.VISIBLE
					noComponentsAvailableTextview!!.setText(R.string.offline_form_message_noentries)
					listView!!.visibility = View.GONE
				}
				// The listener is set even when the list is empty. Positions that have no entry in
				// positionHashMap are ignored.
				listView!!.setOnItemClickListener{ parent, view, position, id ->
					if (positionHashMap!!.containsKey(position)){
						val zcComp = positionHashMap!![position]!!
						// Without network, components whose owner equals that fixed owner do not
						// open. With network, every mapped component opens.
						if (isNetworkAvailable || "exampleowner" != zcComp.appOwner){
							val context = context
							// In customer portal and individual app builds, the current
							// application is left as it is.
							if (!ZCBaseUtil.isCustomerPortalApp(context!!) && !ZCBaseUtil.isIndividualMobileCreatorApp(context)) {
								val zcApplication = getZCApplicationObjectForCurrentApplication(zcComp.appOwner, zcComp.appLinkName, zcComp.appDisplayName)
								ZOHOCreator.setCurrentApplication(zcApplication)
							}

							if (zcComp.type != ZCComponentType.FORM){
								// Forms keep their own offline flag. Other component types take
								// the current application's offline support, so a current
								// application must be set by this point.
								zcComp.shouldStoredInOffline = ZOHOCreator.getCurrentApplication()!!.isOfflineSupported
							}

							ZCTheme.setLayoutType(1)

							val offlineFormActivityIntent = Intent(mActivity, OfflineFormActivity::class.java)
							offlineFormActivityIntent.putExtra("ZCCOMPONENT", positionHashMap!![position] as Parcelable?)
							// The network state is passed on under the failed-entries key.
							offlineFormActivityIntent.putExtra("ISFAILEDENTRIES", isNetworkAvailable)
							startActivityForResult(offlineFormActivityIntent, 1000)
						}
					}
				}
			}
			// Notifications
			102 -> {
				run {
					// Only a load that is not from cache marks notifications as accessed on the
					// dashboard activity.
					if (!isLoadFromCacheIfRequired) {
						//Notification for unread notifications
						if (mActivity is ZohoCreatorDashBoardActivity) {
							(mActivity as ZohoCreatorDashBoardActivity).setNotificationAccessed(true)
						}
					}
				}

				noComponentsAvailableTextview!!.visibility = View.GONE
				listView!!.visibility = View.VISIBLE
				pinnedHeaderListView!!.visibility = View.GONE

				val notificationsSectionMap = HashMap<CharSequence, MutableList<ZCNotification>>()
				val sections: MutableList<CharSequence> = ArrayList()


				// Groups notifications by title, keeping first-seen order in sections. Titles A,
				// B, A give sections [A, B], with A holding 2 items. Empty titles are skipped, and
				// a null title throws at the !!.
				run {
					var notifIndex = 0
					while (notifIndex<zcNotifications.size) {
						val notification = zcNotifications[notifIndex]
						val s: CharSequence = notification.title!!
						var listNotification: MutableList<ZCNotification> = ArrayList()
						if (s.isNotEmpty()) {
							if (!notificationsSectionMap.containsKey(s)) {
								sections.add(s)
								listNotification.add(notification)
							} else {
								listNotification = notificationsSectionMap[s]!!
								listNotification.add(notification)
							}
							notificationsSectionMap[s] = listNotification
						}
						notifIndex++
					}
				}

				if (zcNotifications.size > 0) {

					val unreadNotificationsList = ArrayList<ZCNotification>()

					// Splits the notifications into unread and read, with unread ones taken in the
					// order of unreadNotificationRfidList. Example: with 5 notifications and 2
					// matching rfIDs, the unread list gets 2 and zcNotifications keeps 3. An rfID
					// with no match adds nothing.
					var outerIndex = 0
					while (outerIndex < unreadNotificationRfidList.size) {
						var notifIndex = 0
						while (notifIndex< zcNotifications.size){
							val notification = zcNotifications[notifIndex]
							if (notification.rfID == unreadNotificationRfidList[outerIndex]) {
								unreadNotificationsList.add(notification)
								// Removing from zcNotifications while scanning it by index is only
								// sound because of the break right after. Each rfID moves at most
								// one notification, and the scan starts over for the next rfID.
								zcNotifications.remove(notification)
								break
							}
							notifIndex++
						}

						outerIndex++
					}
					//If every notification is unread, show them all in the plain list.
					if (zcNotifications.size == 0) {
						zcNotifications.addAll(unreadNotificationsList)
						unreadNotificationsList.clear()
					}

					// Unread notifications exist alongside read ones, so the sectioned pinned list
					// is shown with both groups. Otherwise the plain list below shows every
					// notification.
					if (unreadNotificationsList.size>0) {
						listView!!.visibility = View.GONE
						pinnedHeaderListView!!.visibility = View.VISIBLE

						val unreadNotificationsArrayAdapter = NewAdapterForNotificationList(mActivity, unreadNotificationsList, zcNotifications)
						pinnedHeaderListView!!.adapter = unreadNotificationsArrayAdapter
						pinnedHeaderListView!!.setOnScrollListener(this)
						pinnedHeaderListView!!.setOnItemClickListener(object : PinnedHeaderListView.OnItemClickListener{
							override fun onItemClick(parent: AdapterView<*>, view: View, sectionIndex: Int, itemIndex: Int, id: Long) {
								ZOHOCreator.addJAnalyticsEvent(6018)

								val zcNotification = unreadNotificationsArrayAdapter.getItem(sectionIndex, itemIndex) as ZCNotification
								handleNotificationOnClick(zcNotification)
							}

							override fun onSectionClick(parent: AdapterView<*>, view: View, section: Int, id: Long) {
								//Do nothing
							}


						})

					} else {
						// Used when there are no unread notifications, or when all of them were
						// unread and moved back above.
						val aa = AdapterForNotificationsList(mActivity, zcNotifications)
						listView!!.adapter = aa
						listView!!.setOnScrollListener(this)
						listView!!.setOnItemClickListener { parent, view, position, id ->
							ZOHOCreator.addJAnalyticsEvent(6018)

							val zcNotification = aa.getItem(position)
							handleNotificationOnClick(zcNotification!!)
						}
					}

				} else {
					noComponentsAvailableTextview!!.setText(R.string.notificationlist_nonotifications)
					listView!!.visibility = View.GONE
					noComponentsAvailableTextview!!.visibility = View.VISIBLE
				}
			}
			// Gallery apps
			103 -> {
				noComponentsAvailableTextview!!.visibility = View.GONE
				pinnedHeaderListView!!.visibility = View.GONE
				listView!!.visibility = View.GONE
				if (galleryAppList.isNotEmpty()) {
					// This is to the list of categories that we will get in the gallery apps list
					val galleryAppsCategoryList = HashMap<String, MutableList<ZCGalleryApplication>>()
					// An app listed under several categories is added to every one of them. A null
					// category name and a null category list both land under "Unknown".
					for (galleryApp in galleryAppList) {
						// Checking for each application's App Categories.
						val galleryAppCategories = galleryApp.galleryAppCategories
						if (galleryAppCategories != null) {
							// For Each Gallery app first checking if it is located in any app category or not.
							for (category in galleryAppCategories) {
								// Category can be null at some instances. So for this use the category "Unknown".
								val categoryName: String = category ?: "Unknown"
								val applicationList = galleryAppsCategoryList[categoryName]
								if (applicationList != null) {
									applicationList.add(galleryApp)
								} else {
									val newApplicationList = ArrayList<ZCGalleryApplication>()
									newApplicationList.add(galleryApp)
									galleryAppsCategoryList[categoryName] = newApplicationList
								}
							}
						} else {
							// In case if a Gallery Application is not located in any categories
							// then putting in a separate category with the key as "Unknown".
							val applicationList = galleryAppsCategoryList["Unknown"]
							if (applicationList != null) {
								applicationList.add(galleryApp)
							} else {
								val newApplicationList = ArrayList<ZCGalleryApplication>()
								newApplicationList.add(galleryApp)
								galleryAppsCategoryList["Unknown"] = newApplicationList
							}
						}
					}

					val fragmentsList = ArrayList<Fragment>()
					// HashMap keys come back in no defined order, so tab order need not follow
					// galleryAppList. The key set can still be empty here when every app has a
					// non-null but empty category list.
					val categoriesList = galleryAppsCategoryList.keys
					if (categoriesList.isNotEmpty()) {
						for (category in categoriesList) {
							// For each category name getting the app list and sending it to the Gallery App List Fragment.
							val applicationList = galleryAppsCategoryList[category]!!
							fragmentsList.add(GalleryAppCategoryListFragment(mActivity, category, applicationList))
						}

						// Fragment Manager to load data to the GalleryAppCategoryListFragment
						val galleryAppCategoryListFragmentManager = mActivity.supportFragmentManager
						val adapter = PageAdapterForTabLayout(galleryAppCategoryListFragmentManager, fragmentsList)
						galleryAppCategoryViewPager!!.adapter = adapter

						// Showing the Layouts if the categories list is greater than 0
						galleryAppCategoryTabLayout!!.visibility = View.VISIBLE
						galleryAppCategoryViewPager!!.visibility = View.VISIBLE
					} else {
						noComponentsAvailableTextview!!.setText(R.string.creatordashboard_message_noapps)
						noComponentsAvailableTextview!!.visibility = View.VISIBLE
					}

				} else {
					noComponentsAvailableTextview!!.setText(R.string.creatordashboard_message_noapps)
					noComponentsAvailableTextview!!.visibility = View.VISIBLE
				}
			}
			// Favorite components
			104 -> {
				noComponentsAvailableTextview!!.visibility = View.GONE
				pinnedHeaderListView!!.visibility = View.GONE

				// The options menu is enabled only when apps exist. invalidateOptionsMenu() makes
				// the activity rebuild the menu.
				if (zcAppsList != null && zcAppsList!!.isNotEmpty()) {
					isMenuShouldShown = true
					mActivity.invalidateOptionsMenu()
				}

				//Getting the client domain from the zcApplication.
				var clientDomain:String? = null

				if(zcAppsList != null){
					for (application in zcAppsList!!) {
						//Getting the client domain from the first published App.
						if (application.appCategory == 1){
							clientDomain = application.appOwner
							break
						}
					}
				}



				if (favoriteComponentsList != null && favoriteComponentsList!!.size > 0) {
					listView!!.visibility = View.VISIBLE
					listView!!.setDivider(null)
					val favoriteComponentsAdapter = FavoriteComponentListArrayAdapter(mActivity,clientDomain, favoriteComponentsList)
					listView!!.adapter = favoriteComponentsAdapter

					listView!!.setDivider(null)

					// The first lambda parameter is the AdapterView, which is why
					// getItemAtPosition is called on it.
					listView!!.setOnItemClickListener { view, _, position, _ ->
						val zcFavComponent = view.getItemAtPosition(position) as ZCComponent
						clearFocus()
						ZCTheme.setLayoutType(1)

						//Need to set the current component and current application
						//while the user is trying to access the component from favorite screen.
						val zcApplication = getZCApplicationObjectForCurrentApplication(zcFavComponent.appOwner,zcFavComponent.appLinkName,zcFavComponent.appDisplayName)
						ZOHOCreator.setCurrentApplication(zcApplication)
						ZOHOCreator.setCurrentComponent(zcFavComponent)
						if (zcFavComponent.type != ZCComponentType.FORM)
							zcFavComponent.shouldStoredInOffline = ZOHOCreator.getCurrentApplication()!!.isOfflineSupported

						nextActivityClass = ZCBaseUtil.chooseActivity(zcFavComponent.type)

						// When chooseActivity returns null, the tap only updates the current
						// application and component.
						if(nextActivityClass != null){
							doTranslationRelatedWork(ZOHOCreator.getCurrentApplication())
							ZOHOCreator.addJAnalyticsEvent(6017)
							val componentDataActivityIntent = Intent(mActivity, nextActivityClass)
							val componentBundle = Bundle()
							componentBundle.putParcelable("ZOHOUSER", zohoUser)
							componentBundle.putParcelable("ZCCOMPONENT", zcFavComponent)
							componentBundle.putBoolean("isFavoriteComponent",true)
							componentDataActivityIntent.putExtras(componentBundle)
							startActivity(componentDataActivityIntent)
						}
					}
					listView!!.setOnRightMenuItemClickListener(OnPostExecuteRightMenuListener(this, favoriteComponentsAdapter))
				} else {
					noComponentsAvailableTextview!!.text = mActivity.resources.getString(R.string.favouritescreen_label_nofavorites)
					listView!!.visibility = View.GONE
					noComponentsAvailableTextview!!.visibility = View.VISIBLE
				}
			}
			// Settings
			105 -> {
				noComponentsAvailableTextview!!.visibility = View.GONE
				pinnedHeaderListView!!.visibility = View.GONE
				listView!!.visibility = View.GONE
				val subLayout : View = mActivity.layoutInflater.inflate(R.layout.sub_layout_for_settings_screen,null,false)
				softKeyboardHandledLinearLayout!!.addView(subLayout)
				val userDisplayName = subLayout.findViewById<ProximaNovaTextView>(R.id.settings_screen_User_Display_Name)
				val emailAddress = subLayout.findViewById<ProximaNovaTextView>(R.id.settings_screen_User_Email)
				val userImageView = subLayout.findViewById<ImageView>(R.id.settings_screen_User_Image)
				val rateUsOnPlayStoreLayout = fragmentView!!.findViewById<LinearLayout>(R.id.setting_screen_rateus_layout)


				// Rate-us is hidden when the user has no apps. The email-domain check below can
				// also hide it.
				if (zcAppsList == null || zcAppsList!!.isEmpty()) {
					rateUsOnPlayStoreLayout.visibility = View.GONE
				}

				//Populate UserInfo
				if(zohoUser != null) {
					userDisplayName.text = zohoUser!!.displayName
					if(zohoUser!!.emailAddresses.isNotEmpty()){
						emailAddress.text = zohoUser!!.emailAddresses[0]

						//Hide the RateUs option for this email domain
						if (zohoUser!!.emailAddresses[0].contains("@corp.example")){
							rateUsOnPlayStoreLayout.visibility = View.GONE
						}
					}
					//Populate ProfilePic
					val image = ZOHOUser.getProfilePicImage()
					if (image != null) {
						userImageView.setImageBitmap(image)
					} else {
						userImageView.setImageResource(R.drawable.ic_dummy_profile)
					}
				}else{
					userImageView.setImageResource(R.drawable.ic_dummy_profile)
				}
				//Populate ProfilePic Ends
				//Ends

				//App Shortcuts Settings
				val appShortcutsLayout = fragmentView!!.findViewById<LinearLayout>(R.id.setting_screen_shortcuts_layout)
				// The shortcuts row is shown and given a click action only when app shortcut
				// features are enabled.
				if(AppShortcutsUtil.isNougatAppShortcutFeaturesEnabled()){
					appShortcutsLayout.visibility = View.VISIBLE
					appShortcutsLayout.setOnClickListener{
						val clearRecentsIntent = Intent(mActivity,SettingsActivity::class.java)
						clearRecentsIntent.putExtra("LOAD_SCREEN","settings_shortcuts_default")
						startActivity(clearRecentsIntent)
					}
				}
				//App Shortcuts Settings Ends

				//Privacy Settings
				val clearRecentsLayout = fragmentView!!.findViewById<LinearLayout>(R.id.settings_screen_privacy_settings_layout)
				clearRecentsLayout.setOnClickListener{

					val clearRecentsIntent  = Intent(mActivity, SettingsActivity::class.java)
					clearRecentsIntent.putExtra("LOAD_SCREEN", "settings_privacy")

					// The dashboard theme flag is sent only outside customer portal and individual
					// app builds.
					if (!ZCBaseUtil.isCustomerPortalApp(mActivity) && !ZCBaseUtil.isIndividualMobileCreatorApp(mActivity)){
						clearRecentsIntent.putExtra("IS_DASHBOARD_THEME",true)
					}
					startActivity(clearRecentsIntent)

				}
				//Send Feedback Option
				val sendFeedbackLayout = fragmentView!!.findViewById<LinearLayout>(R.id.setting_screen_feedback_layout)
				sendFeedbackLayout.setOnClickListener {
					ZOHOCreator.addJAnalyticsEvent(17004)

					ZCTheme.setLayoutType(1)
					val sendFeedbackIntent = Intent(mActivity, FormActivity::class.java)
					sendFeedbackIntent.putExtra("IS_FEEDBACK_FORM",true)
					startActivity(sendFeedbackIntent)
				}

				//SetPassCode Settings
				val passcodeLayout = fragmentView!!.findViewById<LinearLayout>(R.id.settings_screen_passcode_layout)
				passcodeLayout.setOnClickListener{
					val passCodeIntent = Intent(mActivity,SettingsActivity::class.java)
					passCodeIntent.putExtra("LOAD_SCREEN","settings_passcode")
					startActivity(passCodeIntent)
				}
				//SetPassCode Ends Here

				//About Settings
				val aboutLayout = fragmentView!!.findViewById<LinearLayout>(R.id.setting_screen_about_layout)
				aboutLayout.setOnClickListener{

					val aboutIntent = Intent(mActivity,SettingsActivity::class.java)
					aboutIntent.putExtra("LOAD_SCREEN","settings_about")
					startActivity(aboutIntent)

				}
				//About Settings Ends Here
				//Rate us on PlayStore Settings
				rateUsOnPlayStoreLayout.setOnClickListener {
					ZOHOCreator.addJAnalyticsEvent(17002)

					try {
						val intentRateUsPlayStore = Intent(Intent.ACTION_VIEW)
						// The same store fallback as above, built from this app's own package
						// name.
						intentRateUsPlayStore.data = Uri.parse("market://details?id=" + mActivity.packageName)
						startActivity(intentRateUsPlayStore)
					} catch (exception: ActivityNotFoundException) {
						exception.printStackTrace()
						val intentRateUsPlayStore = Intent(Intent.ACTION_VIEW)
						intentRateUsPlayStore.data = Uri.parse("https://play.google.com/store/apps/details?id=" + mActivity.packageName)
						startActivity(Intent.createChooser(intentRateUsPlayStore, mActivity.getString(R.string.generalinfo_choosermessage_choosetocompleteaction)))
					}
				}
				//Rate us on PlayStore Settings ends

				//SignOut Settings
				val signOutLayout = fragmentView!!.findViewById<LinearLayout>(R.id.setting_screen_signout_layout)
				signOutLayout.setOnClickListener { MobileUtil.signOut(mActivity, false) } //signOut functionality for Settings screen.
				//SignOut Settings Ends Here

				//Shake Feedback Settings
				val shakeFeedbackSettingsLayout = fragmentView!!.findViewById<LinearLayout>(R.id.setting_screen_shake_feedback_layout)
				val delegate = ZCreatorApplication.delegate
				// The shake row appears only on devices with an accelerometer. The stored
				// preference defaults to false.
				if(delegate.isAccerlerometerAvailable) {
					shakeFeedbackSettingsLayout.visibility = View.VISIBLE
					val shakeFeedbackSwitch = fragmentView!!.findViewById<SwitchCompat>(R.id.shakeFeedbackSwitch)
					val shakeFeedBackPreference = activity!!.applicationContext.getSharedPreferences("SHAKE_FEEDBACK_PREFERENCES", Context.MODE_PRIVATE)
					val preferenceStatus = shakeFeedBackPreference.getBoolean("IS_SHAKE_FEEDBACK_ENABLED", false)

					shakeFeedbackSwitch.isChecked = preferenceStatus

					shakeFeedbackSettingsLayout.setOnClickListener {

						// The switch is toggled first and its new state read back. The preference,
						// the delegate flag and the activity listener are then set to match it.
						shakeFeedbackSwitch.toggle()
						//Switch Check start
						if (shakeFeedbackSwitch.isChecked) {

							var editor = shakeFeedBackPreference.edit()
							editor.putBoolean("IS_SHAKE_FEEDBACK_ENABLED", true)
							editor.commit()
							ZCreatorApplication.delegate.setShakeFeedbackEnabled(true)
							val baseActivity = activity as ZCBaseActivity
							baseActivity.registerShakeFeedbackListener()
							onResume()


						} else {

							var current = shakeFeedBackPreference.edit()
							current.putBoolean("IS_SHAKE_FEEDBACK_ENABLED", false)
							current.commit()
							ZCreatorApplication.delegate.setShakeFeedbackEnabled(false)
							val baseActivity = activity as ZCBaseActivity
							baseActivity.unRegisterShakeFeedbackListener()

						}
					}
				}else{
					shakeFeedbackSettingsLayout.visibility = View.GONE
				}


				//Store Image Settings
				val storeImageInDevicePrefLayout = fragmentView!!.findViewById<LinearLayout>(R.id.setting_screen_store_image_in_device_pref_layout)
				val storeImageInDevicePrefSwitch = fragmentView!!.findViewById<SwitchCompat>(R.id.storeImageInDevicePrefSwitch)
				val isStoreImageInDevicePrefEnabled = StorageUtil.isStoreImageInDeviceStorageOptionEnabed(mActivity)
				// The !! throws if StorageUtil returns null.
				storeImageInDevicePrefSwitch.isChecked = isStoreImageInDevicePrefEnabled!!

				storeImageInDevicePrefLayout.setOnClickListener{
					storeImageInDevicePrefSwitch.toggle()

					if (storeImageInDevicePrefSwitch.isChecked) {
						StorageUtil.setIsStoreImageInDeviceStorageOptionEnabed(mActivity,true)
					}else{
						StorageUtil.setIsStoreImageInDeviceStorageOptionEnabed(mActivity,false)
					}
				}
				//Store Image Settings ends

				//Ripple effect
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					passcodeLayout.background = ZCBaseUtil.getRippleDrawable(null)
					aboutLayout.background = ZCBaseUtil.getRippleDrawable(null)
					appShortcutsLayout.background = ZCBaseUtil.getRippleDrawable(null)
					clearRecentsLayout.background = ZCBaseUtil.getRippleDrawable(null)
					rateUsOnPlayStoreLayout.background = ZCBaseUtil.getRippleDrawable(null)
					sendFeedbackLayout.background = ZCBaseUtil.getRippleDrawable(null)
					signOutLayout.background = ZCBaseUtil.getRippleDrawable(null)
					shakeFeedbackSettingsLayout.background = ZCBaseUtil.getRippleDrawable(null)
					storeImageInDevicePrefLayout.background = ZCBaseUtil.getRippleDrawable(null)
				}
				//Ripple effect ends.

				if(ZCBaseUtil.isCustomerPortalApp(mActivity) || ZCBaseUtil.isIndividualMobileCreatorApp(mActivity)) {
					if (!ZCreatorApplication.isCustomizedPortalApp){
						if (ZCBaseUtil.isIndividualMobileCreatorApp(mActivity) && !ZOHOCreator.isBookingsService()){
							clearRecentsLayout.visibility = View.GONE
						}
					}else{
						clearRecentsLayout.visibility = View.GONE
					}
					passcodeLayout.visibility = View.GONE
					aboutLayout.visibility = View.GONE
					appShortcutsLayout.visibility = View.GONE
					rateUsOnPlayStoreLayout.visibility = View.GONE
					shakeFeedbackSettingsLayout.visibility = View.GONE
					storeImageInDevicePrefLayout.visibility = View.GONE
				}

				// When opened from the profile popup, hide the user info and the sign-out option.
				if (mActivity.intent.getBooleanExtra("FROM_PROFILE_POPUP",false)){
					val settingsUserInfoParentLayout = fragmentView!!.findViewById<LinearLayout>(R.id.settings_screen_User_Info_Parent_Layout)
					settingsUserInfoParentLayout.visibility = View.GONE
					signOutLayout.visibility = View.GONE
				}
			}
		}

		// Actions are re-enabled after every screen branch. The single-notification path returns
		// before reaching this.
		enableActions()
	}

	companion object {

		/**
		 * Sets enabled on a view and, for a ViewGroup, on the group itself and every descendant
		 * recursively. A null view is a no-op.
		 */
		private fun setEnabledPropertyForView(view: View?, enabled: Boolean) {
			if (view != null) {
				if (view is ViewGroup) {
					val viewGroup: ViewGroup = view
					viewGroup.isEnabled = enabled
					var i = 0
					while (i<viewGroup.childCount) {
						setEnabledPropertyForView(viewGroup.getChildAt(i), enabled)
						i++
					}
				} else {
					view.isEnabled = enabled
				}
			}
		}

	}
}
