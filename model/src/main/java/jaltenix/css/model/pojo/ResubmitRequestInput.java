package jaltenix.css.model.pojo;

import jaltenix.core.dataaccess.pojo.FlexDataObject;

/**
 * Input for resubmitting a request: the id of the request to run again.
 */
public class ResubmitRequestInput extends FlexDataObject {

	private static final long serialVersionUID = 1L;

	/**
	 * The only field: the request to run again is named by its id alone.
	 */
	private Long mRequestId;

	public Long getRequestId() {
		return mRequestId;
	}

	public void setRequestId(Long pRequestId) {
		mRequestId = pRequestId;
	}
}
