/*
 * Drives one form screen: a background task loads the form chosen by the intent or the embedding
 * page, and buildForm turns its fields and buttons into layouts. checkAndCallOnUserInput runs
 * rules at once and field scripts in background tasks, then rebuilds the form. Submit checks
 * required fields, then either hands a subform entry back to its parent field or submits through
 * the button in a background task and handles the result. Pickers and capture screens report
 * through onActivityResult to the record value held in currentRecordValue, and videos go through a
 * shared compression queue. exitFormWithAlert decides whether leaving asks first.
 */
package com.zoho.creator.form;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.LruCache;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.components.ZCOpenUrl;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.ZCActionResult;
import com.zoho.creator.framework.model.components.form.ZCButton;
import com.zoho.creator.framework.model.components.form.ZCButtonType;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.ZCForm;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.ZCReport;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.ZCFileUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.framework.utils.ZOHOCreatorFormUtil;
import com.zoho.creator.uibase.InlineFragment;
import com.zoho.creator.uibase.OpenUrlValueHolder;
import com.zoho.creator.uibase.ProximaNovaEditText;
import com.zoho.creator.uibase.ProximaNovaTextView;
import com.zoho.creator.uibase.ZCAsyncTask;
import com.zoho.creator.uibase.ZCAsyncTaskHelper;
import com.zoho.creator.uibase.ZCBaseActivity;
import com.zoho.creator.uibase.ZCBaseDelegate;
import com.zoho.creator.uibase.ZCBaseUtil;
import com.zoho.creator.uibase.ZCTaskInvokerExtended;
import com.zoho.creator.uibase.ZCToast;
import com.zoho.creator.uibase.interfaces.UIProjectHelper;
import com.zoho.creator.uibase.interfaces.RelatedElementRefreshHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads a form (add, edit, bulk edit, lookup add or subform entry), shows one field layout per
 * field and its buttons, runs rules and on-user-input scripts as values change, validates and
 * submits, and takes back the results of the pickers and capture screens its fields start.
 */
public class FormFragment extends InlineFragment implements ZCFormMethodsInterface, ZCTaskInvokerExtended {

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; that method also
	 * handles the bare codes 4, 6, 8, 12, 13 and 32.
	 */
	static final int REQUEST_FILE = 5;
	static final int REQUEST_CAMERA = 7;
	static final int REQUEST_AUDIO = 9;
	static final int REQUEST_VIDEO = 10;
	static final int REQUEST_SCAN = 11;
	static final int REQUEST_LOCATION = 14;
	static final int REQUEST_PREVIEW = 15;

	/**
	 * Ids given to ZCAsyncTask; doInBackground, onPostExecute and onAsyncTaskFinished branch on
	 * them.
	 */
	private static final int TASK_LOAD = 999;
	private static final int TASK_SUBMIT = 998;
	private static final int TASK_ON_USER_INPUT = 997;
	private static final int TASK_ROW_SCRIPT = 996;

	/**
	 * Static, so every form fragment shares one queue; startVideoCompression appends to it, and a
	 * confirmed exit in interceptBackPressed stops and empties it.
	 */
	public static List<VideoCompressionManager> videoQueue = new ArrayList<VideoCompressionManager>();
	/**
	 * Display density set in onCreate and used to turn dp into pixels; e.g. at density 2 the 56 dp
	 * action bar is 112 px.
	 */
	public static float scale;
	/**
	 * Output file of the crop screen, replaced on each doCrop call; because it is static,
	 * getCropedImageFile returns the latest one.
	 */
	private static File cropedImageFile;

	/**
	 * While true, startVideoCompression only queues a new video and does not start it.
	 */
	boolean isVideoCompressionRunning = false;
	/**
	 * The subform whose entries are shown in containerSubformEntries. loadForm sets it on a
	 * subform entry screen, and the entry click listener sets both fields, so
	 * CompressedVideoAttacher and collapseExpandedSubform work on the subform touched last.
	 */
	ZCField baseSubFormField;
	LinearLayout containerSubformEntries;
	LinearLayout fieldsLinearLayout;
	ZCBaseActivity mActivity;
	ZCForm loadedForm;
	int actionBarHeight;
	int statusBarHeight;
	Display display;
	View fragmentView;

	private LinearLayout buttonsLinearLayout;
	/**
	 * Read from the intent's FORM_ENTRY_TYPE. In loadForm, 2 adds from a report, 3 edits a report
	 * record, 4 takes the current form with its bulk edit fields, and 5 adds to a lookup; any
	 * other value loads the component's form.
	 */
	private int formEntryType = 1;
	private boolean isSubFormEntry = false;
	private boolean isNewSubFormEntry = false;
	private ZCRecord subFormRecord;
	private ZCComponent zcComponent;
	private ZCButton zcButton;
	private ZCActionResult actionResult;
	/**
	 * When true, onAsyncTaskFinished repeats the click on zcButton once no field script is
	 * running; doButtonClick clears it.
	 */
	private boolean buttonClickDone = false;
	/**
	 * True from the start of a submit until onAsyncTaskFinished or resetButtonClick; doButtonClick
	 * drops clicks in the meantime.
	 */
	private boolean isAsyncTaskRunning = false;
	/**
	 * Marks unsaved input; interceptBackPressed asks for confirmation only while it is true.
	 */
	private boolean exitFormWithAlert = false;
	private boolean isBackButtonPressed = false;
	/**
	 * True while layouts are built, so values set during building don't trigger
	 * checkAndCallOnUserInput.
	 */
	private boolean isRebuildingUI = false;
	private boolean submitAfterScan = false;
	private boolean showCrouton = false;
	private boolean ignoreOnSoftKeyBoardHideFocusHandling = false;
	private int progressBarId = R.id.relativelayout_progressbar;
	/**
	 * Number of field script tasks in flight; checkAndCallOnUserInput raises it and
	 * onAsyncTaskFinished lowers it.
	 */
	private int onUserInputRunningCount = 0;
	private ZCField onUserInputField;
	/**
	 * The last field changed while a script was running; only one is kept, so several changes in
	 * that time collapse into one run for the latest.
	 */
	private ZCField pendingOnUserInputField;
	private ZCField focusedField;
	private int focusedFieldLocation;
	private ZCRecordValue currentRecordValue;
	/**
	 * The card scan suggestion the user picked, waiting to be written into the focused field; null
	 * when there is none.
	 */
	private String selectedCardScanResult;
	private List<String> scannedValues = new ArrayList<String>();
	private List<ZCOpenUrl> openUrlListInComp;
	private List<ZCChoice> tempChoices;
	private Snackbar snackbar;
	/**
	 * When it is "LINK_NAME_ERROR", a background task whose id is not load, submit or field script
	 * searches for the renamed form instead.
	 */
	private String state;
	private PaymentHandling paymentHandling;
	private ZCComponent renamedComponent;
	/**
	 * Arguments of the pending row script, read by the TASK_ROW_SCRIPT background work;
	 * rowScriptIndex is the deleted row's index, taken before the row was removed.
	 */
	private ZCField rowScriptField;
	private ZCRecord rowScriptRecord;
	private int rowScriptIndex;
	private boolean rowScriptIsAdd;
	/**
	 * Sized in kilobytes to one eighth of the heap limit, the same unit sizeOf returns; e.g. a 256
	 * MB limit gives 262144 / 8 = 32768 KB, and past that the least recently used bitmaps are
	 * dropped.
	 */
	private final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount() / 1024;
		}
	};

	/**
	 * Fragments need a public no-argument constructor so the platform can recreate them.
	 */
	public FormFragment() {
	}

	public static List<VideoCompressionManager> getVideoQueue() {
		return videoQueue;
	}

	public static File getCropedImageFile() {
		return cropedImageFile;
	}

	/**
	 * The record's values as one line, e.g. "Ann, 12, Red", skipping empty values.
	 */
	public static String getFormattedRecordValueSubform(ZCRecord record) {
		StringBuilder builder = new StringBuilder();
		for (ZCRecordValue value : record.getValues()) {
			String text = value.getDisplayValue();
			if (text != null && text.trim().length() > 0) {
				// The separator is written only once something is already there, so blank values
				// leave no gaps: "Ann", "  ", "Red" give "Ann, Red".
				builder.append(builder.length() > 0 ? ", " : "").append(text.trim());
			}
		}
		return builder.toString();
	}

	public static String getSrcFromImageTag(String imageTag) {
		// Takes the first src attribute quoted with ' or "; e.g. <img alt="x" src='a.png'> gives
		// a.png, and without a match the input comes back unchanged.
		Matcher matcher = Pattern.compile("<img[^>]*src\\s*=\\s*[\"']([^\"']*)[\"']").matcher(imageTag);
		return matcher.find() ? matcher.group(1) : imageTag;
	}

	public static FormFragment getFormFragmentToEmbedZCForm(ZCComponent component, ZCHtmlTag tag, ProximaNovaEditText fieldNameTextView, InlineFragment inlineFragment, boolean isFromZML) {
		// The parent page is kept so that onSubmitFinished can refresh its related elements, and
		// zcComponent takes precedence in getComponent.
		FormFragment fragment = new FormFragment();
		fragment.setInlineViewProperties(tag, component, 0, isFromZML, true);
		fragment.setParentPageFragment(inlineFragment);
		fragment.zcComponent = component;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (ZCBaseActivity) getActivity();
		scale = getResources().getDisplayMetrics().density;
		display = mActivity.getWindowManager().getDefaultDisplay();
		// Looks up the platform's status bar height resource by name; the height is 0 when the
		// resource is missing.
		int statusBarResId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		statusBarHeight = statusBarResId > 0 ? getResources().getDimensionPixelSize(statusBarResId) : 0;
		// The action bar is taken as a fixed 56 dp, converted with the density.
		actionBarHeight = (int) (56 * scale);
		Intent intent = mActivity.getIntent();
		// An embedded form keeps entry type 1 and is never a subform entry, because the intent
		// belongs to the host activity.
		if (!isInlineView) {
			formEntryType = intent.getIntExtra("FORM_ENTRY_TYPE", 1);
			isSubFormEntry = intent.getBooleanExtra("isSubFormEntry", false);
		}
		// Registers this fragment under FORM_FRAGMENT_OBJ in the shared user-object store, so
		// other screens can reach it.
		ZCBaseUtil.setUserObject("FORM_FRAGMENT_OBJ", this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.layout_form_fragment, container, false);
		fieldsLinearLayout = (LinearLayout) fragmentView.findViewById(R.id.fieldsLinearLayout);
		buttonsLinearLayout = (LinearLayout) fragmentView.findViewById(R.id.buttonsLinearLayout);
		// Runs on every layout pass; measureKeyboardHeight acts only while a focused field is set.
		fragmentView.getViewTreeObserver().addOnGlobalLayoutListener(this::measureKeyboardHeight);
		// A form kept from an earlier view is rebuilt without loading it again; otherwise the load
		// task calls buildForm from onPostExecute.
		if (loadedForm == null) {
			new ZCAsyncTask<Object>(this, TASK_LOAD).execute();
		} else {
			buildForm();
		}
		return fragmentView;
	}

	/**
	 * Keeps the keyboard height once it is seen, so the field layouts can scroll a focused field
	 * above it.
	 */
	private void measureKeyboardHeight() {
		if (focusedField == null || mActivity == null) {
			return;
		}
		Rect visible = new Rect();
		fragmentView.getWindowVisibleDisplayFrame(visible);
		// The keyboard covers the root height minus the visible frame's bottom, and only more than
		// 100 dp counts; e.g. at density 2, a 1920 px root with a visible bottom of 1100 gives 820
		// px, above the 200 px threshold.
		int keyboardHeight = fragmentView.getRootView().getHeight() - visible.bottom;
		if (keyboardHeight > 100 * scale) {
			boolean isNumberPad = ZCFieldType.isNumberField(focusedField.getType()) || ZCFieldType.PHONE_NUMBER.equals(focusedField.getType());
			ZCFormUtil.setKeyboardHeight(mActivity, keyboardHeight, isNumberPad);
			// Clearing the field makes this a one-time measurement per focus; setFocusedField arms
			// it again.
			focusedField = null;
		}
	}

	@Override
	public View getFragmentView() {
		return fragmentView;
	}

	public ZCForm getLoadedForm() {
		return loadedForm;
	}

	public ZOHOUser getZOHOUser() {
		// A user passed in the intent comes first; otherwise the stored user is read, and a
		// failure prints the stack trace and returns null.
		ZOHOUser user = mActivity.getIntent().getParcelableExtra("ZOHOUSER");
		if (user == null) {
			try {
				user = ZOHOUser.getUserObject(false);
			} catch (ZCException e) {
				e.printStackTrace();
			}
		}
		return user;
	}

	private ZCComponent getComponent() {
		// Precedence runs from the component set on this fragment, to the inherited
		// dummyZCComponent, to the app's current component.
		if (zcComponent != null) {
			return zcComponent;
		}
		return dummyZCComponent != null ? dummyZCComponent : ZOHOCreator.INSTANCE.getCurrentComponent();
	}

	public void setZCComponent(ZCComponent component) {
		this.zcComponent = component;
	}

	@Override
	public void reloadComponent() {
		// Clearing loadedForm and the unsaved flag throws away the current input; the load task
		// rebuilds the views when it ends.
		loadedForm = null;
		setExitFormWithAlert(false);
		new ZCAsyncTask<Object>(this, TASK_LOAD).execute();
	}

	private void loadForm() throws ZCException {
		ZCReport currentView = ZOHOCreator.INSTANCE.getCurrentView();
		Intent intent = mActivity.getIntent();
		// On a subform entry screen the parent form comes from LOADEDFORM, and its subform field
		// from the key BASESUBFORMFIELD plus the parent's link name; rules are not run on this
		// path.
		if (isSubFormEntry) {
			ZCForm parentForm = (ZCForm) ZCBaseUtil.getUserObject("LOADEDFORM");
			baseSubFormField = (ZCField) ZCBaseUtil.getUserObject("BASESUBFORMFIELD" + parentForm.getComponentLinkName());
			if (intent.getBooleanExtra("isSubFormEditEntry", false)) {
				subFormRecord = baseSubFormField.getSubFormEntry(intent.getIntExtra("subformRecordIndex", 0));
			} else {
				// A new entry is created but not yet added to the subform; doButtonClick adds it
				// only when Done is pressed.
				subFormRecord = baseSubFormField.getNewSubFormEntry(false);
				isNewSubFormEntry = true;
			}
			loadedForm = baseSubFormField.getSubFormNewFlow(subFormRecord);
			return;
		}
		// The feedback form takes precedence over every entry type.
		if (intent.getBooleanExtra("IS_FEEDBACK_FORM", false)) {
			String details = ZCBaseDelegate.getHelper(UIProjectHelper.class).getAppDetailsForFeedbackForm(mActivity, true, false, "");
			loadedForm = ZCBaseUtil.getFeedBackForm(details, intent.getBooleanExtra("FEEDBACK_FORM_ERROR_OCCURRED", false), false);
		} else if (formEntryType == 5) {
			loadedForm = ZOHOCreatorFormUtil.getFormForAddToLookup((ZCField) ZCBaseUtil.getUserObject("LOOKUP_FIELD"));
		} else if (formEntryType == 4) {
			loadedForm = ZOHOCreator.INSTANCE.getCurrentForm();
		} else if (formEntryType == 3 && currentView != null) {
			// Types 3 and 2 need a current report; without one they fall through to the
			// component's form.
			loadedForm = ZOHOCreatorFormUtil.getFormForEditRecord(currentView, getRecordForEdit(currentView), true);
		} else if (formEntryType == 2 && currentView != null) {
			loadedForm = ZOHOCreatorFormUtil.getFormForAddRecord(currentView, null, null, null, false);
		} else {
			loadedForm = ZOHOCreatorFormUtil.getSelectedForm(getComponent(), ZCBaseUtil.isNetworkAvailable(mActivity));
		}
		// Rules run once on the freshly loaded form, before its views are built.
		if (loadedForm != null) {
			ZOHOCreatorFormUtil.INSTANCE.checkAndExecuteRules(loadedForm);
		}
	}

	private ZCRecord getRecordForEdit(ZCReport currentView) {
		// Matches on RECORDLINKID first. If no record has that id (the default is -1), it falls
		// back to the recordposition index, which throws if it lies outside the list.
		long recordId = mActivity.getIntent().getLongExtra("RECORDLINKID", -1);
		List<ZCRecord> records = currentView.getRecords();
		for (ZCRecord record : records) {
			if (record.getRecordId() == recordId) {
				return record;
			}
		}
		return records.get(mActivity.getIntent().getIntExtra("recordposition", 0));
	}

	private List<ZCField> getShownFields() {
		// Bulk edit of a whole form shows only its bulk edit fields; every other case shows all
		// fields.
		return formEntryType == 4 && !isSubFormEntry ? loadedForm.getBulkEditFields() : loadedForm.getFields();
	}

	/**
	 * Builds one field layout per field and one button layout per visible button.
	 */
	private void buildForm() {
		// Either part may be missing, because the load can end before the view exists or the other
		// way round; whichever comes second does the build.
		if (loadedForm == null || fragmentView == null) {
			return;
		}
		// Set so that values placed into new layouts don't trigger scripts.
		isRebuildingUI = true;
		fieldsLinearLayout.removeAllViews();
		buttonsLinearLayout.removeAllViews();
		for (ZCField field : getShownFields()) {
			fieldsLinearLayout.addView(ZCFieldlLayoutAndroid.getInstance(this, field, loadedForm.getFormLayoutType()));
		}
		if (isSubFormEntry) {
			// A subform entry gets only a Done button, of submit type, which doButtonClick treats
			// as handing the entry back.
			ZCButton doneButton = new ZCButton(getString(R.string.ui_label_done), "Done", ZCButtonType.SUBMIT);
			doneButton.setForm(loadedForm);
			buttonsLinearLayout.addView(new ZCButtonLayout(mActivity, doneButton, this));
		} else {
			// The first submit button, hidden or not, becomes the one submitIfScanned presses.
			ZCFormUtil.setBulkSubmitEntryEditSubmitBtn(null);
			for (ZCButton button : loadedForm.getButtons()) {
				// Buttons without a form get this one, so their click submits it.
				if (button.getForm() == null) {
					button.setForm(loadedForm);
				}
				if (!button.isHidden()) {
					buttonsLinearLayout.addView(new ZCButtonLayout(mActivity, button, this));
				}
				if (button.getButtonType() == ZCButtonType.SUBMIT && ZCFormUtil.getBulkSubmitEntryEditSubmitBtn() == null) {
					ZCFormUtil.setBulkSubmitEntryEditSubmitBtn(button);
				}
			}
		}
		isRebuildingUI = false;
	}

	private ZCFieldlLayoutAndroid findFieldLayout(ZCField field) {
		// Field layouts are tagged with their field name; a missing view, or a tag on a view of
		// another type, gives null.
		View view = fragmentView == null ? null : fragmentView.findViewWithTag(field.getFieldName());
		return view instanceof ZCFieldlLayoutAndroid ? (ZCFieldlLayoutAndroid) view : null;
	}

	/**
	 * Replaces the field's layout with a fresh one built from its record value.
	 */
	void rebuildField(ZCField field) {
		ZCFieldlLayoutAndroid oldLayout = findFieldLayout(field);
		// Only an attached layout is replaced; a field that is not on screen is left alone.
		if (oldLayout != null && oldLayout.getParent() != null) {
			isRebuildingUI = true;
			ZCFieldlLayoutAndroid newLayout = ZCFieldlLayoutAndroid.getInstance(this, field, loadedForm.getFormLayoutType());
			ZCFieldlLayoutAndroid.removeAndReplaceFieldLayout(oldLayout, newLayout);
			isRebuildingUI = false;
		}
	}

	// ---------------------------------------------------------------- tasks

	@Override
	public void doInBackground(int taskId, ZCAsyncTaskHelper asyncTaskHelper) throws ZCException, CloneNotSupportedException {
		if (taskId == TASK_LOAD) {
			loadForm();
		} else if (taskId == TASK_SUBMIT) {
			// The result is kept for onSubmitFinished, which reads it on the UI thread.
			actionResult = zcButton.click(ZCBaseUtil.isNetworkAvailable(mActivity));
		} else if (taskId == TASK_ON_USER_INPUT) {
			ZCField field = onUserInputField;
			ZCForm fieldForm = field.getBaseForm();
			// A subform field runs its script for the row that holds the field's record value. On
			// a subform entry screen the current entry is the default, and when several rows
			// match, the last one wins.
			if (field.isSubformField() && fieldForm != null && fieldForm.getBaseSubFormField() != null) {
				List<ZCRecord> rows = fieldForm.getBaseSubFormField().getSubFormEntries();
				ZCRecord row = isSubFormEntry ? subFormRecord : null;
				for (ZCRecord record : rows) {
					if (record.getValues().contains(field.getRecordValue())) {
						row = record;
					}
				}
				// A row that is not in the list gives index -1, and a null row gives record id -1.
				ZOHOCreatorFormUtil.executeSubformFieldOnUserInput(field.getFieldName(), fieldForm, !field.isHasOnUserInput(), rows.indexOf(row), row == null ? -1 : row.getRecordId(), true, false, false);
			} else {
				// When both exist, the formula script runs before the field's own script.
				if (field.isHasOnUserInputForFormula()) {
					ZOHOCreatorFormUtil.executeFieldOnUserInput(loadedForm, field.getFieldName(), true, null, false, false);
				}
				if (field.isHasOnUserInput()) {
					ZOHOCreatorFormUtil.executeFieldOnUserInput(loadedForm, field.getFieldName(), false, null, true, false);
				}
			}
		} else if ("LINK_NAME_ERROR".equals(state)) {
			// The form was renamed: read the sections again and find it by its display name.
			state = null;
			renamedComponent = null;
			ZCApplication application = ZOHOCreator.INSTANCE.getCurrentApplication();
			ZCFileUtil.INSTANCE.getSectionListMetaFile(application.getAppOwner(), application.getAppLinkName()).delete();
			for (ZCSection section : ZOHOCreator.getSelectedApplicationDetails(application, false)) {
				for (ZCComponent component : section.getComponents()) {
					// Only forms count, and the last match wins when names repeat.
					if (component.getType() == ZCComponentType.FORM && component.getComponentName().equals(getComponent().getComponentName())) {
						renamedComponent = component;
					}
				}
			}
		} else if (taskId == TASK_ROW_SCRIPT) {
			// An added row's index is looked up now; a deleted row is already gone from the list,
			// so its saved rowScriptIndex is used instead.
			int rowIndex = rowScriptField.getSubFormEntries().indexOf(rowScriptRecord);
			if (rowScriptIsAdd) {
				ZOHOCreatorFormUtil.executeSubFormOnAddRow(loadedForm, rowScriptField.getFieldName(), rowScriptField.getSubFormNewFlow(rowScriptRecord), rowIndex);
			} else {
				ZOHOCreatorFormUtil.executeSubFormOnDeleteRow(loadedForm, rowScriptField.getFieldName(), rowScriptRecord.getRecordId(), rowScriptIndex, null);
			}
		}
	}

	@Override
	public void onPostExecute(int taskId) {
		// Task id 0 carries the rename lookup: a form that was found replaces the current
		// component and is loaded again; otherwise the link name error is shown.
		if (taskId == 0) {
			if (renamedComponent != null) {
				zcComponent = renamedComponent;
				ZOHOCreator.INSTANCE.setCurrentComponent(renamedComponent);
				reloadComponent();
			} else {
				ZCBaseUtil.showAlertDialog(mActivity, getString(R.string.generalinfo_errormessage_linkname) + " " + getComponent().getComponentName(), "");
			}
		} else if (taskId == TASK_LOAD) {
			buildForm();
		} else if (taskId == TASK_SUBMIT) {
			onSubmitFinished();
		} else if (taskId == TASK_ON_USER_INPUT || taskId == TASK_ROW_SCRIPT) {
			// Scripts may have changed values, visibility or rows, so the whole form is rebuilt.
			buildForm();
		}
	}

	@Override
	public void onAsyncTaskFinished(int taskId, ZCException error) {
		if (taskId == TASK_ON_USER_INPUT) {
			// Script tasks only lower the count. The pending field runs first, and a deferred
			// button click waits until no script is left.
			onUserInputRunningCount--;
			if (pendingOnUserInputField != null) {
				startPendingOnUserInput();
			} else if (onUserInputRunningCount == 0 && buttonClickDone && zcButton != null) {
				doButtonClick(zcButton, true);
			}
		} else {
			// Any other task ends the submit guard, and a failure also enables the button again.
			isAsyncTaskRunning = false;
			if (error != null) {
				resetButtonClick();
			}
		}
	}

	@Override
	public void onPostExecute() {
	}

	@Override
	public void doInBackground() throws ZCException, CloneNotSupportedException {
	}

	@Override
	public int getProgressBarId() {
		return progressBarId;
	}

	@Override
	public int getReloadPageId() {
		return R.id.networkerrorlayout;
	}

	@Override
	public boolean getShowCrouton() {
		return showCrouton;
	}

	@Override
	public void setShowCrouton(boolean showCrouton) {
		this.showCrouton = showCrouton;
	}

	public boolean isAsyncTaskRunning() {
		return isAsyncTaskRunning;
	}

	public void setState(String state) {
		this.state = state;
	}

	// ---------------------------------------------------------------- submit

	@Override
	public void setButtonClickDone(boolean buttonClickDone) {
		this.buttonClickDone = buttonClickDone;
	}

	@Override
	public void setZCButton(ZCButton zcButton) {
		this.zcButton = zcButton;
	}

	@Override
	public int delugeExectionThreadPoolSize() {
		// Reports how many field scripts are running.
		return onUserInputRunningCount;
	}

	@Override
	public void showSubmitProgressBar() {
		fragmentView.findViewById(progressBarId).setVisibility(View.VISIBLE);
	}

	@Override
	public void doButtonClick(ZCButton button, boolean isFromSubmitAction) {
		// A deferred click is used up here, whether or not the click goes ahead.
		buttonClickDone = false;
		// Clicks are dropped while a submit is running or before the form has loaded.
		if (isAsyncTaskRunning || loadedForm == null) {
			return;
		}
		fragmentView.findViewById(progressBarId).setVisibility(View.GONE);
		zcButton = button;
		// Reset loads the form again and drops all input.
		if (button.getButtonType() == ZCButtonType.RESET) {
			reloadComponent();
			return;
		}
		// The keyboard is hidden before validation.
		keyboard();
		List<MandatoryErrorFieldAndMessage> errors = getMandatoryErrors();
		// Any empty required field stops the submit; each one shows its message, and the button is
		// enabled again.
		if (errors.size() > 0) {
			for (MandatoryErrorFieldAndMessage error : errors) {
				showFieldError(error.getMandatoryErrorFeild(), error.getMandatoryErrorMessage());
			}
			resetButtonClick();
			return;
		}
		if (isSubFormEntry) {
			// A new entry joins its subform only at this point.
			if (isNewSubFormEntry) {
				baseSubFormField.addSubFormEntry(subFormRecord);
			}
			setExitFormWithAlert(false);
			mActivity.setResult(Activity.RESULT_OK);
			mActivity.finish();
			return;
		}
		// The guard is set before the task starts, so a second tap is dropped at once.
		isAsyncTaskRunning = true;
		ZCBaseUtil.setLoaderType(997);
		new ZCAsyncTask<Object>(this, TASK_SUBMIT).execute();
	}

	private boolean isEmptyValue(ZCField field) {
		ZCRecordValue value = field.getRecordValue();
		ZCFieldType type = field.getType();
		if (ZCFieldType.isMultiChoiceField(type)) {
			return value.getChoiceValues() == null || value.getChoiceValues().size() == 0;
		} else if (ZCFieldType.isChoiceField(type)) {
			return value.getChoiceValue() == null;
		} else if (type == ZCFieldType.NAME) {
			// A name counts as filled when either the first or the last name is set.
			return isBlank(value.getFirstNameValue()) && isBlank(value.getLastNameValue());
		} else if (type == ZCFieldType.ADDRESS) {
			return isBlank(value.getAddressLine1Value()) && isBlank(value.getDistrictCityValue()) && isBlank(value.getCountryValue());
		} else if (type == ZCFieldType.URL) {
			return isBlank(value.getUrlValue());
		} else if (type == ZCFieldType.SUB_FORM) {
			return field.getSubFormEntriesSize() == 0;
		} else if (ZCFieldType.isPhotoField(type) || type == ZCFieldType.SIGNATURE || type == ZCFieldType.FILE_UPLOAD
				|| type == ZCFieldType.AUDIO || type == ZCFieldType.VIDEO) {
			// A file field is empty only when it has no bitmap, no path and no value.
			return value.getFileValue() == null && isBlank(value.getFilePath()) && isBlank(value.getValue());
		}
		// Other types go by their plain value, and whitespace alone counts as empty.
		return isBlank(value.getValue());
	}

	private static boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}

	/**
	 * The visible, enabled fields that are required and still empty.
	 */
	List<MandatoryErrorFieldAndMessage> getMandatoryErrors() {
		List<MandatoryErrorFieldAndMessage> errors = new ArrayList<MandatoryErrorFieldAndMessage>();
		for (ZCField field : getShownFields()) {
			// Fields without a record value are skipped.
			if (field.isRequired() && !field.isHidden() && field.getRecordValue() != null && isEmptyValue(field)) {
				errors.add(new MandatoryErrorFieldAndMessage(field, getString(R.string.form_message_fieldrequired, field.getDisplayName())));
			}
		}
		return errors;
	}

	private void showFieldError(ZCField field, String message) {
		ZCFieldlLayoutAndroid layout = findFieldLayout(field);
		if (layout == null) {
			return;
		}
		LinearLayout alertView = (LinearLayout) layout.findViewById(R.id.mandatoryAlertView);
		alertView.setVisibility(View.VISIBLE);
		ProximaNovaTextView alertTextView = (ProximaNovaTextView) alertView.findViewById(R.id.mandatoryAlertTextView);
		alertTextView.setVisibility(View.VISIBLE);
		alertTextView.setText(message);
		EditText editText = (EditText) layout.findViewById(R.id.fieldValueEditText);
		// Only layout type 1 tints the text box; mutate keeps the tint off other views that share
		// the drawable.
		if (editText != null && loadedForm.getFormLayoutType() == 1) {
			Drawable background = editText.getBackground();
			if (background != null) {
				background.mutate();
				background.setColorFilter(getResources().getColor(R.color.form_mandatory_fields_alert_color), android.graphics.PorterDuff.Mode.SRC_ATOP);
			}
		}
	}

	private void onSubmitFinished() {
		// A null result means the task produced nothing, so the button is simply enabled again.
		if (actionResult == null) {
			resetButtonClick();
			return;
		}
		// On error, each failing field shows its message, any main message goes into a dialog, and
		// the form stays open.
		if (actionResult.isError()) {
			for (ZCField field : getShownFields()) {
				ZCRecordValue value = field.getRecordValue();
				if (value != null && value.isErrorOccured()) {
					showFieldError(field, value.getErrorMessage());
				}
			}
			if (actionResult.getMainErrorMessage().length() > 0) {
				ZCBaseUtil.showAlertDialog(mActivity, actionResult.getMainErrorMessage(), "");
			}
			resetButtonClick();
			return;
		}
		setExitFormWithAlert(false);
		String paymentURL = loadedForm.getPaymentURL();
		// A payment URL opens the payment page and stops here, so the toast, lookup and open-url
		// steps below are skipped.
		if (paymentURL != null && paymentURL.length() > 0) {
			paymentHandling = new PaymentHandling(mActivity, this, loadedForm.getAppOwner(), loadedForm.getAppLinkName(), loadedForm.getComponentLinkName(), paymentURL,
					(androidx.appcompat.widget.Toolbar) mActivity.findViewById(R.id.toolBar_activity));
			paymentHandling.initialize();
			paymentHandling.show();
			return;
		}
		if (actionResult.getSuccessMessage().length() > 0) {
			ZCToast.makeText(mActivity, actionResult.getSuccessMessage(), Toast.LENGTH_LONG).show();
		}
		// When adding to a lookup, the new choice joins the lookup field's choices and is
		// selected: appended for multi-select, replacing the value otherwise.
		if (formEntryType == 5 && actionResult.getSuccessLookUpChoiceValue() != null) {
			ZCField lookupField = (ZCField) ZCBaseUtil.getUserObject("LOOKUP_FIELD");
			ZCRecordValue lookupValue = lookupField.getRecordValue();
			List<ZCChoice> added = new ArrayList<ZCChoice>();
			added.add(actionResult.getSuccessLookUpChoiceValue());
			lookupValue.addChoices(added);
			if (ZCFieldType.isMultiChoiceField(lookupField.getType())) {
				lookupValue.addToValues(added);
			} else {
				lookupValue.setChoiceValue(actionResult.getSuccessLookUpChoiceValue());
			}
		}
		// The urls are copied into a new list, and the current component is stored under
		// OPENURL_PREVIOUS_COMPONENT before they open.
		List<ZCOpenUrl> openUrls = new ArrayList<ZCOpenUrl>(actionResult.getOpenUrlList());
		if (openUrls.size() > 0) {
			storeCurrentComponentForOpenUrl();
			ZCBaseUtil.openUrl("", mActivity, this, getZOHOUser(), loadedForm.getAppOwner(), loadedForm.getAppLinkName(), 28, openUrls);
		}
		// A form embedded in a page refreshes the page's elements that depend on it.
		if (isInlineView && getParentPageFragment() instanceof RelatedElementRefreshHelper) {
			((RelatedElementRefreshHelper) getParentPageFragment()).refreshRelatedElementsIfAvailableInPage(this, getComponent());
		}
		// In a form activity the result is OK and the screen closes unless urls are opening;
		// elsewhere the form is loaded again, also only when there are no urls.
		if (mActivity instanceof FormActivity) {
			mActivity.setResult(Activity.RESULT_OK);
			if (openUrls.size() == 0) {
				mActivity.finish();
			}
		} else if (openUrls.size() == 0) {
			reloadComponent();
		}
	}

	/**
	 * Undoes the click state so the button can be pressed again.
	 */
	public void resetButtonClick() {
		buttonClickDone = false;
		isAsyncTaskRunning = false;
		ZCBaseUtil.setLoaderType(998);
		if (zcButton != null) {
			zcButton.setButtonClickDisabled(false);
		}
	}

	public void setSubmitAfterScan(boolean submitAfterScan) {
		this.submitAfterScan = submitAfterScan;
	}

	/**
	 * One-shot: the flag is cleared before the remembered submit button is pressed.
	 */
	private void submitIfScanned() {
		if (submitAfterScan) {
			submitAfterScan = false;
			ZCButton submit = ZCFormUtil.getBulkSubmitEntryEditSubmitBtn();
			if (submit != null) {
				doButtonClick(submit, true);
			}
		}
	}

	// ---------------------------------------------------------------- scripts and rules

	@Override
	public void checkAndCallOnUserInput(ZCField field) {
		// Skipped during rebuilds, before the form has loaded, and for a null field.
		if (isRebuildingUI || loadedForm == null || field == null) {
			return;
		}
		// Rules run at once on this thread. The form is rebuilt here only when no script follows,
		// because the end of a script rebuilds it anyway.
		if (field.getFieldRule() != null) {
			field.executeFieldActions();
			if (!field.isHasOnUserInput() && !field.isHasOnUserInputForFormula()) {
				buildForm();
			}
		}
		if (field.isHasOnUserInput() || field.isHasOnUserInputForFormula()) {
			// One script runs at a time; a change during a run is parked as pending and started
			// from onAsyncTaskFinished.
			if (onUserInputRunningCount > 0) {
				pendingOnUserInputField = field;
				return;
			}
			onUserInputField = field;
			// Counted before the task starts, so a change that arrives meanwhile is parked.
			onUserInputRunningCount++;
			new ZCAsyncTask<Object>(this, TASK_ON_USER_INPUT).execute();
		}
	}

	void setPendingOnUserInput(ZCField field) {
		pendingOnUserInputField = field;
	}

	public void startPendingOnUserInput() {
		ZCField field = pendingOnUserInputField;
		// Cleared before the call, so the field can be parked again if a script is still running.
		pendingOnUserInputField = null;
		if (field != null) {
			checkAndCallOnUserInput(field);
		}
	}

	public void checkAndDoUploadFile(ZCField field, ZCRecordValue recordValue) {
		// Only selected files upload, and starting an upload marks the form as having unsaved
		// input.
		if (loadedForm != null && recordValue.isFileSelected()) {
			setExitFormWithAlert(true);
			ZCForm.initiateBackgroundFileUpload(recordValue, loadedForm, ZCBaseUtil.isNetworkAvailable(mActivity));
		}
	}

	@Override
	public void setTempChoices(List<ZCChoice> choices) {
		this.tempChoices = choices;
	}

	// ---------------------------------------------------------------- pickers and capture screens

	void setCurrentRecordValue(ZCRecordValue recordValue) {
		this.currentRecordValue = recordValue;
	}

	void startActivityForRecordValue(Intent intent, int requestCode, ZCRecordValue recordValue) {
		// onActivityResult applies its result to this value, so a second picker opened before the
		// first returns takes over.
		currentRecordValue = recordValue;
		setExitFormWithAlert(true);
		startActivityForResult(intent, requestCode);
	}

	private void pickerClosed() {
		// Rebuilds the field from its value, then runs its rules and scripts.
		if (currentRecordValue != null) {
			rebuildField(currentRecordValue.getField());
			checkAndCallOnUserInput(currentRecordValue.getField());
		}
	}

	public void countrySelectedCallBack() {
		pickerClosed();
	}

	public void prefixSelectedCallBack() {
		pickerClosed();
	}

	public void dialCodeSelectedCallBack() {
		pickerClosed();
	}

	public void singleSelectChoiceValuesCallBack() {
		pickerClosed();
	}

	public void multiSelectChoiceValuesCallBack() {
		pickerClosed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ZCRecordValue recordValue = currentRecordValue;
		// A result is applied only when a target value is remembered.
		if (recordValue == null) {
			return;
		}
		ZCField field = recordValue.getField();
		// These codes only refresh the field and run its scripts, whatever the result code.
		if (requestCode == 4 || requestCode == 8 || requestCode == 13 || requestCode == REQUEST_AUDIO) {
			pickerClosed();
			return;
		}
		// Cancelled results stop here, as do results without data, except code 32, which works
		// without an intent.
		if (resultCode != Activity.RESULT_OK || data == null && requestCode != 32) {
			return;
		}
		if (requestCode == 6 || requestCode == 32) {
			// Code 6 passes the picked uri; code 32 passes none.
			new GalleryImageLoaderTask(recordValue, requestCode, requestCode == 6 ? data.getData() : null, mActivity, this, fieldsLinearLayout).execute();
		} else if (requestCode == REQUEST_FILE) {
			new FileUploadTask(data.getData(), recordValue, mActivity, this, fieldsLinearLayout).execute();
		} else if (requestCode == 12 || requestCode == REQUEST_CAMERA) {
			// Code 12 returns a file path directly; for the camera, the captured image is stored
			// first and its new path is used. An empty path ends here.
			String path = requestCode == 12 ? data.getStringExtra("FILE_PATH") : ZCFormUtil.storeImagefromPath(data.getStringExtra("CAPTURED_IMAGE_FILE_PATH"), mActivity);
			if (path == null || path.length() == 0) {
				return;
			}
			recordValue.setFilePath(path);
			recordValue.setFileSelected(true);
			recordValue.setValue("");
			// Decoded within 600 x 600 for the preview; then scripts run and the upload starts.
			setBitMapToImageField(ZCFormUtil.decodeBitmapFromFile(path, 600, 600), field, false);
			checkAndCallOnUserInput(field);
			checkAndDoUploadFile(field, recordValue);
		} else if (requestCode == REQUEST_VIDEO) {
			startVideoCompression(recordValue, data.getData());
		} else if (requestCode == REQUEST_SCAN && field.getZcUserInput() != null && field.getZcUserInput().isPreViewEnabled()) {
			// The scanned value is shown for a moment before it is set, and can be scanned again.
			ZCBaseUtil.setUserObject(field.getFieldName(), recordValue);
			// The preview screen gets the scan result, the field name and how long to show it.
			Intent intent = new Intent(mActivity, PreviewActivity.class);
			intent.putExtra("SCAN_RESULT", data.getStringExtra("SCAN_RESULT"));
			intent.putExtra("FIELD_ID", field.getFieldName());
			intent.putExtra("PREVIEW_DURATION", field.getZcUserInput().getPreViewDuration());
			startActivityForResult(intent, REQUEST_PREVIEW);
		} else if (requestCode == REQUEST_PREVIEW && data.getBooleanExtra("IS_RETAKE", false)) {
			// A retake presses the field's scan button again.
			ZCFieldlLayoutAndroid layout = findFieldLayout(field);
			if (layout != null) {
				layout.findViewById(R.id.scanInputButton).performClick();
			}
		} else if (requestCode == REQUEST_SCAN || requestCode == REQUEST_PREVIEW) {
			// A scan without preview, or an accepted preview, sets the value, and submitIfScanned
			// then submits if the field asks for it.
			recordValue.setValue(data.getStringExtra("SCAN_RESULT"));
			pickerClosed();
			if (field.getZcUserInput() != null && field.getZcUserInput().isSubmitAfterScan()) {
				setSubmitAfterScan(true);
			}
			submitIfScanned();
		} else if (requestCode == REQUEST_LOCATION && data.hasExtra("LAT_LONG")) {
			// LAT_LONG reads "latitude,longitude": "12.9, 77.6" gives 12.9 and 77.6, and without a
			// comma the longitude is empty.
			String[] latLong = data.getStringExtra("LAT_LONG").split(",");
			recordValue.setLatitude(latLong[0].trim());
			recordValue.setLongitude(latLong.length > 1 ? latLong[1].trim() : "");
			recordValue.setAddressValueChange(true);
			pickerClosed();
		}
	}

	/**
	 * Copies the recorded video into the app's files and queues its compression; the compressed
	 * file becomes the field's value when VideoCompressionCallback hears the end of it.
	 */
	private void startVideoCompression(ZCRecordValue recordValue, Uri uri) {
		ZCField field = recordValue.getField();
		try {
			File dir = new File(mActivity.getFilesDir(), "videos");
			dir.mkdirs();
			// One timestamp names both files, e.g. VID_1000_source.mp4 for the copy and
			// VID_1000.mp4 for the result.
			long time = System.currentTimeMillis();
			File source = new File(dir, "VID_" + time + "_source.mp4");
			// Copies the picked video in 8 KB chunks; try-with-resources closes both streams even
			// when the copy fails.
			try (InputStream in = mActivity.getContentResolver().openInputStream(uri);
					FileOutputStream out = new FileOutputStream(source)) {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			}
			String fileName = "VID_" + time + ".mp4";
			File resultFile = new File(dir, fileName);
			LinearLayout fieldLayout = findFieldLayout(field);
			VideoCompressionManager manager = new VideoCompressionManager(source.getPath(), resultFile, recordValue);
			// Subform fields carry the entry, so CompressedVideoAttacher can find its layout.
			if (field.isSubformField()) {
				manager.setSubformRecord(subFormRecord);
			}
			manager.setVideoCompressionListener(new VideoCompressionCallback(this, fileName, field, manager, fieldLayout, resultFile));
			// The field shows a progress bar while the video is compressed.
			if (fieldLayout != null) {
				fieldLayout.findViewById(R.id.fieldValueBeforeSelect).setVisibility(View.GONE);
				fieldLayout.findViewById(R.id.previewLayoutAfterSelect).setVisibility(View.VISIBLE);
				((ProgressBar) fieldLayout.findViewById(R.id.progressBarImageViewAfterImageUpload)).setVisibility(View.VISIBLE);
			}
			// Queued first, and started at once only when no compression is running; otherwise it
			// waits in the queue.
			videoQueue.add(manager);
			if (!isVideoCompressionRunning) {
				manager.initCompression();
			}
		} catch (Exception e) {
			// Any failure, such as an unreadable uri, only shows an alert; nothing is queued when
			// the copy fails.
			ZCBaseUtil.showAlertDialog(mActivity, getString(R.string.file_cannot_be_loaded), "");
		}
	}

	public void doCrop(Uri uri, int dimension, int requestCode) {
		// A new output file for each call, kept static for getCropedImageFile.
		cropedImageFile = new File(mActivity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		// Dimension 2 crops square; any other value crops 4:3.
		intent.putExtra("aspectX", dimension == 2 ? 1 : 4);
		intent.putExtra("aspectY", dimension == 2 ? 1 : 3);
		intent.putExtra("output", Uri.fromFile(cropedImageFile));
		// Without a crop screen, the image is loaded directly through the code 32 path.
		if (mActivity.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
			startActivityForResult(intent, requestCode);
		} else {
			new GalleryImageLoaderTask(currentRecordValue, 32, uri, mActivity, this, fieldsLinearLayout).execute();
		}
	}

	/**
	 * Shows the bitmap in the image field's preview and keeps it as the field's file value.
	 */
	public void setBitMapToImageField(Bitmap bitmap, ZCField field, boolean isFromCache) {
		if (bitmap == null) {
			return;
		}
		// The bitmap becomes the value even when the field has no layout on screen.
		field.getRecordValue().setFileValue(bitmap);
		// Bitmaps taken from the cache are not put back.
		if (!isFromCache) {
			addBitmapToCache(getCacheKeyForBitmap(field), bitmap);
		}
		ZCFieldlLayoutAndroid layout = findFieldLayout(field);
		if (layout == null) {
			return;
		}
		RelativeLayout afterSelect = (RelativeLayout) layout.findViewById(R.id.previewLayoutAfterSelect);
		layout.findViewById(R.id.fieldValueBeforeSelect).setVisibility(View.GONE);
		afterSelect.setVisibility(View.VISIBLE);
		// The bitmap is kept as the preview layout's tag.
		afterSelect.setTag(bitmap);
		layout.findViewById(R.id.progressBarImageViewAfterImageUpload).setVisibility(View.GONE);
		layout.findViewById(R.id.imageDisabledView).setVisibility(View.GONE);
		((ImageView) layout.findViewById(R.id.previewImageView)).setImageBitmap(bitmap);
	}

	public String getCacheKeyForBitmap(ZCField field) {
		// The key is "<form link name>_<field name>"; before load it is null, and the cache
		// methods then do nothing.
		return loadedForm == null ? null : loadedForm.getComponentLinkName() + "_" + field.getFieldName();
	}

	public Bitmap getBitmapFromCache(String key) {
		return key == null ? null : bitmapCache.get(key);
	}

	public void addBitmapToCache(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			bitmapCache.put(key, bitmap);
		}
	}

	// ---------------------------------------------------------------- subform entries shown inline

	/**
	 * Lists the subform's entries inside its field layout; a tap on an entry opens or closes its
	 * fields (SubformEntryClickListener).
	 */
	void buildInlineSubformEntries(ZCField subformField, LinearLayout container) {
		container.removeAllViews();
		for (int i = 0; i < subformField.getSubFormEntriesSize(); i++) {
			addInlineSubformEntry(subformField, container, subformField.getSubFormEntry(i));
		}
	}

	void addNewInlineSubformEntry(ZCField subformField, LinearLayout container) {
		// A maximum of 0 or less means no limit; with a maximum of 3 and 3 entries, the alert
		// shows and nothing is added.
		if (subformField.getMaximumRows() > 0 && subformField.getSubFormEntriesSize() >= subformField.getMaximumRows()) {
			ZCBaseUtil.showAlertDialog(mActivity, getString(R.string.form_subform_maximumentries), "");
			return;
		}
		ZCRecord record = subformField.getNewSubFormEntry(false);
		// The entry is added to the field before its layout, so the entry index and the child
		// index stay in step.
		subformField.addSubFormEntry(record);
		setExitFormWithAlert(true);
		addInlineSubformEntry(subformField, container, record);
		if (subformField.isOnAddRowExists()) {
			runRowScript(subformField, record, true);
		}
	}

	private void runRowScript(ZCField subformField, ZCRecord record, boolean isAdd) {
		// The arguments travel through fields read by the background task, so a second call before
		// it runs replaces them.
		rowScriptField = subformField;
		rowScriptRecord = record;
		rowScriptIsAdd = isAdd;
		new ZCAsyncTask<Object>(this, TASK_ROW_SCRIPT).execute();
	}

	LinearLayout addInlineSubformEntry(final ZCField subformField, final LinearLayout container, final ZCRecord record) {
		final LinearLayout entryLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.subform_entry_layout, container, false);
		LinearLayout recordsValueLayout = (LinearLayout) entryLayout.findViewById(R.id.recordsValueLayout);
		ProximaNovaTextView recordValuesTextView = (ProximaNovaTextView) entryLayout.findViewById(R.id.recordValuesTextView);
		recordValuesTextView.setText(getFormattedRecordValueSubform(record));
		// Records with errors get the error background.
		if (record.isRecordError()) {
			entryLayout.findViewById(R.id.subformEntryContainer).setBackgroundResource(R.drawable.subform_entry_error_bg);
		}
		entryLayout.findViewById(R.id.deleteEntryLayout).setOnClickListener(view -> {
			// The index is taken before removal and kept for the delete script.
			rowScriptIndex = subformField.getSubFormEntries().indexOf(record);
			subformField.removeSubFormEntry(rowScriptIndex);
			container.removeView(entryLayout);
			setExitFormWithAlert(true);
			if (subformField.isOnDeleteRowExists()) {
				runRowScript(subformField, record, false);
			}
		});
		final SubformEntryClickListener toggle = new SubformEntryClickListener(this, recordsValueLayout, recordValuesTextView, container, entryLayout, (LinearLayout) entryLayout.findViewById(R.id.subFormFieldsLinearLayout));
		// Each tap first points baseSubFormField and containerSubformEntries at this subform,
		// which CompressedVideoAttacher and collapseExpandedSubform rely on.
		View.OnClickListener listener = view -> {
			baseSubFormField = subformField;
			containerSubformEntries = container;
			toggle.onClick(view);
		};
		recordsValueLayout.setOnClickListener(listener);
		recordValuesTextView.setOnClickListener(listener);
		container.addView(entryLayout);
		return entryLayout;
	}

	public void collapesAnimationSubform(final LinearLayout entryLayout, final LinearLayout recordsValueLayout, int collapsedHeight, final LinearLayout subFormFieldsLayout, final RelativeLayout recordLayoutContainer, boolean animate, final String entryValue) {
		// Runs after the height animation: it hides and empties the fields, restores the summary
		// text and returns the entry to wrap-content height.
		Runnable hideFields = () -> {
			subFormFieldsLayout.setVisibility(View.GONE);
			subFormFieldsLayout.removeAllViews();
			entryLayout.findViewById(R.id.rightLeftLayoutBottomView).setVisibility(View.GONE);
			((ProximaNovaTextView) recordsValueLayout.findViewById(R.id.recordValuesTextView)).setText(entryValue);
			recordLayoutContainer.setVisibility(View.VISIBLE);
			entryLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			entryLayout.requestLayout();
		};
		if (animate) {
			animateHeight(entryLayout, entryLayout.getHeight(), collapsedHeight, 300);
			// Delayed by the animation's 300 ms, so the fields vanish just as it ends.
			entryLayout.postDelayed(hideFields, 300);
		} else {
			hideFields.run();
		}
	}

	public void collapseExpandedSubform(LinearLayout container, boolean animate) {
		for (int i = 0; i < container.getChildCount(); i++) {
			LinearLayout entryLayout = (LinearLayout) container.getChildAt(i);
			LinearLayout fieldsLayout = (LinearLayout) entryLayout.findViewById(R.id.subFormFieldsLinearLayout);
			if (fieldsLayout.getVisibility() == View.VISIBLE) {
				// The collapsed height is 67 dp rounded, e.g. 134 px at density 2. The summary
				// comes from baseSubFormField's entry at the same index, so children and entries
				// must be in the same order.
				collapesAnimationSubform(entryLayout, (LinearLayout) entryLayout.findViewById(R.id.recordsValueLayout), (int) (scale * 67.0F + 0.5F), fieldsLayout,
						(RelativeLayout) entryLayout.findViewById(R.id.recordLayoutContainer), animate, getFormattedRecordValueSubform(baseSubFormField.getSubFormEntry(i)));
			}
		}
	}

	public void expandAnimationSubform(final LinearLayout entryLayout, int startHeight, boolean animate) {
		// Measures at most the parent's width with unbounded height, which gives the full expanded
		// height.
		entryLayout.measure(View.MeasureSpec.makeMeasureSpec(((View) entryLayout.getParent()).getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int endHeight = entryLayout.getMeasuredHeight();
		if (animate) {
			animateHeight(entryLayout, startHeight, endHeight, 520);
		}
		// Returns to wrap-content after the 520 ms animation, or at once without it, so later
		// changes inside can resize the entry.
		entryLayout.postDelayed(() -> {
			entryLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			entryLayout.requestLayout();
		}, animate ? 520 : 0);
	}

	private void animateHeight(final View view, int from, int to, long duration) {
		// Sets the height on every frame between the two pixel values.
		android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofInt(from, to);
		animator.setDuration(duration);
		animator.addUpdateListener(animation -> {
			view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
			view.requestLayout();
		});
		animator.start();
	}

	// ---------------------------------------------------------------- focus, keyboard and suggestions

	public void requestFocusToParent() {
		if (fieldsLinearLayout != null) {
			fieldsLinearLayout.requestFocus();
		}
	}

	@Override
	public void requestFocusToDummyView() {
		View dummy = fragmentView == null ? null : fragmentView.findViewById(R.id.dummyFocusView);
		if (dummy != null) {
			dummy.requestFocus();
		}
	}

	@Override
	public void keyboard() {
		// Hides the soft keyboard from whichever view has focus; nothing happens when no view has
		// it.
		View focus = mActivity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public boolean isBackButtonPressed() {
		return isBackButtonPressed;
	}

	public void setBackButtonPressed(boolean backButtonPressed) {
		this.isBackButtonPressed = backButtonPressed;
	}

	public View getExtraView() {
		return fragmentView == null ? null : fragmentView.findViewById(R.id.extraView);
	}

	public void setIgnoreOnSoftKeyBoardHideFocusHandling(boolean ignore) {
		this.ignoreOnSoftKeyBoardHideFocusHandling = ignore;
	}

	public boolean isRebuildingUI() {
		return isRebuildingUI;
	}

	public void setFocusedField(ZCField field) {
		this.focusedField = field;
	}

	public void setfocusedFieldLocation(int location) {
		this.focusedFieldLocation = location;
	}

	public void clearSuggestions() {
		View suggestions = fragmentView == null ? null : fragmentView.findViewById(R.id.suggestions_parent_layout);
		if (suggestions != null) {
			suggestions.setVisibility(View.GONE);
		}
	}

	/**
	 * Offers the values read by the card scanner as suggestions for the focused text field; the
	 * picked one is put into the field when it next gains focus.
	 */
	public void checkForScannedValuesList(ZCField field, final ProximaNovaEditText editText, ZCRecordValue recordValue, ZCFieldlLayoutAndroid fieldLayout) {
		if (scannedValues.isEmpty()) {
			return;
		}
		RelativeLayout suggestions = (RelativeLayout) fragmentView.findViewById(R.id.suggestions_parent_layout);
		ListView listView = (ListView) suggestions.findViewById(R.id.suggestionsListView);
		listView.setAdapter(new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1, scannedValues));
		// The pick is remembered and the list hidden; dropping and regaining focus makes the field
		// take the value.
		listView.setOnItemClickListener((parent, view, position, id) -> {
			selectedCardScanResult = scannedValues.get(position);
			clearSuggestions();
			editText.clearFocus();
			editText.requestFocus();
		});
		suggestions.setVisibility(View.VISIBLE);
	}

	public boolean isScanResultSelected() {
		return selectedCardScanResult != null;
	}

	public String getSelectedCardScanResult() {
		return selectedCardScanResult;
	}

	public void removeAddedResult() {
		// The written value leaves the suggestion list, and the pick is cleared.
		scannedValues.remove(selectedCardScanResult);
		selectedCardScanResult = null;
	}

	public void showSnackbar(View view) {
		snackbar = Snackbar.make(view, R.string.form_message_fieldisdisabled, Snackbar.LENGTH_SHORT);
		snackbar.show();
	}

	public void dismissSnackbarIfShowing() {
		if (snackbar != null && snackbar.isShown()) {
			snackbar.dismiss();
		}
	}

	public void clearColorFiter(EditText editText) {
		if (editText != null && loadedForm != null && loadedForm.getFormLayoutType() == 1 && editText.getBackground() != null) {
			editText.getBackground().clearColorFilter();
		}
	}

	// ---------------------------------------------------------------- open url and exit

	public void setOpenUrlListInComp(List<ZCOpenUrl> openUrlList) {
		this.openUrlListInComp = openUrlList;
		ZCComponent component = getComponent();
		if (component != null && openUrlList != null) {
			// Replaces the contents of the component's own list rather than the list object.
			component.getOpenUrlList().clear();
			component.getOpenUrlList().addAll(openUrlList);
		}
	}

	public void setValuesForOpenUrl(OpenUrlValueHolder openUrlValueHolder, boolean isSameApp) {
		storeCurrentComponentForOpenUrl();
		// Reloads only when the helper reports that it set a new current component.
		if (ZCBaseUtil.setCurrentComponentForOpenUrlOtherApps(ZOHOCreator.INSTANCE.getCurrentSectionList(), mActivity, openUrlValueHolder)) {
			reloadComponent();
		}
	}

	public void storeCurrentComponentForOpenUrl() {
		ZCBaseUtil.setUserObject("OPENURL_PREVIOUS_COMPONENT", getComponent());
	}

	/**
	 * An open url that comes back from a payment page must not reload this form before the
	 * payment callback has been answered.
	 */
	public boolean checkWhetherOpenURLShouldBlockForPaymentCallback(ZCComponent component) {
		return paymentHandling != null && component != null && paymentHandling.blockOpenURLForComponent(component);
	}

	public void setExitFormWithAlert(boolean exitFormWithAlert) {
		this.exitFormWithAlert = exitFormWithAlert;
	}

	public boolean isExitFormWithAlert() {
		return exitFormWithAlert;
	}

	/**
	 * Back asks before leaving a form with unsaved input; otherwise it leaves at once.
	 */
	@Override
	public boolean interceptBackPressed() {
		isBackButtonPressed = true;
		// While the payment page is visible, back goes to the payment handler.
		if (paymentHandling != null && fragmentView.findViewById(R.id.payment_parent_linear_layout).getVisibility() == View.VISIBLE) {
			paymentHandling.onBackPressed();
			return true;
		}
		// Without unsaved input, an embedded form lets the host handle back, and a form activity
		// closes as cancelled.
		if (!exitFormWithAlert) {
			if (!(mActivity instanceof FormActivity)) {
				return false;
			}
			mActivity.setResult(Activity.RESULT_CANCELED);
			mActivity.finish();
			return true;
		}
		// With unsaved input, a confirmation dialog opens and back is consumed.
		final AlertDialog alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(mActivity, "", getString(R.string.form_message_exitform_in_bottombar), getString(R.string.ui_label_ok));
		ZCBaseUtil.getAlertDialogButton(alertDialog, AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
			alertDialog.dismiss();
			exitFormWithAlert = false;
			// Confirming stops every compression in the shared queue, including those of other
			// fragments, then leaves the screen.
			for (VideoCompressionManager manager : videoQueue) {
				manager.stopCompression();
			}
			videoQueue.clear();
			if (mActivity instanceof FormActivity) {
				mActivity.setResult(Activity.RESULT_CANCELED);
				mActivity.finish();
			} else {
				mActivity.onBackPressed();
			}
		});
		return true;
	}
}
