package jaltenix.core.dataaccess.exceptions;

/**
 * No row of the entity has the id.
 */
public class FlexRowNotFoundException extends FlexAPIException {

	private static final long serialVersionUID = 1L;

	public FlexRowNotFoundException(Object pId, String pEntityName) {
		// The arguments go entity name first, then id, the reverse of the constructor's order.
		super("FLEX-00002", pEntityName, pId);
	}
}
