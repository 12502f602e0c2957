/*
 * Writable plugin row with setters for id, code and application type. The id is drawn from the
 * CSS_ID_SEQ sequence when a new row is created. Values live in the base row's attributes at
 * indexes from the generated table definition. The application type is taken as plain text and not
 * checked against any enum here.
 */
package jaltenix.css.model.jdbc.entities;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.pojo.FlexDataObject;
import jaltenix.css.model.jdbc.framework.CSSDBRow;
import jaltenix.css.model.jdbc.generated.entities.PluginTableDef;
import jaltenix.css.model.jdbc.generated.entities.PluginTableDef.AttributesEnum;

import java.sql.SQLException;

/**
 * Row of CSS.PLUGIN. It has no data object.
 */
public class PluginDBRow extends CSSDBRow<FlexDataObject, PluginDBRow> {

	private static final long serialVersionUID = 1L;

	public static final int PLUGINID_INDEX = AttributesEnum.PluginId.attributeIndex();
	public static final int CODE_INDEX = AttributesEnum.Code.attributeIndex();
	public static final int APPLICATIONTYPE_INDEX = AttributesEnum.ApplicationType.attributeIndex();

	public PluginDBRow() {
		super(PluginTableDef.singleton());
	}

	public static PluginTableDef getTableDef() {
		return PluginTableDef.singleton();
	}

	public Long getPluginId() {
		return (Long)getAttributeValue(PLUGINID_INDEX);
	}

	public void setPluginId(Long pPluginId) {
		setAttributeValue(PLUGINID_INDEX, pPluginId);
	}

	public String getCode() {
		return (String)getAttributeValue(CODE_INDEX);
	}

	public void setCode(String pCode) {
		setAttributeValue(CODE_INDEX, pCode);
	}

	/**
	 * The value can be written but not read back through this class, since it has no getter for
	 * it.
	 */
	public void setApplicationType(String pApplicationType) {
		setAttributeValue(APPLICATIONTYPE_INDEX, pApplicationType);
	}

	@Override
	protected void _initializeCalledFromCreate(FlexTransaction pTxn) throws SQLException {
		super._initializeCalledFromCreate(pTxn);
		// After the base initialisation, the primary key comes from the sequence named CSS_ID_SEQ,
		// the same sequence name the other row classes here use.
		setPluginId(_nextSequenceNumber("CSS_ID_SEQ"));
	}
}
