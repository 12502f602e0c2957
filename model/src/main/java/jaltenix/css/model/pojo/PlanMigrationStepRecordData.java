package jaltenix.css.model.pojo;

import java.io.Serializable;

/**
 * The stored choice for one record of a plan migration step: whether it is left out.
 */
public class PlanMigrationStepRecordData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive, so it defaults to false: a record counts as included until set otherwise.
	 */
	private boolean mExcluded;

	public boolean isExcluded() {
		return mExcluded;
	}

	public void setExcluded(boolean pExcluded) {
		mExcluded = pExcluded;
	}
}
