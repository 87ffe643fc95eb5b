package app.camera;

import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.q_2;

import java.util.Set;

/**
 * Delegates that read options from the config of a readable config.
 */
public final class ConfigDelegates {

    /**
     * Returns whether an option exists in config.
     */
    public static boolean containsOption(q_2 config, Config.a_2 option) {
        // Every helper reads through config.g(). An implementation that forwards its own methods
        // here must not return itself from g(), or the call would recurse without end.
        return config.g().b(option);
    }

    /**
     * Retrieves a option value associated to an option.
     */
    public static Object retrieveOption(q_2 config, Config.a_2 option) {
        return config.g().a(option);
    }

    /**
     * Retrieves the {@link Config.OptionPriority} associated to an option.
     */
    public static Config.OptionPriority getOptionPriority(q_2 config, Config.a_2 option) {
        return config.g().e(option);
    }

    /**
     * Retrieves a option value associated to an option. If the option does not exist,
     * then the valueIfMissing will be returned.
     */
    public static Object retrieveOptionWithDefault(
            q_2 config,
            Config.a_2 option,
            Object valueIfMissing) {
        // valueIfMissing is passed on unchanged.
        return config.g().d(option, valueIfMissing);
    }

    /**
     * Retrieves a option value associated to an option under a certain {@link
     * Config.OptionPriority}.
     */
    public static Object retrieveOptionWithPriority(
            q_2 config,
            Config.a_2 option,
            Config.OptionPriority optionPriority) {
        return config.g().j(option, optionPriority);
    }

    /**
     * Returns the set of options included in config.
     */
    public static Set listOptions(q_2 config) {
        // The sets returned here carry no element type.
        return config.g().c();
    }

    /**
     * Returns a set of {@link Config.OptionPriority} priorities that associate with an
     * option in config.
     */
    public static Set getPriorities(q_2 config, Config.a_2 option) {
        return config.g().o(option);
    }
}
