/*
 * Holds one stored process definition row: its id, its name and the owning user's id.
 */
package jaltenix.css.model.pojo;

import jaltenix.core.dataaccess.graphql.annotations.GraphQueryFieldMeta;
import jaltenix.core.dataaccess.pojo.FlexDataObject;

/**
 * A stored process definition and the user who owns it.
 */
public class ProcessDefinitionDataObject extends FlexDataObject {

	private static final long serialVersionUID = 1L;

	private Long mProcessDefinitionId;
	private String mName;
	private Long mOwnerId;

	public Long getProcessDefinitionId() {
		return mProcessDefinitionId;
	}

	public void setProcessDefinitionId(Long pProcessDefinitionId) {
		mProcessDefinitionId = pProcessDefinitionId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String pName) {
		mName = pName;
	}

	/**
	 * The owner id can be missing, so the getter is declared nullable and callers must handle
	 * null.
	 */
	@GraphQueryFieldMeta(nullable = true)
	public Long getOwnerId() {
		return mOwnerId;
	}

	public void setOwnerId(Long pOwnerId) {
		mOwnerId = pOwnerId;
	}
}
