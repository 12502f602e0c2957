/*
 * Read-only view of a process definition row. Its getters cast the id, name and owner id from the
 * base row's attribute values, and toDataObject copies those three into a process definition data
 * object without conversion.
 */
package jaltenix.css.model.jdbc.entities;

import jaltenix.css.model.jdbc.framework.CSSDBRow;
import jaltenix.css.model.jdbc.generated.entities.ProcessDefinitionTableDef;
import jaltenix.css.model.jdbc.generated.entities.ProcessDefinitionTableDef.AttributesEnum;
import jaltenix.css.model.pojo.ProcessDefinitionDataObject;

/**
 * Row of CSS.PROCESS_DEFINITION.
 */
public class ProcessDefinitionDBRow extends CSSDBRow<ProcessDefinitionDataObject, ProcessDefinitionDBRow> {

	private static final long serialVersionUID = 1L;

	public static final int PROCESSDEFINITIONID_INDEX = AttributesEnum.ProcessDefinitionId.attributeIndex();
	public static final int NAME_INDEX = AttributesEnum.Name.attributeIndex();
	public static final int OWNERID_INDEX = AttributesEnum.OwnerId.attributeIndex();

	public ProcessDefinitionDBRow() {
		super(ProcessDefinitionTableDef.singleton());
	}

	public static ProcessDefinitionTableDef getTableDef() {
		return ProcessDefinitionTableDef.singleton();
	}

	public Long getProcessDefinitionId() {
		return (Long)getAttributeValue(PROCESSDEFINITIONID_INDEX);
	}

	public String getName() {
		return (String)getAttributeValue(NAME_INDEX);
	}

	public Long getOwnerId() {
		return (Long)getAttributeValue(OWNERID_INDEX);
	}

	@Override
	public ProcessDefinitionDataObject toDataObject() {
		// A new data object is built on each call and given only immutable Long and String values,
		// so later changes to it do not reach the row.
		ProcessDefinitionDataObject dobj = new ProcessDefinitionDataObject();
		dobj.setProcessDefinitionId(getProcessDefinitionId());
		dobj.setName(getName());
		dobj.setOwnerId(getOwnerId());
		return dobj;
	}
}
