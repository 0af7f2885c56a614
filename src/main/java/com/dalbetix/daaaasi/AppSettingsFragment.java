/*
 * Shows a list of application settings and opens the screen or dialog that matches the tapped row.
 * When the framework's current application exists and the app was not relaunched from the splash
 * screen, it fills the label list and sets up the list view. With translation type "3" the list
 * gets a language row; otherwise it gets a push-notification row, but only while the list is
 * empty. When the push-notification picker returns OK, the current section list is filtered and
 * stored as a shared user object.
 */
package com.dalbetix.daaaasi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCTranslation;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.ZCBaseUtil;

import java.util.ArrayList;
import java.util.List;

public class AppSettingsFragment extends Fragment {

	private Activity mActivity;
	private View fragmentView = null;
	private ZCTranslation zcTranslation;
	private ZCApplication currentApplication;
	/**
	 * Kept as a field, so it outlives a recreated view; the contains and size checks below stop
	 * labels from being added twice.
	 */
	List<String> appSettingsList = new ArrayList<String>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.appsettings_layout, null);
		currentApplication=ZOHOCreator.INSTANCE.getCurrentApplication();
		mActivity = getActivity();
		// If this returns true, the list is never set up and the bare inflated layout is returned.
		if (!ZCBaseUtil.startAppFromSplashIfAppKilled(getActivity())) {
			if (currentApplication != null) {
				int themeColor = currentApplication.getThemeColor();
				String font = currentApplication.getFont();
				ZOHOUser zohoUser = (ZOHOUser) mActivity.getIntent().getParcelableExtra("ZOHOUSER");
				ListView appSettingsListView = (ListView) fragmentView.findViewById(R.id.app_settings_list_view);
				int groupPosition = mActivity.getIntent().getExtras().getInt("GROUPPOSITION",0);
				boolean isFromAppActivity = mActivity.getIntent().getBooleanExtra("ISFROMAPPLISTACTIVITY",false);
				zcTranslation = currentApplication.getTranslation();
				if ( zcTranslation != null && zcTranslation.getTranslationType().equals("3")) {
					if (!appSettingsList.contains(getResources().getString(R.string.sectionsettings_label_selectlanguage))) {
						appSettingsList.add(getResources().getString(R.string.sectionsettings_label_selectlanguage));
					}
				} else if (appSettingsList.size() == 0) {
					appSettingsList.add(getString(R.string.sectionsettings_label_pushnotification));
				}
				appSettingsListView.setAdapter(new AppSettingsAdapter(mActivity,appSettingsList));
				appSettingsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
						
						// Rows are matched by their displayed label text, ignoring case, rather
						// than by position.
						if(appSettingsList.get(position).equalsIgnoreCase(getResources().getString(R.string.sectionsettings_label_pushnotification))){
						
							Intent i = new Intent(mActivity,ComponentSelectForPushNotification.class);
							// Request code 1 is the only one that onActivityResult acts on.
							startActivityForResult(i, 1);
							
						}else if(appSettingsList.get(position).equalsIgnoreCase(getResources().getString(R.string.sectionsettings_label_selectlanguage))){
							
							List<String> languagesList = ZOHOCreator.INSTANCE.getCurrentApplication().getTranslation().getLanguagesList();
							// "def" is put first only when it is absent, so tapping again does not
							// add a second copy.
							if (languagesList != null && !languagesList.contains("def")) {
								languagesList.add(0, "def");
							}
							MobileUtil.showLanguageDialog(mActivity, languagesList);
						}
						else if(appSettingsList.get(position).equalsIgnoreCase(getResources().getString(R.string.sectionsettings_label_themes))){
							
							Intent i = new Intent(mActivity,ThemeSettingsActivity.class);
							// Request code 4 gets no handling in onActivityResult beyond the
							// superclass call.
							startActivityForResult(i,4);
							
						}
					} 
				});
			}
		}
		return fragmentView;
	}


	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than OK skip the filtering, but super is still called below for every
		// result.
		if(resultCode == Activity.RESULT_OK){
			if (requestCode == 1) {
				if (ZOHOCreator.INSTANCE.getCurrentSectionList() != null) {
					// The filtering works on a new list, so removing entries leaves the
					// framework's section list as it is.
					List<ZCSection> zcSectionList = new ArrayList(ZOHOCreator.INSTANCE.getCurrentSectionList());
					// Drop hidden sections and sections without components
					for (int index =0;index< zcSectionList.size();index++ ) {
						if (zcSectionList.get(index).isHidden() || zcSectionList.get(index).getComponents().size() == 0) {
							zcSectionList.remove(index);
							// Stepping back makes up for the shift after a removal: if index 2 is
							// removed, the old index 3 moves to 2 and is checked next.
							index--;
						}
					}
					ZCBaseUtil.setUserObject("COMPONENTSELECTFORPUSHNOTIFICATION_ZCSECTIONS", zcSectionList);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
