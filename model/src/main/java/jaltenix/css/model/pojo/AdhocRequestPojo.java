/*
 * Carries the input for creating an ad hoc request, on top of the fields inherited from
 * RequestCreatePojo: run options, an explicit list of plugin steps, entities grouped under string
 * keys, an optional plan id and a process schedule. It holds no logic. Each setter stores the
 * given reference without copying, and the matching getter returns it, so a caller that later
 * changes a passed list or map changes what this object reports.
 */
package jaltenix.css.model.pojo;

import jaltenix.core.dataaccess.graphql.annotations.GraphInputFieldMeta;
import jaltenix.core.dataaccess.graphql.annotations.ScalarEnum;
import jaltenix.css.model.schedule.ScheduleProcessRequestInputPojo;
import jaltenix.css.plugin.input.PluginStepInput;
import jaltenix.css.report.process.input.ModuleEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class AdhocRequestPojo extends RequestCreatePojo {

    private Map<String, Serializable> mRunOptions;
    private List<PluginStepInput> mSteps;
    private Map<String, List<ModuleEntity>> mEntities;
    private Long mPlanId;
    private ScheduleProcessRequestInputPojo mProcessSchedule;

    public Map<String, Serializable> getRunOptions() {
        return mRunOptions;
    }

    /**
     * Run options and entities are marked with the JSON_MAP scalar type on their setters, not on
     * their getters.
     */
    @GraphInputFieldMeta(scalarType = ScalarEnum.JSON_MAP)
    public void setRunOptions(Map<String, Serializable> pRunOptions) {
        this.mRunOptions = pRunOptions;
    }

    public List<PluginStepInput> getSteps() {
        return mSteps;
    }

    public void setSteps(List<PluginStepInput> pSteps) {
        this.mSteps = pSteps;
    }

    public Map<String, List<ModuleEntity>> getEntities() {
        return mEntities;
    }

    @GraphInputFieldMeta(scalarType = ScalarEnum.JSON_MAP)
    public void setEntities(Map<String, List<ModuleEntity>> pEntities) {
        this.mEntities = pEntities;
    }

    public Long getPlanId() {
        return mPlanId;
    }

    public void setPlanId(Long pPlanId) {
        mPlanId = pPlanId;
    }

    public ScheduleProcessRequestInputPojo getProcessSchedule() {
        return mProcessSchedule;
    }

    public void setProcessSchedule(ScheduleProcessRequestInputPojo pProcessSchedule) {
        mProcessSchedule = pProcessSchedule;
    }

}
