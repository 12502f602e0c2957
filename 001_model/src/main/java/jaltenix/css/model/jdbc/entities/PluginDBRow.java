package jaltenix.css.model.jdbc.entities;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.jdbc.framework.impl.FlexRowValidator;
import jaltenix.core.dataaccess.pojo.FlexDataObject;
import jaltenix.css.model.enums.CSSApplicationTypeEnum;
import jaltenix.css.model.jdbc.framework.CSSDBRow;
import jaltenix.css.model.jdbc.generated.entities.PluginTableDef;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.SQLException;
import java.util.List;

/**
 * Row of CSS.PLUGIN. It has no data object.
 */
public class PluginDBRow extends CSSDBRow<FlexDataObject, PluginDBRow> {

	private static final long serialVersionUID = 1L;

	public static final int PLUGINID_INDEX = PluginTableDef.AttributesEnum.PluginId.attributeIndex();
	public static final String PLUGINID_NAME = PluginTableDef.AttributesEnum.PluginId.name();
	public static final int CODE_INDEX = PluginTableDef.AttributesEnum.Code.attributeIndex();
	public static final String CODE_NAME = PluginTableDef.AttributesEnum.Code.name();
	public static final int APPLICATIONTYPE_INDEX = PluginTableDef.AttributesEnum.ApplicationType.attributeIndex();
	public static final String APPLICATIONTYPE_NAME = PluginTableDef.AttributesEnum.ApplicationType.name();

	public PluginDBRow() {
		super(PluginTableDef.singleton());
	}

	/**
	 * Returns the TableDef for this class.
	 */
	public static PluginTableDef getTableDef() {
		return PluginTableDef.singleton();
	}

	/**
	 * Restores the DEF Info after deserialization.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		setDef(PluginTableDef.singleton());
	}

	/**
	 * Returns the Column PLUGIN_ID.
	 */
	public Long getPluginId() {
		return (Long)getAttributeValue(PLUGINID_INDEX);
	}

	/**
	 * Sets the Column PLUGIN_ID.
	 */
	public void setPluginId(Long pPluginId) {
		setAttributeValue(PLUGINID_INDEX, pPluginId);
	}

	/**
	 * Returns the Column CODE.
	 */
	public String getCode() {
		return (String)getAttributeValue(CODE_INDEX);
	}

	/**
	 * Sets the Column CODE.
	 */
	public void setCode(String pCode) {
		setAttributeValue(CODE_INDEX, pCode);
	}

	/**
	 * Returns the Column APPLICATION_TYPE.
	 */
	public String getApplicationType() {
		return (String)getAttributeValue(APPLICATIONTYPE_INDEX);
	}

	/**
	 * Sets the Column APPLICATION_TYPE.
	 */
	public void setApplicationType(String pApplicationType) {
		setAttributeValue(APPLICATIONTYPE_INDEX, pApplicationType);
	}

	@Override
	protected void _initializeCalledFromCreate(FlexTransaction pTxn) throws SQLException {
		super._initializeCalledFromCreate(pTxn);
		setPluginId(_nextSequenceNumber("CSS_ID_SEQ"));
	}

	@Override
	protected void _defineAdditionalValidators(List<FlexRowValidator<PluginDBRow>> pAllValidators) {
		super._defineAdditionalValidators(pAllValidators);
		pAllValidators.add(_lovValidator(APPLICATIONTYPE_INDEX, CSSApplicationTypeEnum.class));
	}
}
