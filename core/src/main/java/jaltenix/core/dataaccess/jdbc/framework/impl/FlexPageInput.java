package jaltenix.core.dataaccess.jdbc.framework.impl;

import java.io.Serializable;

/**
 * A page of a select: at most pLimit rows (-1: all) after skipping pOffset rows.
 */
public class FlexPageInput implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Not checked: a negative limit means all rows, and an offset of 0 or less skips none.
	 */
	private final int mLimit;
	private final int mOffset;

	public FlexPageInput(int pLimit, int pOffset) {
		mLimit = pLimit;
		mOffset = pOffset;
	}

	/** Maximum number of rows; negative means all. */
	public int getLimit() {
		return mLimit;
	}

	/** Rows to skip first. */
	public int getOffset() {
		return mOffset;
	}

	@Override
	public String toString() {
		return "FlexPageInput[limit " + mLimit + ", offset " + mOffset + "]";
	}
}
