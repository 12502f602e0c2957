/*
 * Converts request input values between JSON text and typed objects (plugin step lists, migration
 * step lists, run option maps, module entity maps and schedule specs) through one shared Jackson
 * mapper. It also picks the value for one input code out of a list of execution input rows. When
 * FlexCommonUtils reports the input as empty, the readers return a fresh empty collection or null,
 * and the writers return null rather than empty JSON. The row helpers all route through
 * getTranslatedInput, which finds the row, calls one of the readers and wraps Jackson failures in
 * FlexFrameworkException.
 */
package jaltenix.css.model.jdbc;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import jaltenix.core.dataaccess.exceptions.FlexFrameworkException;
import jaltenix.css.model.enums.RequestInputEnum;
import jaltenix.css.model.jdbc.entities.IExecutionProcessInput;
import jaltenix.css.model.schedule.ScheduleProcessRequestInputPojo;
import jaltenix.css.plugin.input.PluginStepInput;
import jaltenix.css.plugin.input.PluginStepMigrationInput;
import jaltenix.css.report.process.input.ModuleEntity;
import jaltenix.ff.common.core.utils.FlexCommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

public class RequestInputJSONMapper
{
	/**
	 * Shared by every instance and method; a Jackson ObjectMapper may be used from many threads
	 * once configured, and it is configured only in the static block below, which runs before any
	 * method can use it.
	 */
	private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

	static
	{
		// Sorting map keys and bean properties makes the written JSON depend only on content, so
		// the same options or entities serialize to the same text whatever the iteration order of
		// the source map.
		OBJECT_MAPPER.configure(SerializationFeature.ORDER_MAP_ENTRIES_BY_KEYS, true);
		OBJECT_MAPPER.configure(MapperFeature.SORT_PROPERTIES_ALPHABETICALLY, true);
	}

	public List<PluginStepMigrationInput> fromJSONMigrationInputs(String pJson)
		throws JsonProcessingException
	{
		if (FlexCommonUtils.isNotEmpty(pJson))
		{
			return OBJECT_MAPPER.readerForListOf(PluginStepMigrationInput.class).readValue(pJson);
		}
		// A new mutable list is returned for empty input, so callers may add to the result without
		// a null check.
		return new ArrayList<>();
	}

	public List<PluginStepInput> fromJSONPluginStepInputs(String pJson)
		throws JsonProcessingException
	{
		if (FlexCommonUtils.isNotEmpty(pJson))
		{
			return OBJECT_MAPPER.readerForListOf(PluginStepInput.class).readValue(pJson);
		}
		return new ArrayList<>();
	}

	public String toJsonPluginStepInputs(List<PluginStepInput> pInputs)
		throws JsonProcessingException
	{
		if (FlexCommonUtils.isNotEmpty(pInputs))
		{
			return OBJECT_MAPPER.writeValueAsString(pInputs);
		}
		// Empty input yields null rather than "[]", so a caller that stores the result stores no
		// JSON text at all.
		return null;
	}

	public Map<String, Serializable> fromJSONRunOptions(String pJson)
		throws JsonProcessingException
	{
		if (FlexCommonUtils.isNotEmpty(pJson))
		{
			return OBJECT_MAPPER.readValue(pJson, new TypeReference<Map<String, Serializable>>() {});
		}
		return new HashMap<>();
	}

	public String toJsonRunOptions(Map<String, Serializable> pInputs)
		throws JsonProcessingException
	{
		if (FlexCommonUtils.isNotEmpty(pInputs))
		{
			return OBJECT_MAPPER.writeValueAsString(pInputs);
		}
		return null;
	}

	public Map<String, List<ModuleEntity>> fromJSONEntities(String pJson)
		throws JsonProcessingException
	{
		if (FlexCommonUtils.isNotEmpty(pJson))
		{
			Map<String, List<ModuleEntity>> jsonEntities = OBJECT_MAPPER.readValue(pJson, new TypeReference<Map<String, List<ModuleEntity>>>() {});
			// Each module's list is sorted in place by entity name in natural string order, so
			// names "b", "a", "A" read back as "A", "a", "b" whatever order the JSON held.
			jsonEntities.values().forEach(moduleEntities -> moduleEntities.sort(
				Comparator.comparing(ModuleEntity::getName, Comparator.naturalOrder())
			));
			return jsonEntities;
		}
		return new HashMap<>();
	}

	public String toJsonEntities(Map<String, List<ModuleEntity>> pInputs)
		throws JsonProcessingException
	{
		if (FlexCommonUtils.isNotEmpty(pInputs))
		{
			return OBJECT_MAPPER.writeValueAsString(pInputs);
		}
		return null;
	}

	public String toJsonMigrationSteps(List<PluginStepMigrationInput> pSteps)
		throws JsonProcessingException
	{
		if (FlexCommonUtils.isNotEmpty(pSteps))
		{
			return OBJECT_MAPPER.writeValueAsString(pSteps);
		}
		return null;
	}

	public ScheduleProcessRequestInputPojo getProcessSchedule(String pInputData)
		throws FlexFrameworkException
	{
		if (FlexCommonUtils.isEmpty(pInputData))
		{
			return null;
		}
		try
		{
			// Malformed text is rethrown as FlexFrameworkException, unlike the fromJSON readers,
			// which let JsonProcessingException reach the caller.
			return OBJECT_MAPPER.readValue(pInputData, ScheduleProcessRequestInputPojo.class);
		} catch (JsonProcessingException pE)
		{
			throw new FlexFrameworkException(pE);
		}
	}

	public String toJsonSchedule(ScheduleProcessRequestInputPojo pSchedule)
	{
		if (pSchedule == null)
		{
			return null;
		}
		try
		{
			return OBJECT_MAPPER.writeValueAsString(pSchedule);
		} catch (JsonProcessingException pE)
		{
			// The method declares no throws clause, so FlexFrameworkException must be unchecked
			// and reaches callers without a declaration.
			throw new FlexFrameworkException(pE);
		}
	}

	/**
	 * Reads the run steps from the request input rows, or an empty list if there are none.
	 */
	public List<PluginStepInput> getRunSteps(List<? extends IExecutionProcessInput> pRows)
		throws FlexFrameworkException
	{
		return getTranslatedInput(pRows, RequestInputEnum.RUN_STEPS, this::fromJSONPluginStepInputs, ArrayList::new);
	}

	/**
	 * Reads the migration steps from the request input rows, or an empty list if there are none.
	 */
	public List<PluginStepMigrationInput> getMigrationSteps(List<? extends IExecutionProcessInput> pRows)
		throws FlexFrameworkException
	{
		return getTranslatedInput(pRows, RequestInputEnum.MIGRATION_STEPS, this::fromJSONMigrationInputs, ArrayList::new);
	}

	/**
	 * Reads the run options from the request input rows, or an empty map if there are none.
	 */
	public Map<String, Serializable> getRunOptions(List<? extends IExecutionProcessInput> pRows)
		throws FlexFrameworkException
	{
		return getTranslatedInput(pRows, RequestInputEnum.RUN_OPTIONS, this::fromJSONRunOptions, HashMap::new);
	}

	/**
	 * Reads the run entities from the request input rows, or an empty map if there are none.
	 */
	public Map<String, List<ModuleEntity>> getRunEntities(List<? extends IExecutionProcessInput> pRows)
		throws FlexFrameworkException
	{
		return getTranslatedInput(pRows, RequestInputEnum.RUN_ENTITIES, this::fromJSONEntities, LinkedHashMap::new);
	}

	/**
	 * Only the first row whose input code equals the enum constant's name is used, and later
	 * duplicates are ignored. A null row list or no match gives the caller's fresh default, but a
	 * matched row with an empty value gives the reader's own default, so getRunEntities then
	 * returns a HashMap rather than a LinkedHashMap. For example, a RUN_STEPS row whose value is
	 * "[]" yields an empty list parsed by Jackson.
	 */
	private <T> T getTranslatedInput(List<? extends IExecutionProcessInput> pRows, RequestInputEnum pInputType, RequestInputJsonMapper<T> pMapper, Supplier<T> pNullishResponse)
		throws FlexFrameworkException
	{
		if (pRows != null)
		{
			Optional<? extends IExecutionProcessInput> match = pRows.stream().filter(r -> pInputType.name().equals(r.getInputCode())).findFirst();
			if (match.isPresent())
			{
				try
				{
					return (pMapper.apply(match.get().getInputValue()));
				} catch (JsonProcessingException pE)
				{
					throw new FlexFrameworkException(pE);
				}
			}
		}
		return pNullishResponse.get();
	}

	/**
	 * Needed because java.util.function.Function cannot throw the checked JsonProcessingException
	 * that the fromJSON readers declare, while method references to those readers fit this
	 * signature.
	 */
	@FunctionalInterface
	private interface RequestInputJsonMapper<T>
	{
		T apply(String pJson)
			throws JsonProcessingException;
	}
}
