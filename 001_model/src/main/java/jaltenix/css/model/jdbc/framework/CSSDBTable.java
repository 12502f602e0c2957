package jaltenix.css.model.jdbc.framework;

import jaltenix.core.dataaccess.jdbc.framework.FlexDBRow;
import jaltenix.core.dataaccess.jdbc.framework.FlexDBTable;

/**
 * Base of the table definitions of the CSS schema. Its rows are {@link CSSDBRow}s, which fill the
 * audit columns that the table defines (CreatedOn, CreatedBy, UpdatedOn, UpdatedBy, VersionNumber).
 */
public abstract class CSSDBTable<R extends FlexDBRow<?, R>> extends FlexDBTable<R> {
}
