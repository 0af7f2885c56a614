/*
 * Holds one form rule as parallel lists of task type codes and criteria, plus duplicate-free lists
 * of the fields, buttons and parent fields the rule touches. executeRules is driven by a condition
 * field whose value changed. It walks the task fields, reads each field's own rule, and evaluates
 * every criteria that names the condition field at most once per call. It then applies the
 * matching task to that field. executeRulesForStatelessFormButton instead evaluates this rule's
 * own criteria against every current field value and sets every task button. Tasks must be added
 * through addTask so a type and its criteria share one index.
 */
package com.zoho.creator.framework.model.components.form;

import com.zoho.creator.framework.model.components.report.ZCRecordValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZCRule {

    /**
     * Only hide, show, enable, disable and set value have branches in applyTask, and the button
     * method handles only the first four; other codes leave fields and buttons unchanged there.
     */
    public static final int TASK_HIDE = 1;
    public static final int TASK_SHOW = 2;
    public static final int TASK_DISABLE = 3;
    public static final int TASK_ENABLE = 4;
    public static final int TASK_SUCCESS_MESSAGE = 5;
    public static final int TASK_OPEN_URL = 6;
    public static final int TASK_SET_VALUE = 14;

    /**
     * Fields whose state this rule changes; executeRules does not use this rule's tasks for them
     * but reads the rule each field carries.
     */
    private final List<ZCField> taskFields = new ArrayList<>();
    private final List<ZCButton> taskButtons = new ArrayList<>();
    /**
     * Not final, because setConditionFieldObjects swaps in the caller's list as it is.
     */
    private List<ZCField> conditionFieldsObjects = new ArrayList<>();
    private final List<ZCField> parentFieldsList = new ArrayList<>();
    /**
     * Parallel to taskCriterias: the type at index i is the task for the criteria at index i.
     */
    private final List<Integer> taskTypes = new ArrayList<>();
    private final List<TaskCriteria> taskCriterias = new ArrayList<>();
    /**
     * Filled only by addOpenUrlTaskList and addSuccessMessageTaskList, never by addTask, so these
     * criteria take no part in executeRules.
     */
    private final List<TaskCriteria> openUrlTaskList = new ArrayList<>();
    private final List<TaskCriteria> successMessageTaskList = new ArrayList<>();
    private boolean openUrlTask = false;
    private boolean successMessageTask = false;
    private String conditionFieldsSubFieldLinkName;

    /**
     * Appends to both lists in one step so their indexes stay aligned; the same criteria may be
     * added more than once with different types.
     */
    public void addTask(int taskType, TaskCriteria taskCriteria) {
        taskTypes.add(taskType);
        taskCriterias.add(taskCriteria);
    }

    /**
     * Returns the live list, so adding or removing through it breaks the pairing with
     * taskCriterias.
     */
    public List<Integer> getTaskTypes() {
        return taskTypes;
    }

    public List<TaskCriteria> getTaskCriterias() {
        return taskCriterias;
    }

    public List<ZCField> getTaskFields() {
        return taskFields;
    }

    /**
     * Iterates over a copy, so passing taskFields itself is allowed. Duplicates are dropped
     * through equals: adding [A, B] and then [B, C] leaves [A, B, C].
     */
    public void addToTaskFields(List<ZCField> fields) {
        for (ZCField field : new ArrayList<>(fields)) {
            if (!taskFields.contains(field)) {
                taskFields.add(field);
            }
        }
    }

    public List<ZCButton> getTaskButtons() {
        return taskButtons;
    }

    /**
     * Keeps the first occurrence of each button and preserves order, so a button listed twice is
     * still toggled once per criteria.
     */
    public void addToTaskButtons(List<ZCButton> buttons) {
        for (ZCButton button : buttons) {
            if (!taskButtons.contains(button)) {
                taskButtons.add(button);
            }
        }
    }

    public List<ZCField> getConditionFieldsObjects() {
        return conditionFieldsObjects;
    }

    /**
     * Stores the caller's list without copying it; a null list is stored and returned as is.
     */
    public void setConditionFieldObjects(List<ZCField> conditionFields) {
        this.conditionFieldsObjects = conditionFields;
    }

    public List<ZCField> getParentFieldsList() {
        return parentFieldsList;
    }

    /**
     * Same de-duplication as addToTaskFields, but without a copy of the input.
     */
    public void addParentFieldsList(List<ZCField> fields) {
        for (ZCField field : fields) {
            if (!parentFieldsList.contains(field)) {
                parentFieldsList.add(field);
            }
        }
    }

    public boolean isOpenUrlTask() {
        return openUrlTask;
    }

    public void setOpenUrlTask(boolean openUrlTask) {
        this.openUrlTask = openUrlTask;
    }

    public boolean isSuccessMessageTask() {
        return successMessageTask;
    }

    public void setSuccessMessageTask(boolean successMessageTask) {
        this.successMessageTask = successMessageTask;
    }

    public void addOpenUrlTaskList(TaskCriteria taskCriteria) {
        openUrlTaskList.add(taskCriteria);
    }

    public List<TaskCriteria> getOpenUrlTaskList() {
        return openUrlTaskList;
    }

    public void addSuccessMessageTaskList(TaskCriteria taskCriteria) {
        successMessageTaskList.add(taskCriteria);
    }

    public List<TaskCriteria> getSuccessMessageTaskList() {
        return successMessageTaskList;
    }

    public String getConditionFieldsSubFieldLinkName() {
        return conditionFieldsSubFieldLinkName;
    }

    public void setConditionFieldsSubFieldLinkName(String conditionFieldsSubFieldLinkName) {
        this.conditionFieldsSubFieldLinkName = conditionFieldsSubFieldLinkName;
    }

    /**
     * Feeds the condition field's value to each criteria of the task fields' rules that names it,
     * and applies the task of each: a met condition shows, hides, enables, disables or sets the
     * values it names, an unmet one undoes show, hide, enable and disable.
     */
    void executeRules(ZCField conditionField, ZCForm form) {
        // With no value there is nothing to test, so every task field keeps its current state.
        ZCRecordValue value = conditionField.getRecordValue();
        if (value == null) {
            return;
        }
        // With no form the date format is null and the timing check below is skipped.
        String dateFormat = form == null ? null : form.getDateFormat();
        // Cache keyed by the criteria object, so a criteria shared by several task fields is
        // evaluated once and gives them all the same result.
        HashMap<TaskCriteria, Boolean> results = new HashMap<>();
        // A copy, so changes to taskFields made during the loop do not disturb it.
        for (ZCField taskField : new ArrayList<>(taskFields)) {
            ZCRule taskRule = taskField.getFieldRule();
            if (taskRule == null) {
                continue;
            }
            // The index i reads both taskCriterias and taskTypes of the task field's rule, relying
            // on addTask having kept them aligned.
            for (int i = 0; i < taskRule.taskCriterias.size(); i++) {
                TaskCriteria criteria = taskRule.taskCriterias.get(i);
                if (!isConditionOf(criteria, conditionField) || (form != null && !criteria.canExecuteNow(form))) {
                    continue;
                }
                Boolean result = results.get(criteria);
                if (result == null) {
                    // A null result counts as false, so the task takes its unmet branch and show,
                    // hide, enable and disable are reversed.
                    Boolean executed = criteria.executeRule(value, dateFormat);
                    result = executed != null && executed;
                    results.put(criteria, result);
                }
                applyTask(taskRule.taskTypes.get(i), result, criteria, taskField);
            }
        }
    }

    /**
     * Stateless forms: buttons named by a rule are shown, hidden, enabled or disabled by the
     * values the rule's condition fields hold now.
     */
    public void executeRulesForStatelessFormButton(ZCForm form) {
        // Every criteria is checked on its own, and every button receives every runnable task.
        for (int i = 0; i < taskCriterias.size(); i++) {
            TaskCriteria criteria = taskCriterias.get(i);
            if (!criteria.canExecuteNow(form)) {
                continue;
            }
            // The value map is rebuilt for each criteria from fields that hold a value; fields
            // with no value are absent, and a later field with the same name replaces an earlier
            // one.
            HashMap<String, ZCRecordValue> values = new HashMap<>();
            for (ZCField field : form.getFields()) {
                if (field.getRecordValue() != null) {
                    values.put(field.getFieldName(), field.getRecordValue());
                }
            }
            // An all-record task counts as met without evaluating the criteria.
            boolean result = criteria.isAllRecordTask() || criteria.executeRule(values, form.getDateFormat());
            // Later criteria overwrite earlier ones for the same button. For example, a hide task
            // with result true calls setHidden(true), and with false calls setHidden(false).
            for (ZCButton button : taskButtons) {
                int type = taskTypes.get(i);
                if (type == TASK_SHOW || type == TASK_HIDE) {
                    button.setHidden((type == TASK_HIDE) == result);
                } else if (type == TASK_ENABLE || type == TASK_DISABLE) {
                    button.setDisabled((type == TASK_DISABLE) == result);
                }
            }
        }
    }

    /**
     * Matches the exact name or a dotted sub-name. A field named Name matches "Name" and
     * "Name.first", but not "Names".
     */
    private static boolean isConditionOf(TaskCriteria criteria, ZCField field) {
        for (String name : criteria.getConditonFieldLinkName()) {
            if (name.equals(field.getFieldName()) || name.startsWith(field.getFieldName() + ".")) {
                return true;
            }
        }
        return false;
    }

    private static void applyTask(int taskType, boolean result, TaskCriteria criteria, ZCField taskField) {
        switch (taskType) {
            case TASK_SHOW:
            case TASK_HIDE:
                // Hide when a met hide task or an unmet show task applies: HIDE with true gives
                // true, HIDE with false gives false, SHOW with true gives false, and SHOW with
                // false gives true.
                boolean hide = (taskType == TASK_HIDE) == result;
                // A rebuild is flagged only on a real change, so re-running a rule with the same
                // result requests no redraw.
                if (taskField.isHidden() != hide) {
                    taskField.setHidden(hide);
                    taskField.setRebuildRequired(true);
                }
                break;
            case TASK_ENABLE:
            case TASK_DISABLE:
                // Same truth table as hide, with DISABLE in place of HIDE.
                boolean disable = (taskType == TASK_DISABLE) == result;
                if (taskField.isDisabled() != disable) {
                    taskField.setDisabled(disable);
                    taskField.setRebuildRequired(true);
                }
                break;
            case TASK_SET_VALUE:
                // The value is looked up by the task field's name. It is written only when the
                // condition is met, and an unmet condition leaves the last written value in place.
                String newValue = criteria.getSetValuesHashMap().get(taskField.getFieldName());
                if (result && newValue != null && taskField.getRecordValue() != null) {
                    taskField.getRecordValue().setValue(newValue);
                    taskField.setRebuildRequired(true);
                }
                break;
            // Success message, open URL and any other code change nothing here.
            default:
                break;
        }
    }
}
