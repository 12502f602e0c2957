/*
 * STAND-IN: this plugin stands in for the application plugins that the server runs, which are not
 * part of this project. Its operation does small but real work from the request: it lists the run
 * steps (or migration steps) into run-steps.txt in its execution folder, which the server records
 * as a request output, and logs each step at INFO, with FINE detail.
 */
package jaltenix.css.sampleplugin;

import jaltenix.css.plugin.ExecutionContext;
import jaltenix.css.plugin.IPluginOperation;
import jaltenix.css.plugin.input.PluginStepInput;
import jaltenix.css.plugin.input.PluginStepMigrationInput;
import jaltenix.css.report.process.input.ModuleEntity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * The operation of every run type (plugin.json names it for each).
 */
public class SampleOperation implements IPluginOperation {

	private static final String OUTPUT_FILE = "run-steps.txt";

	/**
	 * Lists the request's steps; a request without steps fails.
	 */
	@Override
	public void execute(ExecutionContext pContext) throws Exception {
		List<PluginStepInput> steps = new ArrayList<>(pContext.getSteps());
		steps.addAll(pContext.getMigrationSteps());
		if (steps.isEmpty()) {
			throw new IllegalArgumentException("Request " + pContext.getRequestId() + " has no steps to run");
		}
		String run = pContext.getOperationCode() + " of request " + pContext.getRequestId();
		pContext.log(Level.INFO, null, run + ": " + steps.size() + " step(s)");
		List<String> lines = new ArrayList<>();
		lines.add("# Run steps of " + run);
		for (int i = 0; i < steps.size(); i++) {
			PluginStepInput step = steps.get(i);
			String name = step.getModuleCode() + "." + step.getModuleStepCode();
			pContext.log(Level.INFO, name, "Step " + (i + 1) + " of " + steps.size() + ": " + name);
			pContext.log(Level.FINE, name, "Module " + step.getModuleCode() + ", step " + step.getModuleStepCode()
					+ (step instanceof PluginStepMigrationInput migration ? ", entity " + migration.getEntityName() : "")
					+ ", run options " + pContext.getRunOptions() + ", run entities "
					+ pContext.getRunEntities().getOrDefault(step.getModuleCode(), List.of()).stream().map(ModuleEntity::getName).toList());
			lines.add((i + 1) + ". " + name);
		}
		Files.write(Path.of(pContext.getExecutionRootDirectory(), OUTPUT_FILE), lines);
		pContext.log(Level.INFO, null, "Wrote " + OUTPUT_FILE);
	}
}
