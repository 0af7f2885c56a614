/*
 * Shows the choices already picked for a multi-select field as a list, reading them from a shared
 * user object stored under "choiceValue" and titling the toolbar with their count. onCreateView
 * sets up the toolbar and list, and finishes the activity when there is no record value or no
 * choices. onCreateOptionsMenu adds add and delete icons tinted with the theme color.
 * onOptionsItemSelected swaps this fragment for a delete or a select fragment in the same
 * container, on the back stack so that back returns here.
 */
package com.zoho.creator.form;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.uibase.FontIconDrawable;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCFragment;

import java.util.List;

public class MultiSelectedFragment extends ZCFragment{
	private ZCBaseActivity mActivity = null;
	private ListView listViewMulSelected = null;
	private int formLayoutType;
   	private ZCRecordValue recordValue = null;
   	private ProximaNovaTextView titleTextView;
	Toolbar mToolbar;
	View multiSelectedFragmentView = null;
	public MultiSelectedFragment(){
		super();
		// Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment;
		// onCreate sets it again.
		setHasOptionsMenu(true);
	}

	@Override
	public View getFragmentView() {
		return multiSelectedFragmentView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		if(ZCBaseUtil.startAppFromSplashIfAppKilled(getActivity())){
			return;
		}
	}

	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle b){
		mActivity = (ZCBaseActivity)getActivity();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float scaleValue = dm.density;
        Display defaultDisplay = mActivity.getWindowManager().getDefaultDisplay();
        Context applicationContext = getContext();
        float scale = Settings.System.getFloat(mActivity.getContentResolver(), Settings.System.FONT_SCALE, 1);
        ZCBaseUtil.setTheme(ZOHOCreator.INSTANCE.getCurrentApplication().getThemeColor(), mActivity);
		multiSelectedFragmentView = layoutInflater.inflate(R.layout.list_of_selected_items, container, false);
		// The toolbar is looked up in the activity, not in this fragment's view, so the hosting
		// layout must contain R.id.toolBar or setTitle throws on null.
		mToolbar = (Toolbar) getActivity().findViewById(R.id.toolBar);
		mToolbar.setTitle("");
		mActivity.setSupportActionBar(mToolbar);
		ZCBaseUtil.setTitleBarFromTheme(mActivity, mToolbar, 1, "");
		setListenerForToolbarButtons(mToolbar);
		mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		mActivity.getSupportActionBar().setDisplayShowHomeEnabled(false);
		mActivity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		mActivity.getSupportActionBar().setDisplayUseLogoEnabled(false);
		mActivity.getSupportActionBar().setDisplayShowHomeEnabled(false);
		titleTextView = (ProximaNovaTextView) mActivity.findViewById(R.id.actionBarTitle);
		// Without the extra, formLayoutType keeps its default 0; the value is only handed to the
		// adapter.
		if(mActivity.getIntent().hasExtra("formLayout")){
			formLayoutType = mActivity.getIntent().getIntExtra("formLayout", -1);
		}
		String actionBarTitle = "";
		// The caller must store the record value under "choiceValue" before this fragment is
		// created, or the activity is cancelled at once.
		recordValue =  (ZCRecordValue)ZCBaseUtil.getUserObject("choiceValue");
		if(recordValue==null){
			mActivity.setResult(Activity.RESULT_CANCELED);
			// finish() does not stop this method: it goes on to return the inflated view with no
			// adapter attached.
			mActivity.finish();
		}else{
			List<ZCChoice> choices = recordValue.getChoiceValues();
			if (recordValue.getChoiceValues().size() > 0) {
				// For example, one choice gives "1 " plus the singular string, and three give "3 "
				// plus the plural string.
				if (recordValue.getChoiceValues().size() == 1) {
					actionBarTitle = recordValue.getChoiceValues().size() + " " + getResources().getString(R.string.choice_selected);
				} else {
					actionBarTitle = recordValue.getChoiceValues().size() + " " + getResources().getString(R.string.choices_selected);
				}
			} else {
				// With no choices the activity finishes as OK, but the method still runs on,
				// setting an empty title and an adapter over the empty list.
				mActivity.setResult(Activity.RESULT_OK);
				mActivity.finish();
			}
			titleTextView.setText(actionBarTitle);
			SelectedChoiceArrayAdapter adapterList = new SelectedChoiceArrayAdapter(mActivity, choices, formLayoutType);
			listViewMulSelected = (ListView) multiSelectedFragmentView.findViewById(R.id.listview);
			listViewMulSelected.setAdapter(adapterList);
		}
		// Rebuilds the menu so the add and delete items appear on the toolbar just installed as
		// the action bar.
		mActivity.supportInvalidateOptionsMenu();
		return multiSelectedFragmentView;
	}

	public void reloadComponent() {

	}

	@Override
	public void onCreateOptionsMenu(Menu menu,MenuInflater inflater){
		inflater.inflate(R.menu.add_and_delete_menu, menu);
		super.onCreateOptionsMenu(menu,inflater);
		MenuItem addChoice = menu.findItem(R.id.action_add_record);
		MenuItem deleteChoice = menu.findItem(R.id.action_delete_choices);

		// Icons are drawn from font glyphs at size 17 in white, then tinted below.
		addChoice.setIcon(new FontIconDrawable(mActivity, getString(R.string.icon_add),17, Color.WHITE));
		deleteChoice.setIcon(new FontIconDrawable(mActivity, getString(R.string.icon_delete), 17,Color.WHITE));
		// Color precedence: white, then the current application's theme color if an application is
		// set, then the theme's menu icon color whenever it starts with "#".
		int iconColor = Color.WHITE;
		if(ZOHOCreator.INSTANCE.getCurrentApplication()!=null ){
			iconColor = ZCBaseUtil.getThemeColor(ZOHOCreator.INSTANCE.getCurrentApplication().getThemeColor(), mActivity);
		}
		if (ZCTheme.INSTANCE.getMenuIconColor().startsWith("#")) {
			iconColor = Color.parseColor(ZCTheme.INSTANCE.getMenuIconColor());
		}
		if (addChoice.getIcon() != null) {
			addChoice.getIcon().setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
		}
		if (deleteChoice.getIcon() != null) {
			deleteChoice.getIcon().setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		// Both actions replace this fragment inside fragmentForMultiSelectListItems and add the
		// swap to the back stack, so pressing back restores this list.
		if(item.getItemId() == R.id.action_delete_choices) {
			DeleteMultipleChoiceFragment deleteMultipleChoiceFragment = new DeleteMultipleChoiceFragment();
			FragmentManager fragmentmanager = mActivity.getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentmanager.beginTransaction();
			fragmentTransaction.replace(R.id.fragmentForMultiSelectListItems, deleteMultipleChoiceFragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			return true;
		}

		else if(item.getItemId() == R.id.action_add_record) {
			MultiSelectFragment multiSelectFragment = new MultiSelectFragment();
			FragmentManager fragmentmanager = mActivity.getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentmanager.beginTransaction();
			fragmentTransaction.replace(R.id.fragmentForMultiSelectListItems, multiSelectFragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			return true;
		}

		// Other items, such as the home button, fall through to the default handling.
		return super.onOptionsItemSelected(item);
	}


	/**
	 * The toolbar must contain both action layouts. The done action is hidden because this screen
	 * only lists choices, and back reports RESULT_OK before going back.
	 */
	public void setListenerForToolbarButtons(Toolbar toolbar){
		if(toolbar!=null){
			RelativeLayout backCancel = (RelativeLayout) toolbar.findViewById(R.id.backCancelActionLayout);
			RelativeLayout done = (RelativeLayout) toolbar.findViewById(R.id.doneActionLayout);
			done.setVisibility(View.GONE);
			backCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mActivity.setResult(Activity.RESULT_OK);
					mActivity.onBackPressed();
				}
			});
		}
	}
}
