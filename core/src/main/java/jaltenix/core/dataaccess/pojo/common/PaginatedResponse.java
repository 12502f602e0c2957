/*
 * Serializable holder for one page of results; the list is stored and returned as given, with no
 * copy.
 */
package jaltenix.core.dataaccess.pojo.common;

import java.io.Serializable;
import java.util.List;

/**
 * One page of data objects.
 */
public class PaginatedResponse<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<T> mItems;

	public PaginatedResponse(List<T> pItems) {
		mItems = pItems;
	}

	public List<T> getItems() {
		return mItems;
	}
}
