package jaltenix.core.dataaccess.jdbc.framework.impl;

import java.sql.SQLException;

/**
 * A rule a row must meet before it is inserted or updated; a broken rule throws
 * FlexValidationException.
 */
@FunctionalInterface
public interface FlexRowValidator<R> {

	/** Checks pRow; throws FlexValidationException when it breaks the rule. */
	void validate(R pRow) throws SQLException;
}
