/*
 * Read-only view of an environment row that exposes only its name, read from the base row's
 * attribute values at the index the generated table definition assigns.
 */
package jaltenix.css.model.jdbc.entities;

import jaltenix.core.dataaccess.pojo.FlexDataObject;
import jaltenix.css.model.jdbc.framework.CSSDBRow;
import jaltenix.css.model.jdbc.generated.entities.EnvironmentTableDef;
import jaltenix.css.model.jdbc.generated.entities.EnvironmentTableDef.AttributesEnum;

/**
 * Row of CSS.ENVIRONMENT. It has no data object.
 */
public class EnvironmentDBRow extends CSSDBRow<FlexDataObject, EnvironmentDBRow> {

	private static final long serialVersionUID = 1L;

	/**
	 * Taken from the generated attribute enum, so it follows that definition.
	 */
	public static final int NAME_INDEX = AttributesEnum.Name.attributeIndex();

	public EnvironmentDBRow() {
		super(EnvironmentTableDef.singleton());
	}

	public static EnvironmentTableDef getTableDef() {
		return EnvironmentTableDef.singleton();
	}

	public String getName() {
		return (String)getAttributeValue(NAME_INDEX);
	}
}
