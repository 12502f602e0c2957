package jaltenix.css.model.jdbc.entities;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.pojo.FlexDataObject;
import jaltenix.css.model.jdbc.framework.CSSDBRow;
import jaltenix.css.model.jdbc.generated.entities.EnvironmentTableDef;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.SQLException;

/**
 * Row of CSS.ENVIRONMENT. It has no data object.
 */
public class EnvironmentDBRow extends CSSDBRow<FlexDataObject, EnvironmentDBRow> {

	private static final long serialVersionUID = 1L;

	public static final int ENVIRONMENTID_INDEX = EnvironmentTableDef.AttributesEnum.EnvironmentId.attributeIndex();
	public static final String ENVIRONMENTID_NAME = EnvironmentTableDef.AttributesEnum.EnvironmentId.name();
	public static final int NAME_INDEX = EnvironmentTableDef.AttributesEnum.Name.attributeIndex();
	public static final String NAME_NAME = EnvironmentTableDef.AttributesEnum.Name.name();

	public EnvironmentDBRow() {
		super(EnvironmentTableDef.singleton());
	}

	/**
	 * Returns the TableDef for this class.
	 */
	public static EnvironmentTableDef getTableDef() {
		return EnvironmentTableDef.singleton();
	}

	/**
	 * Restores the DEF Info after deserialization.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		setDef(EnvironmentTableDef.singleton());
	}

	/**
	 * Returns the Column ENVIRONMENT_ID.
	 */
	public Long getEnvironmentId() {
		return (Long)getAttributeValue(ENVIRONMENTID_INDEX);
	}

	/**
	 * Sets the Column ENVIRONMENT_ID.
	 */
	public void setEnvironmentId(Long pEnvironmentId) {
		setAttributeValue(ENVIRONMENTID_INDEX, pEnvironmentId);
	}

	/**
	 * Returns the Column NAME.
	 */
	public String getName() {
		return (String)getAttributeValue(NAME_INDEX);
	}

	/**
	 * Sets the Column NAME.
	 */
	public void setName(String pName) {
		setAttributeValue(NAME_INDEX, pName);
	}

	@Override
	protected void _initializeCalledFromCreate(FlexTransaction pTxn) throws SQLException {
		super._initializeCalledFromCreate(pTxn);
		setEnvironmentId(_nextSequenceNumber("CSS_ID_SEQ"));
	}
}
