package jaltenix.css.plugin.input;

import java.util.Map;

/**
 * One step of a migration: the plugin step, the entity it migrates and the per-record choices,
 * keyed by record key.
 */
public class PluginStepMigrationInput extends PluginStepInput {

	/**
	 * Kept separate from the parent's; both must stay fixed for serialized steps to read back.
	 */
	private static final long serialVersionUID = 1L;

	private String mEntityName;

	/**
	 * Keyed by record key; the map may be null until set.
	 */
	private Map<String, PluginStepMigrationRecordData> mRecordData;

	public String getEntityName() {
		return mEntityName;
	}

	public void setEntityName(String pEntityName) {
		mEntityName = pEntityName;
	}

	public Map<String, PluginStepMigrationRecordData> getRecordData() {
		return mRecordData;
	}

	public void setRecordData(Map<String, PluginStepMigrationRecordData> pRecordData) {
		mRecordData = pRecordData;
	}
}
