package jaltenix.css.model.pojo;

import jaltenix.core.dataaccess.pojo.FlexDataObject;

/**
 * One output file of a request, named by its path within the execution folder.
 */
public class RequestOutputDataObject extends FlexDataObject {

	private static final long serialVersionUID = 1L;

	private Long mRequestOutputId;
	private Long mRequestId;
	/**
	 * A path relative to the execution folder rather than a bare file name, so it may contain
	 * folder parts.
	 */
	private String mName;

	public Long getRequestOutputId() {
		return mRequestOutputId;
	}

	public void setRequestOutputId(Long pRequestOutputId) {
		mRequestOutputId = pRequestOutputId;
	}

	public Long getRequestId() {
		return mRequestId;
	}

	public void setRequestId(Long pRequestId) {
		mRequestId = pRequestId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String pName) {
		mName = pName;
	}
}
