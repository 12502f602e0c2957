/*
 * Row for one version of a plugin, read and written through typed accessors over the base row's
 * attribute values. A new row gets its id from the CSS_ID_SEQ sequence when it is created. The
 * setters take raw column forms: the plugin is linked by a plain id, and ACTIVE is set as text.
 * toDataObject copies the columns and turns the ACTIVE text into a boolean through the inherited
 * toBoolean helper.
 */
package jaltenix.css.model.jdbc.entities;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.css.model.jdbc.framework.CSSDBRow;
import jaltenix.css.model.jdbc.generated.entities.PluginVersionTableDef;
import jaltenix.css.model.jdbc.generated.entities.PluginVersionTableDef.AttributesEnum;
import jaltenix.css.model.pojo.PluginVersionDataObject;

import java.sql.SQLException;

/**
 * Row of CSS.PLUGIN_VERSION. ACTIVE is Y for the version of the plugin that runs, else N.
 */
public class PluginVersionDBRow extends CSSDBRow<PluginVersionDataObject, PluginVersionDBRow> {

	private static final long serialVersionUID = 1L;

	public static final int PLUGINVERSIONID_INDEX = AttributesEnum.PluginVersionId.attributeIndex();
	public static final int PLUGINID_INDEX = AttributesEnum.PluginId.attributeIndex();
	public static final int PLUGINVERSION_INDEX = AttributesEnum.PluginVersion.attributeIndex();
	public static final int ACTIVE_INDEX = AttributesEnum.Active.attributeIndex();

	public PluginVersionDBRow() {
		super(PluginVersionTableDef.singleton());
	}

	public static PluginVersionTableDef getTableDef() {
		return PluginVersionTableDef.singleton();
	}

	public Long getPluginVersionId() {
		return (Long)getAttributeValue(PLUGINVERSIONID_INDEX);
	}

	public void setPluginVersionId(Long pPluginVersionId) {
		setAttributeValue(PLUGINVERSIONID_INDEX, pPluginVersionId);
	}

	public Long getPluginId() {
		return (Long)getAttributeValue(PLUGINID_INDEX);
	}

	public void setPluginId(Long pPluginId) {
		setAttributeValue(PLUGINID_INDEX, pPluginId);
	}

	public String getPluginVersion() {
		return (String)getAttributeValue(PLUGINVERSION_INDEX);
	}

	public void setPluginVersion(String pPluginVersion) {
		setAttributeValue(PLUGINVERSION_INDEX, pPluginVersion);
	}

	public String getActive() {
		return (String)getAttributeValue(ACTIVE_INDEX);
	}

	/**
	 * Stores the text as given, with no check against Y or N. It does not change other versions of
	 * the same plugin, so this class does not enforce how many versions are active.
	 */
	public void setActive(String pActive) {
		setAttributeValue(ACTIVE_INDEX, pActive);
	}

	@Override
	protected void _initializeCalledFromCreate(FlexTransaction pTxn) throws SQLException {
		super._initializeCalledFromCreate(pTxn);
		// After the base initialisation, the primary key is filled from the sequence named
		// CSS_ID_SEQ, shared by name with the other row classes here.
		setPluginVersionId(_nextSequenceNumber("CSS_ID_SEQ"));
	}

	@Override
	public PluginVersionDataObject toDataObject() {
		PluginVersionDataObject dobj = new PluginVersionDataObject();
		dobj.setPluginVersionId(getPluginVersionId());
		dobj.setPluginId(getPluginId());
		dobj.setPluginVersion(getPluginVersion());
		// Only the flag is converted. The version string is copied exactly as stored.
		dobj.setActive(toBoolean(getActive()));
		return dobj;
	}
}
