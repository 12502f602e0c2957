/*
 * Strips conditions that depend on bind parameters from a SQL WHERE clause, so the rest can run
 * without values. removeParameterizedStatementsFromWhereClause first rewrites each :{...} template
 * into an ordinary named bind. It then hands the text to cleanWhereClauseString with a predicate
 * that matches binds. That method normalises a leading AND or WHERE, parses the condition with
 * JSqlParser and gives the tree to cleanExpression, which tests each node against the predicate
 * and dispatches by node type to a helper. Helpers recurse back into cleanExpression, write
 * surviving children back into the same nodes and return null to drop a node; a null climbs until
 * an AND or OR discards only its own side.
 */
package jaltenix.css.oracle.ebs.applicationSpecific;

import jaltenix.ff.common.core.utils.FlexCommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.sf.jsqlparser.expression.BinaryExpression;
import net.sf.jsqlparser.expression.CaseExpression;
import net.sf.jsqlparser.expression.CastExpression;
import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.JdbcNamedParameter;
import net.sf.jsqlparser.expression.JdbcParameter;
import net.sf.jsqlparser.expression.NotExpression;
import net.sf.jsqlparser.expression.WhenClause;
import net.sf.jsqlparser.expression.operators.conditional.AndExpression;
import net.sf.jsqlparser.expression.operators.conditional.OrExpression;
import net.sf.jsqlparser.expression.operators.relational.Between;
import net.sf.jsqlparser.expression.operators.relational.ExcludesExpression;
import net.sf.jsqlparser.expression.operators.relational.ExistsExpression;
import net.sf.jsqlparser.expression.operators.relational.ExpressionList;
import net.sf.jsqlparser.expression.operators.relational.InExpression;
import net.sf.jsqlparser.expression.operators.relational.IncludesExpression;
import net.sf.jsqlparser.expression.operators.relational.IsBooleanExpression;
import net.sf.jsqlparser.expression.operators.relational.IsNullExpression;
import net.sf.jsqlparser.expression.operators.relational.ParenthesedExpressionList;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.ParenthesedStatement;
import net.sf.jsqlparser.statement.select.ParenthesedSelect;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectItem;

/**
 * Has only static methods and keeps no state; each tree it edits is parsed inside
 * cleanWhereClauseString, so the in-place edits never reach objects the caller holds.
 */
public class WhereClauseParsingUtil
{
    /**
     * Removes both named binds such as :source and positional ? binds, not only templates, and
     * returns "where 1 = 1" when nothing survives or when pWhere is null or empty.
     */
    public static String removeParameterizedStatementsFromWhereClause(String pWhere)
    {
        String where = pWhere;

        // Each "::" is first reduced to ":", so a doubled colon before a template still forms a
        // bind. Each :{...} with a non-empty body then becomes :CSS_INVALID_TEMPLATE_PARAM, which
        // the parser reads as a named bind and isParamExpression drops; e.g. "a = 1 and b = :{cc}"
        // ends as "where a = 1".
        if (FlexCommonUtils.isNotEmpty(where))
        {
            // remove all parameterized templates
            where = where.replace("::", ":");
            where = where.replaceAll(":\\{[^}]+}", ":CSS_INVALID_TEMPLATE_PARAM");
        }

        // Also reached for null or empty input, where cleanWhereClauseString answers with the
        // neutral condition.
        return cleanWhereClauseString(where, WhereClauseParsingUtil::isParamExpression);
    }

    /**
     * pRemoveExpressionFunction is asked about every visited node, not only leaves, so a predicate
     * that matches a column, a function call or a subquery removes that node and everything under
     * it. The result always starts with "where", or the method throws.
     */
    public static String cleanWhereClauseString(String pWhere, Function<Expression, Boolean> pRemoveExpressionFunction)
    {
        if (FlexCommonUtils.isEmpty(pWhere))
        {
            // Empty where
            return "where 1 = 1";
        }

        try
        {
            String expressionString = pWhere;

            // Checking bind is somehow needed
            // In some case it can happen that we have
            // and <temp>='XXX' and <dt> = to_date(:{dt}) and <num> = :{zz}
            if (expressionString.toLowerCase().trim().matches("(?s)and\\b.*"))
            {
                // The check runs on the lowercased text, so "AND" also matches; a bare leading AND
                // would not parse, so a true term goes in front: " AND a = 1" becomes "1 = 1  AND
                // a = 1", and under isParamExpression the literal comparison 1 = 1 survives
                // cleaning.
                expressionString = String.format("1 = 1 %s", expressionString);
            }
            else if (expressionString.toLowerCase().trim().matches("(?s)where\\b.*"))
            {
                // The keyword must end where a word ends, so a column such as where_used is no
                // keyword. The cut is made on the trimmed string, the same one the check looked at.
                expressionString = expressionString.trim().substring(5).trim(); // 5 = len('where')
            }

            // parseCondExpression accepts a bare condition only, which is why the keyword handling
            // above must come first; a syntax error here ends in the RuntimeException below.
            Expression whereExpression = CCJSqlParserUtil.parseCondExpression(expressionString);

            Expression cleanedWhere = cleanExpression(whereExpression, pRemoveExpressionFunction);

            // Every term was dropped, e.g. a clause that is just "b = :x", so the neutral
            // condition stands in for it.
            if (cleanedWhere == null)
            {
                // Empty where
                return "where 1 = 1";
            }

            // The text is regenerated from the tree by its toString, so spacing and keyword case
            // may differ from the input.
            return String.format("where %s", cleanedWhere);
        }
        catch (Exception e)
        {
            // Any failure, parse or otherwise, is rethrown unchecked with the original as its
            // cause.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the same node, possibly with children replaced, to keep it, or null to drop it. The
     * predicate is checked before the type dispatch, so a matching node is dropped without looking
     * at its children.
     */
    @Nullable
    private static Expression cleanExpression(Expression expr, Function<Expression, Boolean> pRemoveExpressionFunction)
    {
        if (expr == null || pRemoveExpressionFunction.apply(expr))
        {
            // Let's drop everything
            return null;
        }

        // A parenthesised group such as "(a = 1 or b = :x)" is cleaned item by item and dropped
        // only when no item is left.
        if (expr instanceof ParenthesedExpressionList pel)
        {
            return cleanParenthesedExpressionList(pRemoveExpressionFunction, pel);
        }

        if (expr instanceof ParenthesedStatement ps)
        {
            // The subquery is cleaned in place; one whose select items are all pruned is dropped.
            return cleanParenthesedStatement(pRemoveExpressionFunction, ps) == null ? null : expr;
        }

        if (expr instanceof Between betweenExpr)
        {
            return cleanBetweenExpression(pRemoveExpressionFunction, betweenExpr);
        }
        else if (expr instanceof InExpression inExpr)
        {
            return cleanInExpression(pRemoveExpressionFunction, inExpr);
        }
        else if (expr instanceof net.sf.jsqlparser.expression.Function func)
        {
            return cleanFunctionExpression(func, pRemoveExpressionFunction);
        }
        else if (expr instanceof IsNullExpression nullExpr)
        {
            return cleanNullExpression(nullExpr, pRemoveExpressionFunction);
        }
        else if (expr instanceof IsBooleanExpression booleanExpr)
        {
            return cleanBooleanExpression(booleanExpr, pRemoveExpressionFunction);
        }
        else if (expr instanceof ExistsExpression existsExpr)
        {
            return cleanExistsExpression(existsExpr, pRemoveExpressionFunction);
        }
        else if (expr instanceof IncludesExpression includesExpr)
        {
            return cleanIncludesExpression(includesExpr, pRemoveExpressionFunction);
        }
        else if (expr instanceof ExcludesExpression excludesExpr)
        {
            return cleanExcludesExpression(excludesExpr, pRemoveExpressionFunction);
        }
        else if (expr instanceof NotExpression notExpr)
        {
            return cleanNotExpression(notExpr, pRemoveExpressionFunction);
        }
        else if (expr instanceof CastExpression castExpr)
        {
            return cleanCastExpression(castExpr, pRemoveExpressionFunction);
        }
        else if (expr instanceof CaseExpression caseExpr)
        {
            return cleanCaseExpression(caseExpr, pRemoveExpressionFunction);
        }
        else if (expr instanceof BinaryExpression binaryExpr)
        {
            // Checking sub expr. if boogy, skipping
            return cleanBinaryExpression(pRemoveExpressionFunction, binaryExpr);
        }

        // Nodes of an unlisted type, such as columns and literals, are kept unchanged and their
        // inner parts are not visited.
        return expr;
    }

    /**
     * Handles "x IS [NOT] TRUE/FALSE": the test is dropped along with its operand; otherwise the
     * cleaned operand is written back into the same node.
     */
    private static Expression cleanBooleanExpression(IsBooleanExpression booleanExpr, Function<Expression, Boolean> pRemoveExpressionFunction)
    {
        Expression left = cleanExpression(booleanExpr.getLeftExpression(), pRemoveExpressionFunction);

        if (left == null)
        {
            // Nothing to do here
            return null;
        }

        // Setting it back
        booleanExpr.setLeftExpression(left);

        return booleanExpr;
    }

    /**
     * NOT has no meaning without its operand, so NOT (b = :x) is dropped as a whole rather than
     * left as an empty negation.
     */
    private static Expression cleanNotExpression(NotExpression pNotExpr, Function<Expression, Boolean> pRemoveExpressionFunction)
    {
        Expression inner = cleanExpression(pNotExpr.getExpression(), pRemoveExpressionFunction);

        if (inner == null)
        {
            // Nothing to do here
            return null;
        }

        // Setting it back
        pNotExpr.setExpression(inner);

        return pNotExpr;
    }

    /**
     * CAST(:x AS DATE) is dropped as a whole, while CAST(col AS DATE) is kept with its cleaned
     * operand.
     */
    private static Expression cleanCastExpression(CastExpression pCastExpr, Function<Expression, Boolean> pRemoveExpressionFunction)
    {
        Expression left = cleanExpression(pCastExpr.getLeftExpression(), pRemoveExpressionFunction);

        if (left == null)
        {
            // Nothing to do here
            return null;
        }

        // Setting it back
        pCastExpr.setLeftExpression(left);

        return pCastExpr;
    }

    /**
     * Like a function, a CASE is dropped as a whole if any of its parts would be dropped; the
     * cleaned parts are set back.
     */
    private static Expression cleanCaseExpression(CaseExpression pCaseExpr, Function<Expression, Boolean> pRemoveExpressionFunction)
    {
        // Only a simple CASE has a switch operand; a searched CASE leaves it null and skips this
        // step.
        if (pCaseExpr.getSwitchExpression() != null)
        {
            Expression switchExpr = cleanExpression(pCaseExpr.getSwitchExpression(), pRemoveExpressionFunction);

            if (switchExpr == null)
            {
                return null;
            }

            pCaseExpr.setSwitchExpression(switchExpr);
        }

        // Each WHEN and THEN is cleaned. The first clause with a dropped part ends the walk with
        // null, and the caller then discards the CASE, including clauses that were already
        // rewritten.
        for (WhenClause whenClause : pCaseExpr.getWhenClauses())
        {
            Expression when = cleanExpression(whenClause.getWhenExpression(), pRemoveExpressionFunction);
            Expression then = cleanExpression(whenClause.getThenExpression(), pRemoveExpressionFunction);

            if (when == null || then == null)
            {
                return null;
            }

            whenClause.setWhenExpression(when);
            whenClause.setThenExpression(then);
        }

        // ELSE is optional; when present, a dropped ELSE drops the whole CASE, e.g. CASE WHEN a =
        // 1 THEN 1 ELSE :x END.
        if (pCaseExpr.getElseExpression() != null)
        {
            Expression elseExpr = cleanExpression(pCaseExpr.getElseExpression(), pRemoveExpressionFunction);

            if (elseExpr == null)
            {
                return null;
            }

            pCaseExpr.setElseExpression(elseExpr);
        }

        return pCaseExpr;
    }

    /**
     * The operand after EXISTS goes through cleanExpression; if it comes back null, the EXISTS
     * test is dropped with it.
     */
    private static Expression cleanExistsExpression(ExistsExpression pExistsExpr, Function<Expression, Boolean> pRemoveExpressionFunction)
    {
        Expression right = cleanExpression(pExistsExpr.getRightExpression(), pRemoveExpressionFunction);

        if (right == null)
        {
            // Nothing to do here
            return null;
        }

        // Setting it back
        pExistsExpr.setRightExpression(right);

        return pExistsExpr;
    }

    /**
     * Right is cleaned before left, and neither is written back until both survive, so a dropped
     * left leaves this node unchanged apart from edits made in place inside the right subtree.
     */
    private static Expression cleanIncludesExpression(IncludesExpression pIncludesExpr, Function<Expression, Boolean> pRemoveExpressionFunction)
    {
        Expression right = cleanExpression(pIncludesExpr.getRightExpression(), pRemoveExpressionFunction);

        if (right == null)
        {
            // Nothing to do here
            return null;
        }

        Expression left = cleanExpression(pIncludesExpr.getLeftExpression(), pRemoveExpressionFunction);

        if (left == null)
        {
            // Nothing to do here
            return null;
        }

        // Setting it back
        pIncludesExpr.setRightExpression(right);
        pIncludesExpr.setLeftExpression(left);

        return pIncludesExpr;
    }

    /**
     * Follows the same rule as cleanIncludesExpression: both sides must survive, right is checked
     * first, and the setters run only after both checks pass.
     */
    private static Expression cleanExcludesExpression(ExcludesExpression pExcludesExpr, Function<Expression, Boolean> pRemoveExpressionFunction)
    {
        Expression right = cleanExpression(pExcludesExpr.getRightExpression(), pRemoveExpressionFunction);

        if (right == null)
        {
            // Nothing to do here
            return null;
        }

        Expression left = cleanExpression(pExcludesExpr.getLeftExpression(), pRemoveExpressionFunction);

        if (left == null)
        {
            // Nothing to do here
            return null;
        }

        // Setting it back
        pExcludesExpr.setRightExpression(right);
        pExcludesExpr.setLeftExpression(left);

        return pExcludesExpr;
    }

    /**
     * Covers "x IS [NOT] NULL": ":x IS NULL" is dropped because its operand is, while "col IS
     * NULL" keeps its cleaned operand.
     */
    private static Expression cleanNullExpression(IsNullExpression pNullExpr, Function<Expression, Boolean> pRemoveExpressionFunction)
    {
        // (( decode('C_VALUE',:source,control.ALL_CODES_COND,1))>0 or control.ALL_CODES_COND is null) AND <num> ! = :{num = qw}
        // <num> = IS NULL
        // ( !: { tt } .IS NULL)
        Expression left = cleanExpression(pNullExpr.getLeftExpression(), pRemoveExpressionFunction);

        if (left == null)
        {
            // Nothing to do here
            return null;
        }

        // Setting it back
        pNullExpr.setLeftExpression(left);

        return pNullExpr;
    }

    /**
     * A function call is all or nothing: if any argument would be dropped, the call is dropped, so
     * "d = to_date(:dt)" loses its right side and the comparison goes too. anyMatch stops at the
     * first dropped argument. Named arguments are inspected only when there are no positional
     * ones, and a call with neither is kept.
     */
    private static Expression cleanFunctionExpression(net.sf.jsqlparser.expression.Function func, Function<Expression, Boolean> pRemoveExpressionFunction)
    {
        if (FlexCommonUtils.isNotEmpty(func.getParameters()))
        {
            return func.getParameters().stream().anyMatch(p -> cleanExpression(p, pRemoveExpressionFunction) == null) ? null : func;
        }

        if (FlexCommonUtils.isNotEmpty(func.getNamedParameters()))
        {
            return func.getNamedParameters().stream().anyMatch(p -> cleanExpression(p, pRemoveExpressionFunction) == null) ? null : func;
        }

        return func;
    }

    /**
     * Both sides are cleaned before the operator is looked at, so drops deeper in the tree are
     * already resolved when this node decides.
     */
    private static Expression cleanBinaryExpression(Function<Expression, Boolean> pRemoveExpressionFunction, BinaryExpression binaryExpr)
    {
        Expression left = cleanExpression(binaryExpr.getLeftExpression(), pRemoveExpressionFunction);
        Expression right = cleanExpression(binaryExpr.getRightExpression(), pRemoveExpressionFunction);

        if (binaryExpr instanceof AndExpression || binaryExpr instanceof OrExpression)
        {
            // When you have a AND/OR, if both are null, we remove the whole condition
            // if one of them is null, we get rid of or/and
            // For e.g. a = 1 and b = :{cc} => a = 1
            if (left == null && right == null)
            {
                return null;
            }

            // Only one side survives, so the connective vanishes and that side takes its place: "a
            // = 1 OR b = :x" becomes "a = 1".
            if (left == null)
            {
                return right;
            }

            if (right == null)
            {
                return left;
            }

            // Reset left and right since we manipulate expressions such ((....)),
            // left side of BinaryExp might be parenthesed which has its own left side, etc
            binaryExpr.setLeftExpression(left);
            binaryExpr.setRightExpression(right);
        }
        else
        {
            // Comparisons, arithmetic and any other two-sided operator need both operands; "b =
            // :x" is dropped here, and the null then reaches the nearest AND or OR above.
            if (left == null || right == null)
            {
                // Drop everything. left expr and right expr should not be null
                return null;
            }
            else
            {
                // Ok, everything is fine, let's resetting and carry on!
                binaryExpr.setLeftExpression(left);
                binaryExpr.setRightExpression(right);
            }
        }

        return binaryExpr;
    }

    /**
     * The left operand must survive. A value list is filtered item by item, so "c IN (:a, 2)"
     * becomes "c IN (2)", while "c IN (:a, :b)" is dropped because nothing is left. Any other
     * right side is cleaned as one expression.
     */
    private static InExpression cleanInExpression(Function<Expression, Boolean> pRemoveExpressionFunction, InExpression inExpr)
    {
        Expression left = cleanExpression(inExpr.getLeftExpression(), pRemoveExpressionFunction);

        if (left == null)
        {
            // Invalid anyway, remove it
            return null;
        }

        Expression right = inExpr.getRightExpression();

        if (right instanceof ExpressionList exprList)
        {
            // The raw stream needs a cast to Expression; toList keeps the surviving items in their
            // original order.
            List<Expression> newItems = exprList.getExpressions()
                    .stream()
                    .map(e -> cleanExpression((Expression) e, pRemoveExpressionFunction))
                    .filter(e -> e != null)
                    .toList();

            if (FlexCommonUtils.isEmpty(newItems))
            {
                // Invalid anyway, remove it
                return null;
            }

            // The survivors replace the items inside the same list object, so the IN node needs no
            // new right side.
            exprList.withExpressions(newItems);
        }
        else
        {
            Expression cleanedRight = cleanExpression(right, pRemoveExpressionFunction);

            if (cleanedRight == null)
            {
                // Cancel everything
                return null;
            }

            inExpr.setRightExpression(cleanedRight);
        }

        // All good, carry on!
        inExpr.setLeftExpression(left);
        return inExpr;
    }

    /**
     * The value and both bounds must survive, checked in that order with an early return on the
     * first dropped one; "d BETWEEN :a AND 5" is dropped entirely.
     */
    private static Between cleanBetweenExpression(Function<Expression, Boolean> pRemoveExpressionFunction, Between betweenExpr)
    {
        Expression left = cleanExpression(betweenExpr.getLeftExpression(), pRemoveExpressionFunction);

        if (left == null)
        {
            // Invalid anyway, remove it
            return null;
        }

        Expression start = cleanExpression(betweenExpr.getBetweenExpressionStart(), pRemoveExpressionFunction);

        if (start == null)
        {
            // Invalid anyway, remove it
            return null;
        }

        Expression end = cleanExpression(betweenExpr.getBetweenExpressionEnd(), pRemoveExpressionFunction);

        if (end == null)
        {
            // Invalid anyway, remove it
            return null;
        }

        return betweenExpr;
    }

    /**
     * Keeps the parentheses but only the surviving items, in their original order. Returns null
     * when none survives, e.g. "(:x)"; each item is cleaned on its own, so an AND inside still
     * collapses to its surviving side.
     */
    private static ParenthesedExpressionList cleanParenthesedExpressionList(Function<Expression, Boolean> pRemoveExpressionFunction, ParenthesedExpressionList pel)
    {
        ParenthesedExpressionList cleanedList = new ParenthesedExpressionList();

        // The list itself is iterable, but its items come back untyped, hence the cast.
        for (Object parenItem : pel)
        {
            Expression cleanExpr = cleanExpression((Expression)parenItem, pRemoveExpressionFunction);

            if (cleanExpr != null)
            {
                cleanedList.addExpression(cleanExpr);
            }
        }

        // Survivors are copied into the original list, so the parent keeps referring to the same
        // node.
        if (FlexCommonUtils.isNotEmpty(cleanedList))
        {
            pel.withExpressions(cleanedList);
            return pel;
        }

        return null;
    }

    /**
     * Only a parenthesised SELECT is cleaned; any other parenthesised statement is returned
     * unchanged. Each select item is cleaned and rebuilt as a new SelectItem, and when none
     * survives the subquery is dropped. Its WHERE is cleaned afterwards, so "(select 1 from t
     * where x = :p)" becomes "(select 1 from t)".
     */
    private static ParenthesedStatement cleanParenthesedStatement(Function<Expression, Boolean> pRemoveExpressionFunction, ParenthesedStatement ps)
    {
        if (ps instanceof ParenthesedSelect psel)
        {
            // recursion here
            PlainSelect select = psel.getPlainSelect();

            List<SelectItem<?>> cleanedSelectItems = new ArrayList<>();

            for (SelectItem selectItem : select.getSelectItems())
            {
                Expression cleanedItem = cleanExpression(selectItem.getExpression(), pRemoveExpressionFunction);

                if (cleanedItem != null)
                {
                    cleanedSelectItems.add(new SelectItem(cleanedItem));
                }
            }

            if (FlexCommonUtils.isEmpty(cleanedSelectItems))
            {
                return null;
            }

            select.setSelectItems(cleanedSelectItems);

            // A null result is set as is, so the subquery keeps running without conditions instead
            // of getting 1 = 1 like the outer clause.
            Expression cleanWhere = cleanExpression(select.getWhere(), pRemoveExpressionFunction);

            select.setWhere(cleanWhere);
            psel.setSelect(select);

            return psel;
        }

        return ps;
    }

    /**
     * The default predicate: true for named binds (:name) and positional binds (?), the leaves
     * that removeParameterizedStatementsFromWhereClause strips.
     */
    private static boolean isParamExpression(Expression expr)
    {
        return expr instanceof JdbcNamedParameter || expr instanceof JdbcParameter;
    }
}
