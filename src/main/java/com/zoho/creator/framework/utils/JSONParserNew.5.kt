package com.zoho.creator.framework.utils

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.form.TaskCriteria
import com.zoho.creator.framework.model.components.form.ZCButton
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.ZCRule
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap

/**
 * Turns rule JSON into ZCRule objects linked through ZCField.fieldRule and ZCButton.buttonRule.
 */
class JSONParserNew {
    companion object {

        // Reads a JSON array of rules, links their conditions and tasks to form
        // fields and buttons, and returns the resulting rules.
        @Throws(ZCException::class)
        fun parseForRulesV2(
            rulesArray: JSONArray,
            zcFields: List<ZCField>,
            isButtonAPIVersion: Boolean,
            buttonsList: List<ZCButton>
        ): List<ZCRule> {
            val rulesList = ArrayList<ZCRule>()
            try {
                // A non-object entry throws JSONException and ends parsing. Fields already changed
                // by the rules before it stay changed.
                for (rule in 0 until rulesArray.length()) {
                    val ruleObject = rulesArray.getJSONObject(rule)
                    val conditionFieldsList = ArrayList<String>()
                    val conditionFields = ArrayList<ZCField>()
                    val allRecordTaskRules = ArrayList<ZCRule>()
                    val taskFieldObjects = ArrayList<ZCField>()
                    val taskButtonObjects = ArrayList<ZCButton>()
                    // A missing execute_on becomes 0.
                    val executeOn = if(ruleObject.has("execute_on")) {
                        ruleObject.getInt("execute_on")
                    } else {
                        0
                    }
                    var isAllRecordTask = false
                    var condition = ""
                    if (ruleObject.has("condition")) {
                        condition = ruleObject.getString("condition")
                        // This is true only when the key exists with an empty value. A missing
                        // condition key leaves it false.
                        isAllRecordTask = condition == ""
                    }

                    if (ruleObject.has("condition_fields")) {
                        val conditionFieldsArray = ruleObject.get("condition_fields") as JSONArray

                        for (conditionField in 0 until conditionFieldsArray.length()) {
                            for (i in 0 until zcFields.size) {
                                val field = zcFields[i]
                                // An exact name match falls through to be marked. Otherwise a NAME
                                // or ADDRESS field matches "fieldName.part", for example a
                                // condition of "Name.First" against a field "Name" whose
                                // first-name label is "First".
                                if(!(field.fieldName == conditionFieldsArray.get(conditionField) as String)) {
                                    // Name and address fields may be referenced through one of their sub parts
                                    var isNamePart = false
                                    if (field.type == ZCFieldType.NAME) {
                                        isNamePart = field.fieldName + "." + field.prefixLabelName == conditionFieldsArray.get(
                                                conditionField
                                            ) as String
                                                || field.fieldName + "." + field.firstNameLabelName == conditionFieldsArray.get(
                                                conditionField
                                            ) as String
                                                || field.fieldName + "." + field.lastNameLabelName == conditionFieldsArray.get(
                                                conditionField
                                            ) as String
                                                || field.fieldName + "." + field.suffixLabelName == conditionFieldsArray.get(
                                                conditionField
                                            ) as String
                                    }
                                    if (!isNamePart) {
                                        if (field.type != ZCFieldType.ADDRESS) {
                                            continue
                                        }
                                        if (!(field.fieldName + "." + field.addressLine1LabelName == conditionFieldsArray.get(
                                                conditionField
                                            ) as String
                                                    || field.fieldName + "." + field.addressLine2LabelName == conditionFieldsArray.get(
                                                conditionField
                                            ) as String
                                                    || field.fieldName + "." + field.districtCityLabelName == conditionFieldsArray.get(
                                                conditionField
                                            ) as String
                                                    || field.fieldName + "." + field.stateProvinceLabelName == conditionFieldsArray.get(
                                                conditionField
                                            ) as String
                                                    || field.fieldName + "." + field.postalCodeLabelName == conditionFieldsArray.get(
                                                conditionField
                                            ) as String
                                                    || field.fieldName + "." + field.countryLabelName == conditionFieldsArray.get(
                                                conditionField
                                            ) as String)
                                        ) {
                                            continue
                                        }
                                    }
                                }
                                // Fields are changed in place, so the caller's ZCField objects
                                // carry the flag and rule afterwards. The contains check keeps
                                // each field listed once per rule.
                                if(!conditionFields.contains(field)) {
                                    field.setConditionField(true)
                                    conditionFields.add(field)
                                }
                            }

                            // The name is recorded even when no field matched it.
                            conditionFieldsList.add(conditionFieldsArray.get(conditionField) as String)
                        }
                    }
                    // One TaskCriteria is shared by all tasks of this rule. A later url or
                    // success_message task overwrites the value an earlier one stored on it.
                    val taskCriteria = TaskCriteria(condition, conditionFieldsList,executeOn)
                    taskCriteria.setAllRecordTask(isAllRecordTask)

                    if (ruleObject.has("tasks")) {
                        val tasksArray = ruleObject.get("tasks") as JSONArray
                        // One map serves every task of this rule, so values from earlier tasks
                        // stay in it. A task_type 14 task receives the same map instance, holding
                        // every VALUES entry read so far for this rule.
                        val setValuesHashMap = HashMap<String, String>()
                        for (task in 0 until tasksArray.length()) {
                            val taskFields = ArrayList<String>()
                            val taskObject = tasksArray.get(task) as JSONObject

                            // A missing task_type becomes 0 and is passed on like any other type.
                            val task_type = if (taskObject.has("task_type")) {
                                taskObject.getInt("task_type")
                            } else {
                                0
                            }
                            if (taskObject.has("task_config")) {
                                val taskConfig = taskObject.getJSONObject("task_config")
                                if (taskConfig.has("FIELDS")) {
                                    val taskFieldsArray = taskConfig.getJSONArray("FIELDS")
                                    for (value in 0 until taskFieldsArray.length()) {
                                        taskFields.add(taskFieldsArray.getString(value))
                                        var added:Boolean
                                        var taskRule: ZCRule?

                                        added = false
                                        // There is no break, so every field with this name gets
                                        // the task.
                                        for (i in 0 until zcFields.size) {
                                            val field = zcFields.get(i)
                                            if (field.fieldName == taskFieldsArray.getString(value)) {
                                                if (!taskFieldObjects.contains(field)) {
                                                    taskFieldObjects.add(field)
                                                }
                                                // A field targeted by several rules keeps one shared
                                                // ZCRule. A new rule joins rulesList only when it is
                                                // created, so rulesList never holds the same rule
                                                // twice.
                                                taskRule = field.fieldRule
                                                if (taskRule == null) {
                                                    taskRule = ZCRule()
                                                    rulesList.add(taskRule)
                                                    // Only rules created here are tracked. A field that
                                                    // already had a rule is not added, so the
                                                    // no-condition pass below leaves that rule's task
                                                    // lists unchanged.
                                                    if (isAllRecordTask) {
                                                        allRecordTaskRules.add(taskRule)
                                                    }
                                                }
                                                JSONParserKt.addTaskTypeToRule(task_type,taskRule,taskCriteria)
                                                field.fieldRule = taskRule
                                                added = true
                                            }
                                        }
                                        // Sub-part matching runs only when no field matched the
                                        // name exactly.
                                        if (!added) {
                                            val fieldName = taskFieldsArray.getString(value)
                                            for (i in 0 until zcFields.size) {
                                                val field = zcFields.get(i)
                                                // Address and name fields may be referenced through one of their sub parts
                                                var isAddressPart = false
                                                if (field.type == ZCFieldType.ADDRESS) {
                                                    // Task references use the bare sub-part label, with
                                                    // no "fieldName." prefix, unlike condition
                                                    // references.
                                                    isAddressPart = field.addressLine1LabelName == fieldName
                                                            || field.addressLine2LabelName == fieldName
                                                            || field.districtCityLabelName == fieldName
                                                            || field.stateProvinceLabelName == fieldName
                                                            || field.postalCodeLabelName == fieldName
                                                            || field.countryLabelName == fieldName
                                                            || field.fieldName == fieldName
                                                }
                                                if (!isAddressPart) {
                                                    if (field.type != ZCFieldType.NAME) {
                                                        continue
                                                    }
                                                    if(!(field.prefixLabelName == fieldName
                                                        || field.firstNameLabelName == fieldName || field.lastNameLabelName == fieldName
                                                        || field.suffixLabelName == fieldName || field.fieldName == fieldName)) {
                                                        continue
                                                    }
                                                }
                                                if (!taskFieldObjects.contains(field)) {
                                                    taskFieldObjects.add(field)
                                                }
                                                taskRule = field.fieldRule
                                                if (taskRule == null) {
                                                    taskRule = ZCRule()
                                                    rulesList.add(taskRule)
                                                    if (isAllRecordTask) {
                                                        allRecordTaskRules.add(taskRule)
                                                    }
                                                }
                                                JSONParserKt.addTaskTypeToRule(task_type,taskRule,taskCriteria)
                                                field.fieldRule = taskRule
                                                added = true
                                            }
                                        }
                                        // Buttons are searched only when no field matched at all
                                        // and the button API flag is set.
                                        if (!added && isButtonAPIVersion) {
                                            for (i in 0 until buttonsList.size) {
                                                val button = buttonsList.get(i)
                                                if (button.linkName == taskFieldsArray.getString(value)) {
                                                    // Unlike fields, a button already collected for this
                                                    // rule is skipped entirely, so a second task naming
                                                    // the same button adds no task type to its rule.
                                                    if (!taskButtonObjects.contains(button)) {
                                                        taskButtonObjects.add(button)
                                                        taskRule = button.buttonRule
                                                        if (taskRule == null) {
                                                            taskRule = ZCRule()
                                                            rulesList.add(taskRule)
                                                            if (isAllRecordTask) {
                                                                allRecordTaskRules.add(taskRule)
                                                            }
                                                        }
                                                        JSONParserKt.addTaskTypeToRule(task_type, taskRule, taskCriteria)
                                                        button.buttonRule = taskRule
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // Only keys named in this task's FIELDS are copied. Other VALUES
                                // entries are ignored.
                                if (taskConfig.has("VALUES")) {
                                    val values = taskConfig.getJSONObject("VALUES")
                                    for (key: String in taskFields) {
                                        if (values.has(key)) {
                                            val value: String = values.getString(key)
                                            setValuesHashMap[key] = value
                                        }
                                    }
                                }

                                if(taskConfig.has("url")) {
                                    val openUrlValue = taskConfig.getString("url")

                                    // The url is used only for task_type 6.
                                    if (task_type == 6) {
                                        taskCriteria.setOpenUrlValue(openUrlValue)
                                        // An empty-condition rule gets a standalone rule bound to
                                        // no field. Otherwise the task joins the rule of each
                                        // condition field. With neither, the url stays only on the
                                        // shared criteria.
                                        if(isAllRecordTask) {
                                            val openUrlRule = ZCRule()
                                            openUrlRule.setOpenUrlTask(true)
                                            openUrlRule.addOpenUrlTaskList(taskCriteria)
                                            rulesList.add(openUrlRule)
                                        } else if(conditionFields.size > 0) {
                                            for(i in 0 until conditionFields.size) {
                                                val field = conditionFields.get(i)
                                                var openUrlRule = field.getFieldRule()
                                                if(openUrlRule == null) {
                                                    openUrlRule = ZCRule()
                                                    rulesList.add(openUrlRule)
                                                }
                                                openUrlRule.setOpenUrlTask(true)
                                                openUrlRule.addOpenUrlTaskList(taskCriteria)
                                                field.setFieldRule(openUrlRule)
                                            }
                                        }
                                    }
                                }

                                if(taskConfig.has("success_message")) {
                                    val successMessageValue = taskConfig.getString("success_message")

                                    // The success message is used only for task_type 5.
                                    if (task_type == 5) {
                                        taskCriteria.setSuccessMessageValue(successMessageValue)
                                        // An empty-condition rule gets a standalone rule, as for
                                        // open-url tasks. Otherwise the message is added to each
                                        // condition field's rule.
                                        if(isAllRecordTask) {
                                            val successMessageRule = ZCRule()
                                            successMessageRule.setSuccessMessageTask(true)
                                            successMessageRule.addSuccessMessageTaskList(taskCriteria)
                                            rulesList.add(successMessageRule)
                                        }
                                        else if(conditionFields.size > 0) {
                                            for(i in 0 until conditionFields.size) {
                                                val field = conditionFields.get(i)
                                                var successMessageRule = field.getFieldRule()
                                                if(successMessageRule == null) {
                                                    successMessageRule = ZCRule()
                                                    rulesList.add(successMessageRule)
                                                }
                                                successMessageRule.setSuccessMessageTask(true)
                                                successMessageRule.addSuccessMessageTaskList(taskCriteria)
                                                field.setFieldRule(successMessageRule)
                                            }
                                        }
                                    }
                                }

                            }
                            if (task_type == 14) {
                                taskCriteria.setSetValuesHashMap(setValuesHashMap)
                            }
                        }
                    }

                    // Each condition field's rule receives every condition field and every task
                    // target of this rule. That rule may be the same object a task field uses.
                    if(conditionFields.size > 0) {
                        for(i in 0 until conditionFields.size) {
                            val field = conditionFields.get(i)
                            var conditionRule = field.getFieldRule()
                            if (conditionRule == null) {
                                conditionRule = ZCRule()
                                rulesList.add(conditionRule)
                            }

                            conditionRule.setConditionFieldObjects(conditionFields)
                            conditionRule.addToTaskFields(taskFieldObjects)
                            if (isButtonAPIVersion) {
                                conditionRule.addToTaskButtons(taskButtonObjects)
                            }

                            field.setFieldRule(conditionRule)
                        }
                    }
                    else {
                        // With no condition fields, tasks attach only to rules newly created for
                        // an empty-condition rule. A rule with no condition key and no condition
                        // fields attaches its task fields to nothing.
                        for (i in 0 until allRecordTaskRules.size) {
                            val rule = allRecordTaskRules.get(i)
                            rule.addToTaskFields(taskFieldObjects)
                           if(isButtonAPIVersion) {
                               rule.addToTaskButtons(taskButtonObjects)
                           }
                        }
                    }



                }

                // This runs after every rule is read, so each field's fieldRule already points to
                // its final shared rule.
                for (i in 0 until rulesList.size) {
                    val rule = rulesList.get(i)
                    val taskFields = rule.getTaskFields()
                    val conditionFields = rule.getConditionFieldsObjects()


                    // The range is fixed when the loop starts, so fields appended to taskFields
                    // below are not visited in this pass. Expansion goes one level deep per rule:
                    // if A's task is B and B's task is C, A gains C, but C's own tasks are not
                    // followed from A.
                    for (taskField in 0 until taskFields.size) {
                        val  field = taskFields.get(taskField)
                        // Every task field was given a fieldRule when it was collected, so this
                        // lookup relies on that link surviving the first pass.
                        val taskRule = field.getFieldRule()!!
                        taskRule.addParentFieldsList(conditionFields)
                        val subTaskFields = taskRule.getTaskFields()
                        val parentFields = taskRule.getParentFieldsList()

                        if
                           (subTaskFields.size > 0) {
                            for (i in 0 until subTaskFields.size) {
                                val field = subTaskFields.get(i)
                                // This skips fields already listed and the sub-rule's parent
                                // (condition) fields. A field that conditions the sub-rule is not
                                // pulled back in as one of this rule's tasks.
                                if (!taskFields.contains(field) && !parentFields.contains(field)) {
                                    taskFields.add(field)
                                }
                            }
                        }
                    }
                    rule.addToTaskFields(taskFields)
                }
            } catch (e: JSONException) {
                // Malformed JSON ends parsing; the rules read so far are returned
            }
            // The returned rules are the same objects reachable from the fields and buttons.
            return rulesList
        }
    }

}
