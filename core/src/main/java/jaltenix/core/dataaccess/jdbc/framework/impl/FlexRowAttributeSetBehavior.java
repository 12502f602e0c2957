package jaltenix.core.dataaccess.jdbc.framework.impl;

/**
 * Runs on every setAttributeValue of a row and may change the value stored. It gets the
 * attribute index and decides itself which attributes it acts on; others pass unchanged.
 */
@FunctionalInterface
public interface FlexRowAttributeSetBehavior<R> {

	/**
	 * Returns the value to store for attribute pAttributeIndex of pRow (pValue itself when this
	 * behaviour does not apply).
	 */
	Object onSet(R pRow, int pAttributeIndex, Object pValue);
}
