package jaltenix.css.model.jdbc.entities;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.core.dataaccess.pojo.FlexDataObject;
import jaltenix.css.model.jdbc.framework.CSSDBRow;
import jaltenix.css.model.jdbc.generated.entities.EnvironmentTableDef;
import jaltenix.css.model.jdbc.generated.entities.EnvironmentTableDef.AttributesEnum;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.SQLException;

/**
 * Row of CSS.ENVIRONMENT. It has no data object.
 */
public class EnvironmentDBRow extends CSSDBRow<FlexDataObject, EnvironmentDBRow> {

	private static final long serialVersionUID = 1L;

	public static final int ENVIRONMENTID_INDEX = AttributesEnum.EnvironmentId.attributeIndex();
	public static final int NAME_INDEX = AttributesEnum.Name.attributeIndex();

	public EnvironmentDBRow() {
		super(EnvironmentTableDef.singleton());
	}

	public static EnvironmentTableDef getTableDef() {
		return EnvironmentTableDef.singleton();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		setDef(EnvironmentTableDef.singleton());
	}

	public Long getEnvironmentId() {
		return (Long)getAttributeValue(ENVIRONMENTID_INDEX);
	}

	public void setEnvironmentId(Long pEnvironmentId) {
		setAttributeValue(ENVIRONMENTID_INDEX, pEnvironmentId);
	}

	public String getName() {
		return (String)getAttributeValue(NAME_INDEX);
	}

	public void setName(String pName) {
		setAttributeValue(NAME_INDEX, pName);
	}

	@Override
	protected void _initializeCalledFromCreate(FlexTransaction pTxn) throws SQLException {
		super._initializeCalledFromCreate(pTxn);
		setEnvironmentId(_nextSequenceNumber("CSS_ID_SEQ"));
	}
}
