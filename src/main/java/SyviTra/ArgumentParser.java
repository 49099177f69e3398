package SyviTra;

/**
 * Reads a command line against an OptionSet, in "--long" and "-s" forms; an option that takes a
 * value reads it from the next argument.
 */
public class ArgumentParser {
	public ParsedArguments parse(OptionSet options, String[] args) throws ConfigException {
		ParsedArguments result = new ParsedArguments();
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			if (!arg.startsWith("-") || arg.equals("-")) {
				continue;
			}
			String name = arg.startsWith("--") ? arg.substring(2) : arg.substring(1);
			ArgumentSpec spec = options.find(name);
			if (spec == null) {
				throw new ConfigException("Unrecognized option: " + arg);
			}
			if (spec.takesArgs()) {
				if (i + 1 >= args.length) {
					throw new ConfigException("Missing argument for option: " + spec.getName());
				}
				spec.addValue(args[++i]);
			}
			result.add(spec);
		}
		return result;
	}
}
