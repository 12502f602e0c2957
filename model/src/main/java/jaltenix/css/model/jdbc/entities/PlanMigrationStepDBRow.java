/*
 * Read-only row of one step of a plan migration. toDataObject copies the scalar columns and parses
 * the DATA text into a map from string keys to PlanMigrationStepRecordData. The map keeps the key
 * order of the JSON. All rows share one Jackson ObjectMapper for that parsing. A DATA value that
 * is not valid JSON for that map makes the conversion throw an unchecked FlexFrameworkException.
 */
package jaltenix.css.model.jdbc.entities;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import jaltenix.core.dataaccess.exceptions.FlexFrameworkException;
import jaltenix.css.model.jdbc.framework.CSSDBRow;
import jaltenix.css.model.jdbc.generated.entities.PlanMigrationStepTableDef;
import jaltenix.css.model.jdbc.generated.entities.PlanMigrationStepTableDef.AttributesEnum;
import jaltenix.css.model.pojo.PlanMigrationStepDataObject;
import jaltenix.css.model.pojo.PlanMigrationStepRecordData;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Row of CSS.PLAN_MIGRATION_STEP. DATA holds the JSON of the record map of the step.
 */
public class PlanMigrationStepDBRow extends CSSDBRow<PlanMigrationStepDataObject, PlanMigrationStepDBRow> {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared by every instance and only used for readValue, never reconfigured. Jackson's
	 * ObjectMapper can be reused across threads in that state.
	 */
	private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

	public static final int PLANMIGRATIONSTEPID_INDEX = AttributesEnum.PlanMigrationStepId.attributeIndex();
	public static final int PLANMIGRATIONID_INDEX = AttributesEnum.PlanMigrationId.attributeIndex();
	public static final int PLANSTEPID_INDEX = AttributesEnum.PlanStepId.attributeIndex();
	public static final int SEQUENCENUM_INDEX = AttributesEnum.SequenceNum.attributeIndex();
	public static final int ENTITY_INDEX = AttributesEnum.Entity.attributeIndex();
	public static final int DATA_INDEX = AttributesEnum.Data.attributeIndex();

	public PlanMigrationStepDBRow() {
		super(PlanMigrationStepTableDef.singleton());
	}

	public static PlanMigrationStepTableDef getTableDef() {
		return PlanMigrationStepTableDef.singleton();
	}

	public Long getPlanMigrationStepId() {
		return (Long)getAttributeValue(PLANMIGRATIONSTEPID_INDEX);
	}

	public Long getPlanMigrationId() {
		return (Long)getAttributeValue(PLANMIGRATIONID_INDEX);
	}

	public Long getPlanStepId() {
		return (Long)getAttributeValue(PLANSTEPID_INDEX);
	}

	public Integer getSequenceNum() {
		return (Integer)getAttributeValue(SEQUENCENUM_INDEX);
	}

	public String getEntity() {
		return (String)getAttributeValue(ENTITY_INDEX);
	}

	public String getData() {
		return (String)getAttributeValue(DATA_INDEX);
	}

	@Override
	public PlanMigrationStepDataObject toDataObject() {
		PlanMigrationStepDataObject dobj = new PlanMigrationStepDataObject();
		dobj.setPlanMigrationStepId(getPlanMigrationStepId());
		dobj.setPlanMigrationId(getPlanMigrationId());
		dobj.setPlanStepId(getPlanStepId());
		dobj.setSequenceNum(getSequenceNum());
		dobj.setEntity(getEntity());
		// DATA is parsed again each time a data object is built. The row itself keeps only the raw
		// JSON string.
		dobj.setData(fromJSON(getData()));
		return dobj;
	}

	/** Empty or missing JSON gives an empty map. */
	private static Map<String, PlanMigrationStepRecordData> fromJSON(String pJson) {
		// The result is a new mutable LinkedHashMap, so the data object gets a map it can add to,
		// never null, on this path.
		if (pJson == null || pJson.isEmpty()) {
			return new LinkedHashMap<>();
		}
		try {
			// The anonymous TypeReference keeps the generic type at runtime, so values are bound
			// to PlanMigrationStepRecordData instead of plain maps. LinkedHashMap keeps the key
			// order found in the JSON text.
			return OBJECT_MAPPER.readValue(pJson, new TypeReference<LinkedHashMap<String, PlanMigrationStepRecordData>>() {});
		} catch (JsonProcessingException pE) {
			// Wrapping in FlexFrameworkException lets the parse failure leave toDataObject, which
			// declares no checked exceptions.
			throw new FlexFrameworkException(pE);
		}
	}
}
