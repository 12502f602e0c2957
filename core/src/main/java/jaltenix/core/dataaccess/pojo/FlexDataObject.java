package jaltenix.core.dataaccess.pojo;

import java.io.Serializable;

/**
 * Base of the data objects that the APIs hand in and out.
 */
public abstract class FlexDataObject implements Serializable {

	/**
	 * Objects serialized with a different value of this field fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
}
