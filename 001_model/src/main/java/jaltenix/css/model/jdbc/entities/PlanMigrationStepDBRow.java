package jaltenix.css.model.jdbc.entities;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import jaltenix.core.dataaccess.exceptions.FlexFrameworkException;
import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.css.model.jdbc.framework.CSSDBRow;
import jaltenix.css.model.jdbc.generated.entities.PlanMigrationStepTableDef;
import jaltenix.css.model.pojo.PlanMigrationStepDataObject;
import jaltenix.css.model.pojo.PlanMigrationStepRecordData;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Row of CSS.PLAN_MIGRATION_STEP. DATA holds the JSON of the record map of the step.
 */
public class PlanMigrationStepDBRow extends CSSDBRow<PlanMigrationStepDataObject, PlanMigrationStepDBRow> {

	private static final long serialVersionUID = 1L;

	/**
	 * Record keys are written in key order, so the same records always give the same JSON.
	 */
	private static final ObjectMapper OBJECT_MAPPER =
			new ObjectMapper().configure(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS, true);

	public static final int PLANMIGRATIONSTEPID_INDEX = PlanMigrationStepTableDef.AttributesEnum.PlanMigrationStepId.attributeIndex();
	public static final String PLANMIGRATIONSTEPID_NAME = PlanMigrationStepTableDef.AttributesEnum.PlanMigrationStepId.name();
	public static final int PLANMIGRATIONID_INDEX = PlanMigrationStepTableDef.AttributesEnum.PlanMigrationId.attributeIndex();
	public static final String PLANMIGRATIONID_NAME = PlanMigrationStepTableDef.AttributesEnum.PlanMigrationId.name();
	public static final int PLANSTEPID_INDEX = PlanMigrationStepTableDef.AttributesEnum.PlanStepId.attributeIndex();
	public static final String PLANSTEPID_NAME = PlanMigrationStepTableDef.AttributesEnum.PlanStepId.name();
	public static final int SEQUENCENUM_INDEX = PlanMigrationStepTableDef.AttributesEnum.SequenceNum.attributeIndex();
	public static final String SEQUENCENUM_NAME = PlanMigrationStepTableDef.AttributesEnum.SequenceNum.name();
	public static final int ENTITY_INDEX = PlanMigrationStepTableDef.AttributesEnum.Entity.attributeIndex();
	public static final String ENTITY_NAME = PlanMigrationStepTableDef.AttributesEnum.Entity.name();
	public static final int DATA_INDEX = PlanMigrationStepTableDef.AttributesEnum.Data.attributeIndex();
	public static final String DATA_NAME = PlanMigrationStepTableDef.AttributesEnum.Data.name();

	public PlanMigrationStepDBRow() {
		super(PlanMigrationStepTableDef.singleton());
	}

	/**
	 * Returns the TableDef for this class.
	 */
	public static PlanMigrationStepTableDef getTableDef() {
		return PlanMigrationStepTableDef.singleton();
	}

	/**
	 * Restores the DEF Info after deserialization.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		setDef(PlanMigrationStepTableDef.singleton());
	}

	/**
	 * Returns the Column PLAN_MIGRATION_STEP_ID.
	 */
	public Long getPlanMigrationStepId() {
		return (Long)getAttributeValue(PLANMIGRATIONSTEPID_INDEX);
	}

	/**
	 * Sets the Column PLAN_MIGRATION_STEP_ID.
	 */
	public void setPlanMigrationStepId(Long pPlanMigrationStepId) {
		setAttributeValue(PLANMIGRATIONSTEPID_INDEX, pPlanMigrationStepId);
	}

	/**
	 * Returns the Column PLAN_MIGRATION_ID.
	 */
	public Long getPlanMigrationId() {
		return (Long)getAttributeValue(PLANMIGRATIONID_INDEX);
	}

	/**
	 * Sets the Column PLAN_MIGRATION_ID.
	 */
	public void setPlanMigrationId(Long pPlanMigrationId) {
		setAttributeValue(PLANMIGRATIONID_INDEX, pPlanMigrationId);
	}

	/**
	 * Returns the Column PLAN_STEP_ID.
	 */
	public Long getPlanStepId() {
		return (Long)getAttributeValue(PLANSTEPID_INDEX);
	}

	/**
	 * Sets the Column PLAN_STEP_ID.
	 */
	public void setPlanStepId(Long pPlanStepId) {
		setAttributeValue(PLANSTEPID_INDEX, pPlanStepId);
	}

	/**
	 * Returns the Column SEQUENCE_NUM.
	 */
	public Integer getSequenceNum() {
		return (Integer)getAttributeValue(SEQUENCENUM_INDEX);
	}

	/**
	 * Sets the Column SEQUENCE_NUM.
	 */
	public void setSequenceNum(Integer pSequenceNum) {
		setAttributeValue(SEQUENCENUM_INDEX, pSequenceNum);
	}

	/**
	 * Returns the Column ENTITY.
	 */
	public String getEntity() {
		return (String)getAttributeValue(ENTITY_INDEX);
	}

	/**
	 * Sets the Column ENTITY.
	 */
	public void setEntity(String pEntity) {
		setAttributeValue(ENTITY_INDEX, pEntity);
	}

	/**
	 * Returns the Column DATA.
	 */
	public String getData() {
		return (String)getAttributeValue(DATA_INDEX);
	}

	/**
	 * Sets the Column DATA.
	 */
	public void setData(String pData) {
		setAttributeValue(DATA_INDEX, pData);
	}

	@Override
	protected void _initializeCalledFromCreate(FlexTransaction pTxn) throws SQLException {
		super._initializeCalledFromCreate(pTxn);
		setPlanMigrationStepId(_nextSequenceNumber("CSS_ID_SEQ"));
	}

	@Override
	public PlanMigrationStepDataObject toDataObject() {
		PlanMigrationStepDataObject dobj = new PlanMigrationStepDataObject();
		dobj.setPlanMigrationStepId(getPlanMigrationStepId());
		dobj.setPlanMigrationId(getPlanMigrationId());
		dobj.setPlanStepId(getPlanStepId());
		dobj.setSequenceNum(getSequenceNum());
		dobj.setEntity(getEntity());
		dobj.setData(fromJSON(getData()));
		return dobj;
	}

	/**
	 * The migration is taken only for a new step; a step never moves to another migration.
	 */
	@Override
	public void fromDataObject(PlanMigrationStepDataObject dobj) {
		if (isNew()) {
			setPlanMigrationId(dobj.getPlanMigrationId());
		}
		setPlanStepId(dobj.getPlanStepId());
		setSequenceNum(dobj.getSequenceNum());
		setEntity(dobj.getEntity());
		setData(toJSON(dobj.getData()));
	}

	@Override
	public void fromDataObjectPatch(PlanMigrationStepDataObject dobj) {
		if (dobj.getPlanStepId() != null) {
			setPlanStepId(dobj.getPlanStepId());
		}
		if (dobj.getSequenceNum() != null) {
			setSequenceNum(dobj.getSequenceNum());
		}
		if (dobj.getEntity() != null) {
			setEntity(dobj.getEntity());
		}
		if (dobj.getData() != null) {
			setData(toJSON(dobj.getData()));
		}
	}

	/**
	 * Empty or missing JSON gives an empty map.
	 */
	private static Map<String, PlanMigrationStepRecordData> fromJSON(String pJson) {
		if (pJson == null || pJson.isEmpty()) {
			return new LinkedHashMap<>();
		}
		try {
			return OBJECT_MAPPER.readValue(pJson, new TypeReference<LinkedHashMap<String, PlanMigrationStepRecordData>>() {});
		} catch (JsonProcessingException pE) {
			throw new FlexFrameworkException(pE);
		}
	}

	private static String toJSON(Map<String, PlanMigrationStepRecordData> pData) {
		if (pData == null) {
			return null;
		}
		try {
			return OBJECT_MAPPER.writeValueAsString(pData);
		} catch (JsonProcessingException pE) {
			throw new FlexFrameworkException(pE);
		}
	}
}
