/*
 * Host callbacks used by ZCButtonLayout: it reads the loaded form and execution pool size, and
 * through these methods it records the pressed button, hides the keyboard, moves focus and
 * triggers the click.
 */
package com.zoho.creator.form;

import com.zoho.creator.framework.model.components.form.ZCButton;
import com.zoho.creator.framework.model.components.form.ZCChoice;
import com.zoho.creator.framework.model.components.form.ZCField;
import com.zoho.creator.framework.model.components.form.ZCForm;

import java.util.List;

public interface ZCFormMethodsInterface {

	public void setButtonClickDone(boolean buttonClickDone);

	public void setZCButton(ZCButton zcButton);

	public void checkAndCallOnUserInput(ZCField zcField);

	public void doButtonClick(ZCButton zcButton, boolean isFromSubmitAction);

	public ZCForm getLoadedForm();

	public void keyboard();

	public void setTempChoices(List<ZCChoice> choices);

	public void requestFocusToDummyView();

	public void showSubmitProgressBar();

	/**
	 * A non-zero value makes ZCButtonLayout show the progress bar instead of calling doButtonClick
	 * itself.
	 */
	public int delugeExectionThreadPoolSize();

}
