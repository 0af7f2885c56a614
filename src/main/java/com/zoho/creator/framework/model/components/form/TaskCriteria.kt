/*
 * Evaluates a textual rule condition, such as "a == 1 && b.contains("x")", against record field
 * values and reports whether it holds. executeRule with a map of values rewrites each comparison
 * in the raw text to 1 or 0 and reduces what is left with evaluateSimplifiedExpression. The
 * three-argument constructor instead compiles the condition once into a template of brackets,
 * operators and slots plus per-field ZCRuleCondition entries, and executeRule with one
 * ZCRecordValue fills that field's slots and reduces the template once enough are filled. Both
 * paths compare values in searchWithCondition, which branches on field type, and canExecuteNow
 * checks executeOn against the form type.
 */
package com.zoho.creator.framework.model.components.form

import android.text.Html

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.model.components.report.ZCRecordValue
import com.zoho.creator.framework.utils.ZOHOCreator

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Stack
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/**
 * The template slots, the checked counter and the two char stacks are instance state that persists
 * between executeRule calls, so one instance tracks one sequence of field updates.
 */
class TaskCriteria {
    /**
     * Raw condition text; parseConditionString may wrap it in parentheses, and toString and the
     * map-based executeRule then use the wrapped form.
     */
    private var conditonString: String
    /**
     * One link name per comparison, in the same order: parseConditionString gives the i-th name to
     * the i-th comparison, and the list's size is how many checked conditions the per-field
     * executeRule waits for.
     */
    var conditonFieldLinkName: List<String>
        private set
    var setValuesHashMap: HashMap<String, String>
    /**
     * Field name to the conditions on that field, each with its operator code, comparison value
     * and slot index in parsedString; filled only through parseConditionString, so it stays empty
     * after the two-argument constructor.
     */
    private val conditionDictionary: HashMap<String, MutableList<ZCRuleCondition>>
    var isAllRecordTask: Boolean = false

    /**
     * Count of meaningful characters in parsedString; the arrays are sized to the whole condition
     * and padded with zero characters, so evaluation reads only this far.
     */
    private var parsedStringLength: Int = 0
    /**
     * Collects the characters of the comparison currently being read, with spaces outside quotes
     * removed, until a ')' or logical operator flushes it.
     */
    private var expressionString: CharArray
    /**
     * Compiled template: brackets, '!', single '&' and '|', and one slot per comparison that
     * starts as ' ' and is overwritten with '1' or '0' as field values arrive. Example: "(a == 1
     * && b == 2)" compiles to "( & )" with slots at indexes 1 and 3.
     */
    private var parsedString: CharArray
    private val operatorStack: Stack<Char>
    /**
     * Besides '(' markers and values, this also receives a '!' that precedes a group, consumed
     * when that group's ')' is reduced.
     */
    private val operandStack: Stack<Char>

    /**
     * How many conditions currently hold a result; each condition adds one when first evaluated
     * and gives it back if its field later arrives empty, so repeating a field does not count
     * twice. Conditions are counted, not distinct fields.
     */
    private var numberOfFieldsChecked: Int = 0
    /**
     * Set by setFieldValueAndEvaluate when a numeric field arrives empty; nothing in the class
     * resets it.
     */
    private var shouldExecuteOppsTask: Boolean = false
    /**
     * Read only by canExecuteNow; the -1 default, kept by the two-argument constructor, makes it
     * return false.
     */
    private var executeOn: Int = -1

    /**
     * Matches one comparison: group 1 is the field token, group 2 a single space or any one
     * character, group 3 the operator, group 4 an optional space, and group 5 the value, which is
     * a parenthesised or plain double-quoted string with backslash escapes, a number, a boolean,
     * null, not null or a relative-day phrase. Example: b.contains("xy") gives groups b, '.',
     * contains, empty and ("xy").
     */
    private val patternForParseConditionString = "([\\w.]+?)( |.)(is|in|==|!=|<|<=|>|>=|startsWith|endsWith|contains)( |)(\\(\"[^\"\\\\]*(?:\\\\.[^\"\\\\]*)*\"\\)|\"[^\"\\\\]*(?:\\\\.[^\"\\\\]*)*\"|[0-9]*[.][0-9]*|[\\d]+|true|false|null|not null|yesterday|today|tomorrow|last [\\d]+ days|next [\\d]+ days|ago [\\d]+ days)"
    /**
     * Greedy, so group 2 is the text between the first and last double quote: ("xy") gives xy.
     */
    private val patternForGetStringBetweenQuotes = "(\"(.*)\")"

    /**
     * Stores the condition without compiling it, so only the map-based executeRule gives a real
     * result; the per-field executeRule finds no conditions to fill and returns false.
     */
    constructor(condition: String, conditionFieldsLinkName: List<String>) {
        conditonString = ""
        conditonFieldLinkName = mutableListOf()
        setValuesHashMap = hashMapOf()
        conditionDictionary = hashMapOf()

        operatorStack = Stack<Char>()
        operandStack = Stack<Char>()
        expressionString = charArrayOf()
        parsedString = charArrayOf()

        this.conditonString = condition
        this.conditonFieldLinkName = conditionFieldsLinkName
    }

    /**
     * Compiles the condition at once, which the per-field executeRule path relies on; executeOn is
     * kept for canExecuteNow.
     */
    constructor(condition: String, conditionFieldsLinkName: List<String>, executeOn:Int) {
        conditonString = ""
        conditonFieldLinkName = mutableListOf()
        setValuesHashMap = hashMapOf()
        conditionDictionary = hashMapOf()

        operatorStack = Stack<Char>()
        operandStack = Stack<Char>()
        expressionString = charArrayOf()
        parsedString = charArrayOf()

        this.conditonString = condition
        this.conditonFieldLinkName = conditionFieldsLinkName
        this.executeOn = executeOn
        // Runs after both assignments because parsing reads the condition and hands out the link
        // names in order.
        parseConditionString()
    }

    /**
     * Returns the condition text, including outer parentheses if parseConditionString added them.
     */
    override fun toString(): String {
        return this.conditonString
    }

    /**
     * Evaluates the whole raw condition in one pass against values keyed by field token; it
     * neither reads nor changes the compiled template, the counter or the stacks. Any exception
     * during evaluation yields false.
     */
    fun executeRule(conditionFieldsRecordValue:HashMap<String,ZCRecordValue>, dateFormatString:String):Boolean
    {
        return evaluateCondition(conditonString, conditionFieldsRecordValue, dateFormatString)
    }

    /**
     * Each matched comparison is evaluated, and its matched text is replaced
     * with "1" or "0". The remaining brackets, '!', && and || are then evaluated by
     * evaluateSimplifiedExpression.
     */
    private fun evaluateCondition(conditionString: String, conditionFieldsRecordValue:HashMap<String,ZCRecordValue>, dateFormatString: String):Boolean
    {
        // Holds each comparison's outcome inside the loop and then the final answer; stays false
        // if evaluation throws.
        var result : Boolean = false

        var newCondition: String = conditionString
        try {
            val pattern: Pattern = Pattern.compile(patternForParseConditionString)
            val matcher = pattern.matcher(conditionString)
            val conditionBuffer = StringBuffer()

            while (matcher.find()) {
                // Group 1 is the map key, taken whole with any dots: for Name.first_name == "x"
                // the lazy group grows until a space precedes the operator, giving
                // Name.first_name.
                val fieldLinkName: String = matcher.group(1)!!
                val operatorType: String = matcher.group(3)!!
                var valueToCompare: String = matcher.group(5)!!
                // Quoted and parenthesised quoted values are reduced to the text between the
                // outermost quotes; numbers, booleans and keywords stay as matched.
                if (valueToCompare.startsWith("(") || valueToCompare.startsWith("\"")) {
                    val patternForValue = Pattern.compile(patternForGetStringBetweenQuotes)
                    val matcherForValue = patternForValue.matcher(valueToCompare)
                    if (matcherForValue.find()) {
                        valueToCompare = matcherForValue.group(2)!!
                    }
                }

                // "is" gets the same code as "=="; the checks below replace it with 29 or 30 when
                // the raw group 5 text is null or not null.
                var operator: Int = getOperatorFromString(operatorType)
                if (operatorType == "is" && matcher.group(5) == "null") {
                    operator = 29
                } else if (operatorType == "is" && matcher.group(5) == "not null") {
                    operator = 30
                }

                // Built fresh per match with no slot index, since this path never writes into
                // parsedString.
                val ruleCondition: ZCRuleCondition = ZCRuleCondition(valueToCompare, operator)

                // A comparison whose field is absent from the map becomes 0 rather than failing.
                val recordValue:ZCRecordValue? = conditionFieldsRecordValue.get(fieldLinkName)
               if(recordValue != null) {
                   result = searchWithCondition(ruleCondition, recordValue, dateFormatString)
               }
                else
               {
                   result = false
               }

                // appendReplacement copies the text since the previous match and then the digit,
                // so brackets, '!' and the logical operators survive: (a == 1) && !b.contains("x")
                // with a=1 and b="abc" becomes (1) && !0.
                matcher.appendReplacement(conditionBuffer, if(result)"1" else "0" )
            }
            // Adds the text after the last match; with no matches the buffer holds the original
            // condition unchanged.
            matcher.appendTail(conditionBuffer)
            newCondition = conditionBuffer.toString()
            // Characters other than space, 1, 0, brackets, '!', '&' and '|' are skipped there, so
            // leftover unmatched text does not stop the reduction.
            result = evaluateSimplifiedExpression(newCondition)
        }
        catch(exception : Exception )
        {
            // Any exception is logged, and the rule evaluates to false.
            exception.printStackTrace()
            result = false
        }
        return result
    }

    /**
     * Maps operator text to the numeric codes searchWithCondition switches on; anything not listed
     * gives -1, which matches no case in its when blocks.
     */
    private fun getOperatorFromString(operatorType:String):Int
    {
        if(operatorType == "==") {
           return 18
        }
        else if(operatorType == "!=") {
           return 19
        }
        else if(operatorType == "<") {
            return 20
        }
        else if (operatorType == ">") {
            return 21
        }
        else if (operatorType == "<=") {
            return 22
        }
        else if (operatorType == ">=") {
            return 23
        }
        else if (operatorType == "is") {
            return 18
        }
        else if (operatorType == "in") {
            return 72
        }
        else if (operatorType == "contains") {
           return 26
        }
        else if (operatorType == "startsWith") {
            return 24
        }
        else if (operatorType == "endsWith") {
            return 25
        }
        else if (operatorType == "is null") {
            return 29
        }

        return -1
    }

    /**
     * Evaluates the "1"/"0" string left by evaluateCondition. hasPrecedence gives & priority over
     * |, so "1 || 0 && 0" is 1||(0&&0), which is true. A pending '!'
     * negates the operand pushed after it.
     */
    private fun evaluateSimplifiedExpression(expression: String): Boolean
    {
        val characters = expression.toCharArray()

        // Local stacks, so this evaluation is independent of the template state and of earlier
        // calls.
        val operand = Stack<Boolean>()
        val operator = Stack<Char>()

        var index = 0

        while (index < characters.size) {
            if (characters[index] == ' ') {
                index++
                continue
            } else if (characters[index] == '1') {
                operand.push(true)
            } else if (characters[index] == '0') {
                operand.push(false)
            } else if (characters[index] == '(' || characters[index] == '!') {
                operator.push(characters[index])
            } else if (characters[index] == ')') {
                // Reduces everything down to the matching '(' and then discards it; an unmatched
                // ')' makes peek throw on an empty stack, which evaluateCondition turns into
                // false.
                while (operator.peek() != '(') {
                    if (operator.peek() != '!')
                        // Both operators are symmetric, so the order in which the two pops reach
                        // applyOp does not matter.
                        operand.push(applyOp(operator.peek(), operand.pop(), operand.pop()))
                    else
                        operand.push(!operand.pop())
                    operator.pop()
                }
                operator.pop()
            } else if (characters[index] == '&' || characters[index] == '|') {
                // Pending operators above the nearest '(' that bind at least as tightly are applied
                // before this one is pushed.
                while (!operator.empty() && hasPrecedence(characters[index], operator.peek())) {
                    // Example: in "!(1 && 0) || 0" the '|' finds '!' on top, negates the group's
                    // false to true, and only then is pushed; the final 0 leaves the result true.
                    val topOperator = operator.pop()
                    if (topOperator != '!') {
                        operand.push(applyOp(topOperator, operand.pop(), operand.pop()))
                    } else {
                        operand.push(!operand.pop())
                    }
                }
                operator.push(characters[index])
                // skip the second character of "&&" / "||"
                index++
            }
            index++
        }

        // Applies whatever is left once the text ends, top of the stack first.
        while (!operator.empty()) {
            val topOperator = operator.pop()
            if (topOperator != '!') {
                operand.push(applyOp(topOperator, operand.pop(), operand.pop()))
            } else {
                operand.push(!operand.pop())
            }
        }

        // One value remains for well-formed input; an empty expression makes pop throw, and the
        // caller reports false.
        return operand.pop()
    }

    /**
     * Brackets stop a reduction, and a pending | is not reduced before an incoming &.
     */
    private fun hasPrecedence(operator1: Char, operator2: Char): Boolean {
        // operator1 is the incoming operator and operator2 the stack top; true means the top is
        // applied first. A '!' on top is therefore always applied, and an '&' on top is applied
        // before either & or |.
        return (operator2 != '(' && operator2 != ')') && !(operator1 == '&' && operator2 == '|')
    }

    /**
     * Operand order is irrelevant for & and |; any other character yields false.
     */
    private fun applyOp(operator: Char, operand1: Boolean, operand2: Boolean): Boolean{
        when (operator) {
            '&' -> return (operand1 && operand2)
            '|' -> return (operand1 || operand2)
        }
        return false
    }


    /**
     * True when the text after a '.' begins with one of the three call names and its '(' in exact
     * case, telling parseConditionString that the next '(' and ')' are call syntax rather than
     * grouping.
     */
    private fun checkConditionString(substringFrom: String): Boolean {
        if (substringFrom.length >= "contains(".length && substringFrom.substring(0, "contains(".length) == "contains(") {
            return true
        } else if (substringFrom.length >= "startsWith(".length && substringFrom.substring(0, "startsWith(".length) == "startsWith(") {
            return true
        } else if (substringFrom.length >= "endsWith(".length && substringFrom.substring(0, "endsWith(".length) == "endsWith(") {
            return true
        } else {
            return false
        }
    }

    /**
     * Compiles conditonString in one left-to-right pass. Characters of a comparison collect in
     * expressionString; '(' outside strings and calls goes straight to parsedString; a ')' or
     * logical operator first flushes the collected comparison into a slot through
     * parseExpressionString and is then written itself. Needs one link name per comparison, in
     * order; with fewer, List.get throws IndexOutOfBoundsException.
     */
    private fun parseConditionString() {

        if (conditonString.contains("||") || conditonString.contains("&&")) {
            // evaluateExpressionInParseString reduces a group at its ')', so an expression with && or ||
            // needs outer parentheses. Example: "a==1 && b==2" becomes "(a==1 && b==2)" and
            // compiles to "( & )".
            conditonString = "(" + conditonString + ")"
        }

        val conditionStringLength: Int = conditonString.length


        // Both buffers are sized to the condition and zero-filled; the zero characters left in
        // expressionString are stripped again by parseExpressionString.
        parsedString = CharArray(conditonString.length) { _ -> 0.toChar() }
        this.expressionString = CharArray(conditonString.length) { _ -> 0.toChar() }

        // insideString tracks double-quoted text, where spaces, brackets and operators are kept as
        // ordinary characters; isFunction marks an open .contains(, .startsWith( or .endsWith(
        // call.
        var insideString: Boolean = false
        var character: Char = 0.toChar()
        var nextCharacter: Char = 0.toChar()
        var index: Int = 0
        var indexInSimplifiedString: Int = 0
        var indexInExpressionString: Int = 0
        var indexInConditionFieldList: Int = 0
        var isFunction: Boolean = false

        while (index < conditionStringLength) {
            character = conditonString.get(index)
            // Spaces outside quotes are dropped, so "a == 1" is collected as a==1 and "a is not
            // null" as aisnotnull, the forms parseExpressionString tests for.
            if (character == ' ' && insideString == false) {
                index++
                continue
            } else if (character == '(' && isFunction == false && insideString == false) {
                parsedString[indexInSimplifiedString] = character
                indexInSimplifiedString++
                index++
                continue
            }

            // Lookahead for two-character tokens; a zero character stands in past the end of the
            // text.
            if (index + 1 != conditionStringLength) {
                nextCharacter = conditonString.get(index + 1)
            } else {
                nextCharacter = 0.toChar()
            }

            if ((character == ')' || isLogicalOperator(character, nextCharacter)) && insideString == false) {
                // Inside a call the closing ')' belongs to the comparison, so it is collected and
                // the call is closed instead of ending a group.
                if (isFunction == true) {
                    expressionString[indexInExpressionString] = character
                    index = index + 1
                    indexInExpressionString++
                    isFunction = false
                    continue
                }
                // A group holding only one comparison reaches its ')' with its '(' still last in
                // parsedString, because nothing has been flushed yet; the '(' is removed, the ')'
                // dropped, and the comparison keeps collecting. Example: the wrapped condition ((a
                // == 1) && b == 2) compiles to "( & )".
                if(indexInSimplifiedString != 0 && character == ')'){
                    if(parsedString[indexInSimplifiedString-1] == '(' )
                    {
                        val buffer:StringBuilder = StringBuilder()
                        // String(parsedString) includes the zero padding, so the rebuilt array is
                        // one character shorter but keeps the written prefix.
                        buffer.append(String(parsedString))
                        buffer.deleteCharAt(indexInSimplifiedString-1)
                        parsedString = buffer.toString().toCharArray()
                        index++
                        indexInSimplifiedString--
                        continue
                    }
                }
                // Flushes the collected comparison: its slot is the current position, marked with
                // a ' ' placeholder, and the next link name is consumed. A ')' or operator right
                // after another one has nothing to flush.
                if (indexInExpressionString != 0 ) {
                    val expressionToParse: String = String(expressionString)
                    val fieldName = conditonFieldLinkName.get(indexInConditionFieldList)
                    indexInConditionFieldList++
                    parseExpressionString(expressionToParse, fieldName, indexInSimplifiedString)
                    parsedString[indexInSimplifiedString] = ' '
                    indexInSimplifiedString++
                    for (index in 0..indexInExpressionString - 1) {
                        expressionString[index] = 0.toChar()
                    }
                    indexInExpressionString = 0
                }
                parsedString[indexInSimplifiedString] = character
                indexInSimplifiedString++
                if (character == '&' || character == '|') {
                    index++
                }
                index++
                continue
            } else if (character == '.' && (nextCharacter == 'c' || nextCharacter == 's' || nextCharacter == 'e') && insideString == false) {
                if (checkConditionString(substringFrom = conditonString.substring(index + 1))) {
                    isFunction = true
                }
            } else if (character == '\"') {
                insideString = !insideString
            } else if (character == '\\') {
                if (nextCharacter == '\\') {
                    character = '\\'
                } else if (nextCharacter == 't') {
                    character = '\t'
                } else if (nextCharacter == 'n') {
                    character = '\n'
                } else if (nextCharacter == '\"') {
                    character = '\"'
                }
                // the character after a backslash is always consumed
                index++
            }

            expressionString[indexInExpressionString] = character
            indexInExpressionString++
            index++
        }
        // A comparison that ends the text with no ')' after it is flushed only here, and only when
        // there is exactly one link name. Example: "a == 1" compiles to one slot with
        // parsedStringLength 1.
        if(conditonFieldLinkName.size == 1) {
            val expressionToParse: String = String(expressionString)

            val fieldName = conditonFieldLinkName.get(indexInConditionFieldList)

            parseExpressionString(expressionToParse, fieldName, indexInSimplifiedString)
            parsedString[indexInSimplifiedString] = ' '
            indexInSimplifiedString++
        }
        // Everything past this length is padding that evaluation must not read.
        parsedStringLength = indexInSimplifiedString
    }

    /**
     * Turns one collected comparison into a ZCRuleCondition stored under its field name with the
     * given slot. The operator is the first operator character that yields a known code, and the
     * value comes from between quotes or from just after the operator.
     */
    private fun parseExpressionString(expression: String, fieldLinkName: String, parseIndex: Int) {
        // Removes the zero padding of the buffer, along with any other control character.
        val emptyLongStringRegex = "[\\u0000-\\u001f]".toRegex()
        var expressionString: String = expression.replace(emptyLongStringRegex, "")
        val expressionStringLength: Int = expressionString.length


        // Only the part before the first dot is the key, the one setFieldValueAndEvaluate looks up
        // by field.fieldName: "Name.first_name" gives "Name".
        val conditionFieldName = if(fieldLinkName.contains("."))
            fieldLinkName.split(".").dropLastWhile { it.isEmpty() }.toTypedArray()[0]
        else
            fieldLinkName
        // Spaces were removed while collecting, so "a is null" arrives as aisnull; both null cases
        // store an empty value.
        if (expressionString.endsWith("isnull")) {
            updateCondtionDictionaryWithKey(
                conditionFieldName,
                "",
                29,
                parseIndex
            )
        } else if (expressionString.endsWith("isnotnull")) {
            updateCondtionDictionaryWithKey(
                conditionFieldName,
                "",
                30,
                parseIndex
            )
        } else {
            var isTrueCondition: Boolean = true
            // Scans for the first operator character; a '.' that starts no known call gives 0, so
            // a dotted field name is passed over and the scan goes on. Example:
            // Name.first_name=="x" skips the dot, finds '=' with code 18 and takes x as the value.
            for (index in 0..expressionStringLength - 1) {
                val firstCharacterOfOperator = expressionString.get(index)
                if (isOperator(firstCharacterOfOperator)) {
                    val secondCharacterOfOperator = expressionString.get(index + 1)
                    val restOfString = expressionString.substring(index + 1)
                    var indexOFOperatorInConditionList =
                        determineWhichConditionOperatorUsingFirstCharacter(
                            firstCharacterOfOperator,
                            secondCharacterOfOperator,
                            restOfString
                        )
                    if (indexOFOperatorInConditionList != 0) {

                        // Quoted values win: the text between the first and last double quote,
                        // else between single quotes. Otherwise the value starts one character
                        // after < or > and two after any other operator: a<=5 and a>5 both give 5,
                        // a==10 gives 10.
                        var indexOfConditionValue: Int = 0
                        var lastIndexOfConditionValue = expressionString.length
                        if (expressionString.indexOf("\"") != -1) {
                            indexOfConditionValue = expressionString.indexOf("\"") + 1
                            lastIndexOfConditionValue = expressionString.lastIndexOf("\"")
                        } else if (expressionString.indexOf("\'") != -1) {
                            indexOfConditionValue = expressionString.indexOf("\'") + 1
                            lastIndexOfConditionValue = expressionString.lastIndexOf("\'")
                        } else {
                            indexOfConditionValue =
                                if (indexOFOperatorInConditionList == 20 || indexOFOperatorInConditionList == 21) {
                                    index + 1
                                } else {
                                    index + 2
                                }
                            lastIndexOfConditionValue = expressionString.length
                        }

                        var valueToSet =
                            expressionString.substring(indexOfConditionValue, lastIndexOfConditionValue)
                        // The literal zoho.loginuserid becomes the current user's first email
                        // address when getZohoUser returns a user; if it throws ZCException or
                        // returns null, the literal is kept.
                        if (valueToSet == "zoho.loginuserid") {
                            val zohoUser = try { ZOHOCreator.getZohoUser(false) }catch (e:ZCException)
                            {
                                e.printStackTrace()
                                null
                            }
                            if(zohoUser!=null)
                                valueToSet = zohoUser.emailAddresses[0]
                        }

                        updateCondtionDictionaryWithKey(
                            conditionFieldName,
                            valueToSet,
                            indexOFOperatorInConditionList,
                            parseIndex
                        )
                        // Stops at the first operator that gives a code; any operator character
                        // seen, even an unrecognised dot, also rules out the bare-name case below.
                        isTrueCondition = false
                        break
                    }
                    isTrueCondition = false
                }
            }

            // A comparison with no operator character, such as a bare name isActive, is stored as
            // value "true" with code 18, the "==" code.
            if (isTrueCondition == true) {
                updateCondtionDictionaryWithKey(
                    conditionFieldName,
                    "true",
                    18,
                    parseIndex
                )
            }
        }
    }

    /**
     * Appends to the field's list, so several comparisons on one field share a key and are all
     * updated when that field's value arrives.
     */
    private fun updateCondtionDictionaryWithKey(
        conditionKey: String,
        conditionValue: String,
        operatorIndexInConditionList: Int,
        indexInParseString: Int
    ) {
        val condition: ZCRuleCondition =
            ZCRuleCondition(conditionValue, operatorIndexInConditionList)
        condition.indexInParseString = indexInParseString
        var conditionsInConditionKey: MutableList<ZCRuleCondition>? = conditionDictionary.get(conditionKey)
        // mapping field name with condition
        if (conditionsInConditionKey == null)
            conditionsInConditionKey = mutableListOf()
        conditionsInConditionKey.add(condition)
        conditionDictionary.put(conditionKey, conditionsInConditionKey)
    }

    /**
     * '!' counts as negation only when not followed by '=', so != stays inside a comparison; '&'
     * and '|' count only when doubled.
     */
    private fun isLogicalOperator(charLetter: Char, nextCharacter: Char): Boolean {
        if ((charLetter == '!' && nextCharacter != '=') || (charLetter == '&' && nextCharacter == '&') || (charLetter == '|' && nextCharacter == '|')) {
            return true
        } else {
            return false
        }
    }
    /**
     * Characters that can begin an operator inside a collected comparison; '.' is included for the
     * method-style operators.
     */
    private fun isOperator(character: Char): Boolean {
        if (character == '!' || character == '.' || character == '=' || character == '<' || character == '>') return true
        else
            return false
    }

    /**
     * Maps an operator's first character, plus the next one for <= and >=, to a code; for '.',
     * substringFrom is the text after the dot. Returns 0 when nothing fits, which the caller
     * treats as keep scanning.
     */
    private fun determineWhichConditionOperatorUsingFirstCharacter(characterAtFirst: Char, nextCharacter: Char, substringFrom: String): Int {
        if (characterAtFirst == '=') {
            return 18
        } else if (characterAtFirst == '!') {
            return 19
        } else if (characterAtFirst == '<') {
            if (nextCharacter == '=') {
                return 22
            } else {
                return 20
            }
        } else if (characterAtFirst == '>') {
            if (nextCharacter == '=') {
                return 23
            } else {
                return 21
            }
        } else if (characterAtFirst == '.') {
            when (nextCharacter) {
                'c', 'C' -> {
                    if (substringFrom.length >= "contains(".length && substringFrom.substring(0, "contains(".length) == "contains(") {
                        return 26
                    }
                }

                's', 'S' -> {
                    if (substringFrom.length >= "startsWith(".length && substringFrom.substring(0, "startsWith(".length) == "startsWith(") {
                        return 24
                    }
                }
                'e', 'E' -> {
                    if (substringFrom.length >= "endsWith(".length && substringFrom.substring(0, "endsWith(".length) == "endsWith(") {
                        return 25
                    }
                }
            }
        }
        return 0
    }

    /**
     * Per-field path: updates the slots of every condition on this value's field, then evaluates
     * the template once the count of checked conditions reaches the number of link names. Example
     * with "(a == 1 && b == 2)" and names [a, b]: the a call counts 1 and returns false; the b
     * call counts 2 and evaluates "(1&1)" to true. A null format means each field's own format is
     * used.
     */
    fun executeRule(recordValue: ZCRecordValue, dateFormatString: String?):Boolean?
    {
        setFieldValueAndEvaluate(recordValue,dateFormatString?:"")
        if(numberOfFieldsChecked >=conditonFieldLinkName.size)
        {
            // An exception while reducing the template is printed and the result is false;
            // exceptions from setFieldValueAndEvaluate are not caught here.
            try {
                return evaluateExpressionInParseString()
            }
            catch (exception : Exception)
            {
                exception.printStackTrace()
            }
        }
        else if (shouldExecuteOppsTask)
        {
            return false
        }
        return false
    }

    /**
     * Looks up conditions by field.fieldName, which must equal the key parseExpressionString
     * derived from the link name; a field with no conditions changes nothing.
     */
    private fun setFieldValueAndEvaluate(value : ZCRecordValue, dateFormatString: String) {
        val field = value.field

        val conditionsInConditionKey =  conditionDictionary[field.fieldName]

        if(conditionsInConditionKey != null) {
            for (index in 0..conditionsInConditionKey.size - 1) {

                val condition = conditionsInConditionKey.get(index)
                // An empty numeric value withdraws the condition's result from the count, so
                // evaluation waits until the field has a value again; its slot keeps its previous
                // character.
                if (!isHasValidValue(value)) {
                    if (condition.isChecked) {
                        numberOfFieldsChecked--
                        condition.isChecked = false
                    }

                    shouldExecuteOppsTask = true
                    continue
                }
                // condition.result keeps the outcome and the slot gets '1' or '0'.
                condition.result = searchWithCondition(condition, value, dateFormatString)
                parsedString[condition.indexInParseString] =
                    (if (condition.result) 1 else 0).toString()[0]

                if (condition.isChecked == false) {
                    condition.isChecked = true
                    numberOfFieldsChecked++
                }

            }
        }
    }

    /**
     * Compares one record value with one condition, choosing the comparison by field type:
     * numeric, decision checkbox, date or time, and everything else as text or choices. Hidden or
     * disabled fields give false in the first three branches and are compared as empty in the
     * last.
     */
    private fun searchWithCondition(condition: ZCRuleCondition, value: ZCRecordValue, dateFormatString: String): Boolean {

        val field = value.field

        // A null condition value is compared as the empty string.
        val conditionValue: String = condition.value?:""
        // Because && binds tighter than ||, FORMULA fields qualify here only with codes 20 to 23.
        // For these fields a value of null or not null, in any case, turns the condition into code
        // 29 or 30, and the change stays on the condition for later calls.
        if(ZCFieldType.isNumberField(field.type)
            || field.type == ZCFieldType.AUTO_NUMBER
            || field.type == ZCFieldType.FORMULA && (condition.operator == 21
                    || condition.operator == 23
                    || condition.operator == 22
                    ||condition.operator == 20 )) {
            if(conditionValue.equals("null", true))
            {
                condition.operator = 29
            }
            else if(conditionValue.equals("not null", true))
            {
                condition.operator = 30
            }
        }
        // Numeric comparison needs a non-empty value, so code 29 can only give false here; an
        // empty numeric value falls through to the last branch, where it is compared as "".
        if (!ZCFieldType.isChoiceField(field.type)
            && !ZCFieldType.isCompositeField(field.type)
            && value.value != ""
            && (ZCFieldType.isNumberField(field.type)
                    || field.type == ZCFieldType.AUTO_NUMBER
                    || field.type == ZCFieldType.FORMULA && (condition.operator == 21
                    || condition.operator == 23
                    || condition.operator == 22
                    ||condition.operator == 20 ))
        ) {
            if (field.isHidden || field.isDisabled)
                return false
            // Both sides are parsed as Double, so 10 == 10.0 holds and 10 with code 21 against 9.5
            // gives true; a non-numeric condition value throws NumberFormatException to the
            // caller.
            when (condition.operator) {
                18 ->
                    return value.value.toDouble() == conditionValue.toDouble()

                19 ->
                    return value.value.toDouble() != conditionValue.toDouble()

                20 ->
                    return value.value.toDouble() < conditionValue.toDouble()

                21 ->
                    return value.value.toDouble() > conditionValue.toDouble()

                22 ->
                    return value.value.toDouble() <= conditionValue.toDouble()

                23 ->
                    return value.value.toDouble() >= conditionValue.toDouble()
                29 ->
                    return value.value.length == 0
                30 ->
                    return value.value.length > 0

                else ->
                    return false
            }
        } else if (field.type == ZCFieldType.DECISION_CHECK_BOX)
        {
            if (field.isHidden || field.isDisabled)
                return false
            // Any condition value containing "true" compares as true, anything else as false; the
            // field value is matched ignoring case, and only code 18 is handled.
            var conditionValueString: String = "true"
            if (conditionValue.contains("true")== false)
                conditionValueString = "false"
            when (condition.operator) {
                18 ->
                    return value.value.equals(conditionValueString, true)
                else ->
                    return false
            }
        }
        else if (field.type == ZCFieldType.DATE || field.type == ZCFieldType.DATE_TIME || field.type == ZCFieldType.TIME)
        {
            if (field.isHidden || field.isDisabled)
                return false
            // An explicit format wins; otherwise TIME uses the field's time format, DATE_TIME the
            // form's date format plus a space and the time format, and other date fields the
            // form's date format, which requires baseForm.
            val fieldDateFormatString = if(dateFormatString.isEmpty())
                if (field.type == ZCFieldType.TIME) field.timeFormat
                else if (field.type == ZCFieldType.DATE_TIME) field.baseForm!!.dateFormat + " " + field.timeFormat
                else field.baseForm!!.dateFormat
            else
                dateFormatString

            val dateFormat = SimpleDateFormat(fieldDateFormatString)
            // Now is formatted and parsed back, which truncates it to the format's precision: with
            // a date-only format it becomes midnight today.
            val currentDate = dateFormat.format(Date())

            // Null checks are decided before any parsing, so an empty value can still satisfy
            // them.
            if (condition.operator == 29 || condition.operator == 30) {
                return if (condition.operator == 29) value.value.length == 0 else value.value.length != 0
            }

            // Parse failures leave null; an unparsable field value then makes date!! throw
            // NullPointerException, and the codes that use conditionDate!! do the same for an
            // unparsable condition value. The exception propagates out of this method.
            var date : Date? = null
            try{date = dateFormat.parse(value.value)} catch (e : ParseException) {}

            var conditionDate : Date? = null
            try{conditionDate = dateFormat.parse(conditionValue) } catch (e : ParseException) {}

            var currDate : Date? = null
            try{ currDate = dateFormat.parse(currentDate)} catch (e : ParseException) {}

            val today = GregorianCalendar()
            val valueAsCalendar = GregorianCalendar()

            valueAsCalendar.time = currDate!!

            // valueAsCalendar ends up on the field's date, which the year and month differences
            // read.
            valueAsCalendar.time = date!!

            // dayDifference is the absolute number of whole days between the field date and now,
            // truncated, so it is never negative and does not tell past from future;
            // weekDifference is that divided by 7.
            val dayDifference = Math.abs(getDateDiff(date, currDate, TimeUnit.DAYS)).toInt()
            val weekDifference = Math.abs(getDateDiff(date, currDate, TimeUnit.DAYS)).toInt() / 7
            // Year and month differences are signed, field minus current, with a fresh
            // GregorianCalendar for now. Example: field in month index 1 and now in month index 11
            // of the previous year gives yearDifference 1 and monthDifference 12 + 1 - 11 = 2.
            val yearDifference = valueAsCalendar.get(Calendar.YEAR) - today.get(Calendar.YEAR)
            val monthDifference = yearDifference * 12 + valueAsCalendar.get(Calendar.MONTH) - today.get(Calendar.MONTH)

            var isFieldValueSet = false

            when (condition.operator) {
                18 -> {
                    // Codes 18 to 21 compare exact instants at the format's precision.
                    return date.compareTo(conditionDate!!) == 0
                }

                19 -> {
                    return date.compareTo(conditionDate!!) != 0
                }
                20 ->{
                    return date.compareTo(conditionDate!!) < 0
                }

                21 ->{
                    return date.compareTo(conditionDate!!) > 0
                }

                29 -> {
                    return value.value.length== 0
                }
                30 ->{
                    return value.value.length != 0
                }

                31 -> {
                    return dayDifference == 1
                }

                32 -> {
                    return dayDifference == 0
                }

                33 -> {
                    return dayDifference == 1
                }

                34 -> {
                    return 7 >= dayDifference && dayDifference > 0
                }

                35 -> {
                    return 30 >= dayDifference && dayDifference > 0
                }
                36 -> {
                    return 60 >= dayDifference && dayDifference > 0
                }
                37 -> {
                    return 90 >= dayDifference && dayDifference > 0
                }
                38 -> {
                    return 120 >= dayDifference && dayDifference > 0
                }
                39 -> {
                    return 7 <= dayDifference && dayDifference < 0
                }
                40 -> {
                    return 30 <= dayDifference && dayDifference < 0
                }
                41 -> {
                    return 60 <= dayDifference && dayDifference < 0
                }

                42 -> {
                    return 90 <= dayDifference && dayDifference < 0
                }

                43 -> {
                    return 120 <= dayDifference && dayDifference < 0
                }

                44 -> {
                    return monthDifference == 1
                }

                45 -> {
                    return monthDifference == 0
                }

                46 -> {
                    return monthDifference == 1
                }
                47 -> {
                    return monthDifference == 1 || monthDifference == 0
                }
                48 -> {
                    return monthDifference == 1 || monthDifference == 0
                }

                51 -> {
                    return yearDifference == 1
                }
                52 -> {
                    return yearDifference == 0
                }
                53 -> {
                    return yearDifference == 1
                }
                54 -> {
                    return 2 >= yearDifference && dayDifference > 0
                }
                55 -> {
                    return 2 >= yearDifference && dayDifference < 0
                }
                56 -> {
                    return yearDifference == 1 || yearDifference == 0
                }
                57 -> {
                    return yearDifference == 1 || yearDifference == 0
                }
                59 -> {
                    return weekDifference == 0
                }

                60 -> {
                    return weekDifference == 1
                }

                61 -> {
                    return weekDifference == 1
                }
                62 -> {
                    return weekDifference == 1 || weekDifference == 0
                }
                63 -> {
                    return weekDifference == 1 || weekDifference == 0
                }
                64 -> {
                    // These codes parse the condition value as an Int: with "10", a field date 3
                    // days from now in either direction gives 10 >= 3 && 3 > 0, true, while today
                    // itself gives false.
                    return conditionValue.toInt() >= dayDifference && dayDifference > 0
                }

                65 -> {
                    return conditionValue.toInt() <= dayDifference && dayDifference < 0
                }

                68 -> {
                    return conditionValue.toInt() >= monthDifference && dayDifference > 0
                }

                69 -> {
                    return conditionValue.toInt() <= monthDifference && dayDifference < 0
                }

                70 -> {
                    return conditionValue.toInt() >= yearDifference && dayDifference > 0
                }
                71 -> {
                    return conditionValue.toInt() <= yearDifference && dayDifference < 0
                }
                73 -> {
                    return conditionValue.toInt() >= weekDifference && dayDifference > 0
                }
                74 -> {
                    return conditionValue.toInt() <= weekDifference && dayDifference < 0
                }
                75 -> {
                    return conditionValue.toInt() >= monthDifference && dayDifference > 0
                }
                77 -> {
                    return conditionValue.toInt() <= monthDifference && dayDifference < 0
                }

                else -> {
                    // Codes without a case here give false.
                    return isFieldValueSet
                }
            }
        }
        else
        {
            // result serves the multi-choice loops; fieldValueAsString is the single value
            // compared below, or null for multi-choice fields, whose selections go into
            // listOfMultiChoiceValues.
            var result: Boolean = false
            val listOfMultiChoiceValues: MutableList<String> = mutableListOf()
            val fieldValueAsString: String? = when {
                ZCFieldType.isChoiceField(field.type) -> {
                    // A hidden or disabled choice field is treated as having nothing selected.
                    if (field.isHidden || field.isDisabled) {
                        result = false
                        listOfMultiChoiceValues.clear()
                        ""
                    } else if (!ZCFieldType.isMultiChoiceField(field.type)) {
                        // Single choice: the selected key, HTML-decoded for lookup fields; no
                        // selection gives "".
                        value.choiceValue?.key?.let {
                            if (field.isLookup) {
                                Html.fromHtml(it).toString()
                            } else {
                                it
                            }
                        } ?: ""
                    } else {
                        value.choiceValues.forEach { choice ->
                            if (field.isLookup) {
                                listOfMultiChoiceValues.add(Html.fromHtml(choice.key).toString())
                            } else {
                                listOfMultiChoiceValues.add(choice.key)
                            }
                        }
                        null
                    }
                }

                // Other hidden or disabled fields compare as empty, so code 29 holds for them.
                field.isHidden || field.isDisabled -> ""

                field.type == ZCFieldType.NAME -> {
                    when {
                        // The sub-field is chosen by comparing fieldRule's
                        // conditionFieldsSubFieldLinkName with each label name; no match gives
                        // null, and the !! in the single-value cases below then throws.
                        field.fieldRule!!.conditionFieldsSubFieldLinkName == field.prefixLabelName -> value.prefixValue
                        field.fieldRule!!.conditionFieldsSubFieldLinkName == field.firstNameLabelName -> value.firstNameValue
                        field.fieldRule!!.conditionFieldsSubFieldLinkName == field.lastNameLabelName -> value.lastNameValue
                        field.fieldRule!!.conditionFieldsSubFieldLinkName == field.suffixLabelName -> value.suffixValue
                        else -> null
                    }
                }

                field.type == ZCFieldType.ADDRESS -> {
                    when {
                        // Same selection as for NAME, over the six address parts.
                        field.fieldRule!!.conditionFieldsSubFieldLinkName == field.addressLine1LabelName -> value.addressLine1Value
                        field.fieldRule!!.conditionFieldsSubFieldLinkName == field.addressLine2LabelName -> value.addressLine2Value
                        field.fieldRule!!.conditionFieldsSubFieldLinkName == field.districtCityLabelName -> value.districtCityValue
                        field.fieldRule!!.conditionFieldsSubFieldLinkName == field.stateProvinceLabelName -> value.stateProvinceValue
                        field.fieldRule!!.conditionFieldsSubFieldLinkName == field.postalCodeLabelName -> value.postalCodeValue
                        field.fieldRule!!.conditionFieldsSubFieldLinkName == field.countryLabelName -> value.countryValue
                        else -> null
                    }
                }

                else -> value.value
            }

            // For single choice fields a condition value of -Select- is compared as "", so with
            // nothing selected, == -Select- holds.
            val conditionStringValue: String =
                if( !ZCFieldType.isSingleChoiceField(field.type) || conditionValue != "-Select-") conditionValue
                else ""
            if (ZCFieldType.isMultiChoiceField(field.type)) {
                when (condition.operator) {
                    // True only if every selected choice equals the value ignoring case; an empty
                    // selection leaves result false. Example: [A] == a is true, [A, B] == A is
                    // false.
                    18 -> {
                        for (choiceValue in listOfMultiChoiceValues) {
                            result = choiceValue.equals(conditionStringValue, true)
                            if (!result) {
                                break
                            }
                        }
                    }

                    // True only if no selected choice equals the value; an empty selection gives
                    // false.
                    19 -> {
                        for (choiceValue in listOfMultiChoiceValues) {
                            result = !choiceValue.equals(conditionStringValue, true)
                            if (!result) {
                                break
                            }
                        }
                    }

                    29 -> {
                        return listOfMultiChoiceValues.size == 0
                    }

                    30 -> {
                        result = listOfMultiChoiceValues.size > 0
                        return result
                    }

                    // Codes 26, 24 and 25 hold if any selected choice matches; contains ignores
                    // case, while startsWith and endsWith here are case-sensitive.
                    26 -> {
                        for (choiceValue in listOfMultiChoiceValues) {
                            result = choiceValue.toLowerCase().contains(
                                conditionStringValue.toLowerCase()
                            )
                            if (result) {
                                break
                            }
                        }
                    }

                    24 -> {
                        for (choiceValue in listOfMultiChoiceValues) {
                            result = choiceValue.startsWith(
                                conditionStringValue
                            )
                            if (result) {
                                break
                            }
                        }
                    }

                    25 -> {
                        for (choiceValue in listOfMultiChoiceValues) {
                            result = choiceValue.endsWith(
                                conditionStringValue
                            )
                            if (result) {
                                break
                            }
                        }
                    }

                    // True if at least one selected choice lacks the value, ignoring case.
                    27 -> {
                        for (choiceValue in listOfMultiChoiceValues) {
                            result = !choiceValue.toLowerCase().contains(conditionStringValue.toLowerCase())
                            if (result) {
                                break
                            }
                        }
                    }
                }
                // A code with no case above leaves result false.
                return result
            } else {

                // Single-value comparisons ignore case throughout; codes with no case fall through
                // to false.
                when (condition.operator) {
                    18 -> {
                        return fieldValueAsString!!.equals(conditionStringValue, true)
                    }

                    19 -> {
                        return !fieldValueAsString!!.equals(conditionStringValue, true)
                    }

                    29 -> {
                          return (fieldValueAsString!!.length == 0)
                    }

                    30 -> {
                        return (fieldValueAsString!!.length != 0)
                    }

                    26 -> {
                        return fieldValueAsString!!.toLowerCase().contains(conditionStringValue.toLowerCase())
                    }

                    27 -> {
                        return !(fieldValueAsString!!.toLowerCase().contains(conditionStringValue.toLowerCase()))
                    }

                    24 -> {
                        return fieldValueAsString!!.toLowerCase().startsWith(conditionStringValue.toLowerCase())
                    }

                    25 -> {
                        return fieldValueAsString!!.toLowerCase().endsWith(conditionStringValue.toLowerCase())
                    }
                }
            }

        }
        return false
    }
    /**
     * Evaluates the template left to right with two char stacks: '(' and the '1'/'0' slots go on
     * operandStack, '&' and '|' on operatorStack. A group is reduced when its ')' is read, so the
     * whole expression must be enclosed in parentheses, which parseConditionString ensures
     * whenever && or || is present. && binds tighter than ||: the '&'s already read in a group
     * are reduced before a '|' joins it.
     */
    private fun evaluateExpressionInParseString():Boolean
    {
        // Reads only the first parsedStringLength characters; slots still holding ' ' are pushed
        // as they are and count as false wherever a '1' is tested.
        var result: Boolean = false
        var indexNumber = 0
        while (indexNumber < parsedStringLength) {
            val character: Char = parsedString[indexNumber]

            if (character == '(') {
                operandStack.push(character)
            } else if (character == ')') {
                // Reduces the group to one value and removes its '('; a '!' pushed just before
                // that '(' then negates it. Example: "!(1&0)" reduces to '0' and the '!' turns it
                // into '1'.
                popUptoOpenBracesWithOperand(operandStack, operatorStack)
                val groupValue = operandStack.pop()
                if (!operandStack.empty() && operandStack.peek() == '!') {
                    operandStack.pop()
                    operandStack.push(if (groupValue == '1') '0' else '1')
                } else {
                    operandStack.push(groupValue)
                }
            } else if (character == '&' || character == '|' || character == '!') {
                // Negation of a slot is resolved at once: '1' becomes '0', and anything else
                // becomes '1'. Negation of a group is kept and applied when the group closes.
                if (character == '!' && parsedString[indexNumber + 1] == '(') {
                    operandStack.push(character)
                } else if (character == '!') {
                    // negate the operand that follows
                    indexNumber++
                    if (parsedString[indexNumber] == '1')
                        operandStack.push('0')
                    else
                        operandStack.push('1')
                } else {
                    // A '|' first reduces pending '&'s, but only those whose left operand is in
                    // the current group: in "(1&(1|0))" the '|' sees '(' below its left 1 and
                    // leaves the outer '&' for later.
                    while (character == '|' && !operatorStack.empty() && operatorStack.peek() == '&'
                        && operandStack[operandStack.size - 2] != '(') {
                        operatorStack.pop()
                        val rightOperand = operandStack.pop()
                        operandStack.push(if (operandStack.pop() == '1' && rightOperand == '1') '1' else '0')
                    }
                    operatorStack.push(character)
                }
            } else {
                // Slots, whether '1', '0' or an unfilled ' ', go onto operandStack as operands.
                operandStack.push(character)
            }
            indexNumber++
        }

        // The last remaining value is the answer; with an empty template pop throws, and
        // executeRule reports false.
        if(operandStack.pop() == '1'){
            result = true
        }
        return result
    }

    /**
     * Reduces the innermost open group from the top down: pops two operands, combines them with
     * the top operator, and repeats until the group's '(' is reached and removed. Example:
     * "(1|0&0)" reaches ')' with 1, 0, 0 and operators | and &; 0&0 gives 0, then 1|0 gives 1.
     */
    private fun popUptoOpenBracesWithOperand(operandStack: Stack<Char>, operatorStack: Stack<Char>) {
        val operand: Boolean
        val operand1: Boolean
        var result: Boolean = false
        var char1 = operandStack.pop()
        var char2 = operandStack.pop()
        // One operand in the group: it is put back, and the popped '(' is not restored.
        if (char2 == '(') {
            operandStack.push(char1)
            return
        }
        // Any character other than '1' counts as false.
        operand1 = if (char2 == '1') true else { false }
        operand = if (char1 == '1') true else { false }

        when (operatorStack.pop()) {
            '|' -> {
                result = (operand || operand1)
            }
            '&' -> {
                result = (operand && operand1)
            }
        }

        val topChar = operandStack.peek()
        if (topChar == '(') {
            operandStack.pop()
            if (result == false) operandStack.push('0')
            else operandStack.push('1')
        } else {
            if (result == false) operandStack.push('0')
            else operandStack.push('1')
            popUptoOpenBracesWithOperand(operandStack, operatorStack)
        }
    }

    /**
     * False only for an empty value on a NUMBER, AUTO_NUMBER, PERCENTAGE, CURRENCY or DECIMAL
     * field; && binds tighter than ||, so choice and composite fields, and an empty value of any
     * other type, count as valid.
     */
    private fun isHasValidValue(value: ZCRecordValue): Boolean {

        if (ZCFieldType.isChoiceField(value.field.type)
            || ZCFieldType.isCompositeField(value.field.type)
            || value.value != ""
            || value.field.type != ZCFieldType.NUMBER
            && value.field.type != ZCFieldType.AUTO_NUMBER
            && value.field.type != ZCFieldType.PERCENTAGE
            && value.field.type != ZCFieldType.CURRENCY
            && value.field.type != ZCFieldType.DECIMAL
        ) {
            return true
        }
        return false
   }
    /**
     * Milliseconds from fromDate to toDate, converted with truncation toward zero and positive
     * when toDate is later: 36 hours gives 1 day, minus 36 hours gives -1.
     */
    private fun getDateDiff(fromDate: Date, toDate: Date, timeUnit: TimeUnit): Long {
        return timeUnit.convert(toDate.time - fromDate.time, TimeUnit.MILLISECONDS)
    }
   /**
    * Compares executeOn with the loaded form's formType: 1 allows types 1, 2 and 5, 2 allows type
    * 3, 3 allows all four, and any other value, including the -1 default, allows none.
    */
   fun canExecuteNow(loadedForm: ZCForm): Boolean
   {
      return  when (executeOn) {
            1 -> {
                loadedForm.formType == 1
                        || loadedForm.formType == 2
                        || loadedForm.formType == 5
            }
            2 -> {
                loadedForm.formType == 3
            }
            3 -> {
                loadedForm.formType == 1
                        || loadedForm.formType == 2
                        || loadedForm.formType == 5
                        || loadedForm.formType == 3
            }
            else -> {
                false
            }
       }
   }

    fun setOpenUrlValue(openUrlValue: String) {
        // accepted but not kept by this criteria
    }

    fun setSuccessMessageValue(successMessageValue: String) {
        // accepted but not kept by this criteria
    }
}
