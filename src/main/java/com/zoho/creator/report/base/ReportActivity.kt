/*
 * Hosts the report screen as a ReportFragment placed in the fragment_place container, and passes
 * back presses and permission results on to that fragment. When it is opened from the
 * files-downloading notification, onCreate first saves the current global ZOHOCreator application
 * and component, then swaps in those carried by the intent. onDestroy calls resetOldZCObjects to
 * put the saved ones back. The theme follows the current application's color, or theme 1 when no
 * application is set.
 */
package com.zoho.creator.report.base

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.uibase.ZCBaseActivity
import com.zoho.creator.uibase.ZCBaseUtil
import com.zoho.creator.uibase.ZCFragment

class ReportActivity : ZCBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The old globals are stored before being overwritten so that resetOldZCObjects in
        // onDestroy has them to restore.
        if (intent.getBooleanExtra("IS_FROM_FILES_DOWNLOADING_NOTIFICATION", false)) {
            storeOldZCObjects()
            ZOHOCreator.currentApplication = intent.getParcelableExtra("ZC_APPLICATION")
            ZOHOCreator.currentComponent = intent.getParcelableExtra("ZC_COMPONENT")
        }
        val zcApplication = ZOHOCreator.currentApplication
        if (zcApplication != null) {
            ZCBaseUtil.setTheme(zcApplication.themeColor, this)
        } else {
            ZCBaseUtil.setTheme(1, this)
        }
        setContentView(R.layout.activity_report)
        // The component extra takes priority over the global current component; if both are null,
        // no toolbar or fragment is set up and the container stays empty.
        var zcComponent = intent.getParcelableExtra<ZCComponent?>("ZCCOMPONENT")
        if (zcComponent == null) {
            zcComponent = ZOHOCreator.currentComponent
        }
        if (zcComponent != null) {
            val toolBar = findViewById<View?>(R.id.toolBarStartScreen)!! as Toolbar
            setSupportActionBar(toolBar)
            ZCBaseUtil.setTitleBarFromTheme(this, toolBar, 1, zcComponent.componentName)
            this.setListenerForToolbarButtons(toolBar)
            val fragmentManager = this.supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            val reportFragment = ReportFragment()
            fragmentTransaction.replace(R.id.fragment_place, reportFragment)
            // commitAllowingStateLoss lets the transaction run even after the activity's state has
            // been saved, at the risk of it not surviving a state restore.
            fragmentTransaction.commitAllowingStateLoss()
        }
    }

    fun setListenerForToolbarButtons(toolbar: Toolbar?) {
        if (toolbar != null) {
            // Taps on the toolbar's back area go through the same onBackPressed logic as the
            // system back button.
            val backCancelActionLayout = toolbar.findViewById<View?>(R.id.backCancelActionLayout) as RelativeLayout
            backCancelActionLayout.setOnClickListener { this@ReportActivity.onBackPressed() }
        }
    }

    public override fun onBackPressed() {
        // The hosted fragment decides first. If no fragment is in the container, the default back
        // handling runs.
        val fragmentByID = this.supportFragmentManager.findFragmentById(R.id.fragment_place) as ZCFragment?
        if (fragmentByID != null) {
            // A true return means the fragment handled the press itself, so the activity stays
            // open.
            if (!fragmentByID.interceptBackPressed()) {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // On every resume, if the app's configuration has drifted from the system's, the system
        // configuration is reapplied through onConfigurationChanged.
        if (ZCBaseUtil.isAppConfigurationDifferentFromSystem(this)) {
            val system = Resources.getSystem()
            this.onConfigurationChanged(system.configuration)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The result is forwarded only when the upper 16 bits of the request code are zero; for
        // example, 5 is forwarded while 0x10005 is not.
        if ((requestCode shr 16 and 0xffff) == 0) {
            val fragmentByID = this.supportFragmentManager.findFragmentById(R.id.fragment_place) as ZCFragment?
            if (fragmentByID != null) {
                fragmentByID.onRequestPermissionsResult(
                    requestCode,
                    permissions,
                    grantResults
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy so that the globals swapped in at creation are undone when
        // the activity goes away.
        resetOldZCObjects()
    }

    override fun onActivityFontScaleChange(fontSize: Float, newScaledDensity: Float) {
        super.onActivityFontScaleChange(fontSize, newScaledDensity)
        // Rescales text across the whole window's view tree to the new font size and density.
        ZCBaseUtil.updateFontSize(this.window.decorView, fontSize, newScaledDensity)
    }

    /**
     * Switching between offline and online mode needs no handling in this activity.
     */
    override fun onToggleOfflineAndOnlineMode(isPreviousOfflineState: Boolean, isCurrentOfflineState: Boolean) {
    }

}
