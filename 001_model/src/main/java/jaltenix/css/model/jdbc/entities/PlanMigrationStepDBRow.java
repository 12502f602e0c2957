package jaltenix.css.model.jdbc.entities;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import jaltenix.core.dataaccess.exceptions.FlexFrameworkException;
import jaltenix.core.dataaccess.jdbc.FlexTransaction;
import jaltenix.css.model.jdbc.framework.CSSDBRow;
import jaltenix.css.model.jdbc.generated.entities.PlanMigrationStepTableDef;
import jaltenix.css.model.jdbc.generated.entities.PlanMigrationStepTableDef.AttributesEnum;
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

	/** Keys in order, so the same records always give the same JSON. */
	private static final ObjectMapper OBJECT_MAPPER =
			new ObjectMapper().configure(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS, true);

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

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		setDef(PlanMigrationStepTableDef.singleton());
	}

	public Long getPlanMigrationStepId() {
		return (Long)getAttributeValue(PLANMIGRATIONSTEPID_INDEX);
	}

	public void setPlanMigrationStepId(Long pPlanMigrationStepId) {
		setAttributeValue(PLANMIGRATIONSTEPID_INDEX, pPlanMigrationStepId);
	}

	public Long getPlanMigrationId() {
		return (Long)getAttributeValue(PLANMIGRATIONID_INDEX);
	}

	public void setPlanMigrationId(Long pPlanMigrationId) {
		setAttributeValue(PLANMIGRATIONID_INDEX, pPlanMigrationId);
	}

	public Long getPlanStepId() {
		return (Long)getAttributeValue(PLANSTEPID_INDEX);
	}

	public void setPlanStepId(Long pPlanStepId) {
		setAttributeValue(PLANSTEPID_INDEX, pPlanStepId);
	}

	public Integer getSequenceNum() {
		return (Integer)getAttributeValue(SEQUENCENUM_INDEX);
	}

	public void setSequenceNum(Integer pSequenceNum) {
		setAttributeValue(SEQUENCENUM_INDEX, pSequenceNum);
	}

	public String getEntity() {
		return (String)getAttributeValue(ENTITY_INDEX);
	}

	public void setEntity(String pEntity) {
		setAttributeValue(ENTITY_INDEX, pEntity);
	}

	public String getData() {
		return (String)getAttributeValue(DATA_INDEX);
	}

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

	/** The migration is taken only for a new step. */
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

	/** Empty or missing JSON gives an empty map. */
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
