package jaltenix.css.plugin.input;

import java.io.Serializable;

/**
 * The plugin's view of one record of a migration step: whether it is left out of the migration.
 */
public class PluginStepMigrationRecordData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to false, so a record is migrated unless it is marked.
	 */
	private boolean mExcluded;

	public boolean isExcluded() {
		return mExcluded;
	}

	public void setExcluded(boolean pExcluded) {
		mExcluded = pExcluded;
	}
}
