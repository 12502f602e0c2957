/*
 * Holds the fields shared by every kind of new request: a name, the application type, the run type
 * and the list of data sources. The class is abstract, so only subclasses such as
 * MigrationRequestPojo are created.
 */
package jaltenix.css.model.pojo;

import jaltenix.core.dataaccess.pojo.FlexDataObject;
import jaltenix.css.model.enums.CSSApplicationTypeEnum;
import jaltenix.css.report.orchestration.CSSRunTypeEnum;

import java.util.List;

/**
 * What every new request is created from; subclasses add what their kind of request runs.
 */
public abstract class RequestCreatePojo extends FlexDataObject {

	private static final long serialVersionUID = 1L;

	private String mName;
	private CSSApplicationTypeEnum mApplicationType;
	/**
	 * The run type's name serves as the operation code that an ExecutionContext hands to the
	 * plugin.
	 */
	private CSSRunTypeEnum mRunType;
	/**
	 * The setter keeps the caller's list itself, so later changes to that list show through.
	 */
	private List<RequestDataSourceDataObject> mDataSources;

	public String getName() {
		return mName;
	}

	public void setName(String pName) {
		mName = pName;
	}

	public CSSApplicationTypeEnum getApplicationType() {
		return mApplicationType;
	}

	public void setApplicationType(CSSApplicationTypeEnum pApplicationType) {
		mApplicationType = pApplicationType;
	}

	public CSSRunTypeEnum getRunType() {
		return mRunType;
	}

	public void setRunType(CSSRunTypeEnum pRunType) {
		mRunType = pRunType;
	}

	public List<RequestDataSourceDataObject> getDataSources() {
		return mDataSources;
	}

	public void setDataSources(List<RequestDataSourceDataObject> pDataSources) {
		mDataSources = pDataSources;
	}
}
