package jaltenix.css.oracle.ebs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * A fake EBS database for the builders' metadata queries. A query gets the rows registered for a
 * table it reads, and only when it names every expected literal (flexfield code, application);
 * rows carry upper-case keys and BigDecimal numbers, as the database returns them.
 */
public final class FakeEbs
{
	private final List<String> mLiterals;
	private final Map<String, List<Map<String, Object>>> mRowsByTable = new LinkedHashMap<>();

	public FakeEbs(String... pLiterals)
	{
		mLiterals = List.of(pLiterals);
	}

	@SafeVarargs
	public final FakeEbs on(String pTable, Map<String, Object>... pRows)
	{
		// Registering the same table again appends rows rather than replacing them.
		mRowsByTable.computeIfAbsent(pTable, k -> new ArrayList<>()).addAll(List.of(pRows));
		return this;
	}

	public BiFunction<String, Function<Map<String, Object>, ? extends Serializable>, Stream<? extends Serializable>> fetch()
	{
		// Literals are matched without quote doubling. A table matches by substring, and rows of
		// all matching tables are returned in registration order.
		return (sql, toRow) -> mLiterals.stream().allMatch(l -> sql.contains("'" + l + "'"))
							   ? mRowsByTable.entrySet().stream().filter(e -> sql.contains(e.getKey())).flatMap(e -> e.getValue().stream()).map(toRow)
							   : Stream.empty();
	}

	/** A row from key, value pairs; values may be null, as database columns may. */
	public static Map<String, Object> row(Object... pKeyValues)
	{
		// HashMap is used because it accepts the null values that Map.of rejects.
		Map<String, Object> row = new HashMap<>();
		for (int i = 0; i < pKeyValues.length; i += 2)
		{
			row.put((String) pKeyValues[i], pKeyValues[i + 1]);
		}
		return row;
	}
}
