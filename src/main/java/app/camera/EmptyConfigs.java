/*
 * Supplies one shared b_2 config with no options. Every option lookup in EmptyConfig goes through
 * ConfigDelegates to the Config returned by g(). Target rotation and use-case factory come from
 * OptionsUtils, which fall back to 0 and UseCaseConfigFactory.a when the option is missing.
 */
package app.camera;

import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.UseCaseConfigFactory;
import androidx.camera.core.impl.b_2;

import java.util.Set;

/**
 * Provides an empty camera config.
 */
public class EmptyConfigs {

  /**
   * A config with no options.
   */
  private static final b_2 EMPTY = new EmptyConfig();

  /**
   * Returns the empty config.
   */
  public static b_2 getEmpty() {
    return EMPTY;
  }

  /**
   * An empty config with its own identifier.
   */
  static final class EmptyConfig implements b_2 {

    /**
     * Each EmptyConfig gets its own identifier, built from a new Object.
     */
    private final IdentifierBase identifier = IdentifierBase.of(new Object());


    @Override
    public Config g() {
      // Calls o_2.x() on every request instead of keeping the result in a field.
      return androidx.camera.core.impl.o_2.x();
    }

    @Override
    public IdentifierBase r() {
      return identifier;
    }

    @Override
    public Object a(Config.a_2 option) {
      return ConfigDelegates.retrieveOption(this, option);
    }

    @Override
    public boolean b(Config.a_2 option) {
      return ConfigDelegates.containsOption(this, option);
    }

    @Override
    public Set c() {
      return ConfigDelegates.listOptions(this);
    }

    @Override
    public Object d(
            Config.a_2 option,
            Object valueIfMissing) {
      return ConfigDelegates.retrieveOptionWithDefault(this, option, valueIfMissing);
    }

    @Override
    public Config.OptionPriority e(Config.a_2 option) {
      return ConfigDelegates.getOptionPriority(this, option);
    }

    @Override
    public Set o(Config.a_2 option) {
      return ConfigDelegates.getPriorities(this, option);
    }

    @Override
    public Object j(Config.a_2 option,
                                   Config.OptionPriority priority) {
      return ConfigDelegates.retrieveOptionWithPriority(this, option, priority);
    }

    @Override
    public int n() {
      // OptionsUtils reads this through d with a default, so a config without the option yields
      // rotation 0.
      return OptionsUtils.getTargetRotation(this);
    }

    @Override
    public UseCaseConfigFactory f() {
      return OptionsUtils.getUseCaseConfigFactory(this);
    }
  }
}
