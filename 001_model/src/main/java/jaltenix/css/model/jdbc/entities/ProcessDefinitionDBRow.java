package jaltenix.css.model.jdbc.entities;

import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.css.model.jdbc.framework.CSSDBRow;
import jaltenix.css.model.jdbc.generated.entities.ProcessDefinitionTableDef;
import jaltenix.css.model.jdbc.generated.entities.ProcessDefinitionTableDef.AttributesEnum;
import jaltenix.css.model.pojo.ProcessDefinitionDataObject;
import jaltenix.ff.common.core.context.FlexContext;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.SQLException;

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

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		setDef(ProcessDefinitionTableDef.singleton());
	}

	public Long getProcessDefinitionId() {
		return (Long)getAttributeValue(PROCESSDEFINITIONID_INDEX);
	}

	public void setProcessDefinitionId(Long pProcessDefinitionId) {
		setAttributeValue(PROCESSDEFINITIONID_INDEX, pProcessDefinitionId);
	}

	public String getName() {
		return (String)getAttributeValue(NAME_INDEX);
	}

	public void setName(String pName) {
		setAttributeValue(NAME_INDEX, pName);
	}

	public Long getOwnerId() {
		return (Long)getAttributeValue(OWNERID_INDEX);
	}

	public void setOwnerId(Long pOwnerId) {
		setAttributeValue(OWNERID_INDEX, pOwnerId);
	}

	@Override
	protected void _initializeCalledFromCreate(FlexTransaction pTxn) throws SQLException {
		super._initializeCalledFromCreate(pTxn);
		setProcessDefinitionId(_nextSequenceNumber("CSS_ID_SEQ"));
		// The creator owns a new process definition.
		setOwnerId(FlexContext.singleton().getUserProfile().getUserInternalId());
	}

	@Override
	public ProcessDefinitionDataObject toDataObject() {
		ProcessDefinitionDataObject dobj = new ProcessDefinitionDataObject();
		dobj.setProcessDefinitionId(getProcessDefinitionId());
		dobj.setName(getName());
		dobj.setOwnerId(getOwnerId());
		return dobj;
	}

	/** Only the name comes from the data object; the owner is set on create. */
	@Override
	public void fromDataObject(ProcessDefinitionDataObject dobj) {
		setName(dobj.getName());
	}
}
