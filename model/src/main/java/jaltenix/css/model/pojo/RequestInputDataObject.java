/*
 * Holds one stored input of a request as a row: its id, the request id, a RequestInputEnum code
 * telling which input it is, and the input's text.
 */
package jaltenix.css.model.pojo;

import jaltenix.core.dataaccess.graphql.annotations.GraphQueryFieldMeta;
import jaltenix.core.dataaccess.pojo.FlexDataObject;
import jaltenix.css.model.enums.RequestInputEnum;

/**
 * One stored input of a request; the input data is the JSON text of the input.
 */
public class RequestInputDataObject extends FlexDataObject {

	private static final long serialVersionUID = 1L;

	private Long mRequestInputId;
	private Long mRequestId;
	/**
	 * Together with the request id, this code tells which of a request's inputs this row holds.
	 */
	private RequestInputEnum mCode;
	private String mInputData;

	public Long getRequestInputId() {
		return mRequestInputId;
	}

	public void setRequestInputId(Long pRequestInputId) {
		mRequestInputId = pRequestInputId;
	}

	public Long getRequestId() {
		return mRequestId;
	}

	public void setRequestId(Long pRequestId) {
		mRequestId = pRequestId;
	}

	public RequestInputEnum getCode() {
		return mCode;
	}

	public void setCode(RequestInputEnum pCode) {
		mCode = pCode;
	}

	/**
	 * Input data is declared nullable, so a row may carry a code with no text.
	 */
	@GraphQueryFieldMeta(nullable = true)
	public String getInputData() {
		return mInputData;
	}

	public void setInputData(String pInputData) {
		mInputData = pInputData;
	}
}
