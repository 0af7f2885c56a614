/*
 * Lists the choices of the shared record value and closes with RESULT_OK after the first tap,
 * leaving the selection to the adapter.
 */
package com.zoho.creator.form;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseUtil;

/**
 * Full-screen single choice list for the field in "choiceValue". A tap selects the choice and
 * closes the screen with RESULT_OK.
 */
public class SingleSelectChoiceActivity extends ZCBaseActivity {

	private ZCRecordValue recordValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recordValue = (ZCRecordValue) ZCBaseUtil.getUserObject("choiceValue");
		// With no shared record value the screen finishes without setting a result, so the caller
		// gets RESULT_CANCELED.
		if (recordValue == null) {
			finish();
			return;
		}
		ListView listView = new ListView(this);
		// formLayout defaults to 1 when the extra is absent; the current choice value is passed in
		// as well.
		final SingleSelectChoiceAdapter adapter = new SingleSelectChoiceAdapter(this, recordValue.getChoices(), recordValue.getChoiceValue(), getIntent().getIntExtra("formLayout", 1), false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener((parent, view, position, id) -> {
			adapter.toggleChecked(position);
			setResult(RESULT_OK, new Intent());
			finish();
		});
		setContentView(listView);
	}

	@Override
	protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isNetworkAvailable) {
	}

	/**
	 * Sets the choice directly on the shared record value, without going through the list.
	 */
	public void setSearchedSelectedChoices(ZCChoice choice) {
		recordValue.setChoiceValue(choice);
	}
}
