/*
 * Carries the input for requesting a run of an existing process definition, on top of the fields
 * inherited from RequestCreatePojo: the definition id, run options and a process schedule. Setters
 * store references without copying. Run options are marked with the JSON_MAP scalar type on the
 * setter, as in the ad hoc request input.
 */
package jaltenix.css.model.pojo;

import jaltenix.core.dataaccess.graphql.annotations.GraphInputFieldMeta;
import jaltenix.core.dataaccess.graphql.annotations.ScalarEnum;
import jaltenix.css.model.schedule.ScheduleProcessRequestInputPojo;

import java.io.Serializable;
import java.util.Map;

public class ProcessRequestPojo extends RequestCreatePojo {
    private static final long serialVersionUID = 3986881931187660719L;

    private Long mProcessDefinitionId;
    private Map<String, Serializable> mRunOptions;
    private ScheduleProcessRequestInputPojo mProcessSchedule;

    public Long getProcessDefinitionId() {
        return mProcessDefinitionId;
    }

    public void setProcessDefinitionId(Long pProcessDefinitionId) {
        mProcessDefinitionId = pProcessDefinitionId;
    }

    public Map<String, Serializable> getRunOptions() {
        return mRunOptions;
    }

    @GraphInputFieldMeta(scalarType = ScalarEnum.JSON_MAP)
    public void setRunOptions(Map<String, Serializable> pRunOptions) {
        this.mRunOptions = pRunOptions;
    }

    public ScheduleProcessRequestInputPojo getProcessSchedule() {
        return mProcessSchedule;
    }

    public void setProcessSchedule(ScheduleProcessRequestInputPojo pProcessSchedule) {
        mProcessSchedule = pProcessSchedule;
    }

}
