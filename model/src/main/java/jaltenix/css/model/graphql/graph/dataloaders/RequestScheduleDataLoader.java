/*
 * Supplies the SCHEDULE input code and the requestScheduleInputs key to the inherited
 * RequestInputsDataLoader logic, which does the loading.
 */
package jaltenix.css.model.graphql.graph.dataloaders;

import jaltenix.css.model.enums.RequestInputEnum;

public class RequestScheduleDataLoader extends RequestInputsDataLoader {
    public static final String LOADER_KEY = "requestScheduleInputs";

    @Override
    protected RequestInputEnum getInputCode() {
        return RequestInputEnum.SCHEDULE;
    }

    @Override
    public String getKey () {
        return LOADER_KEY;
    }
}
