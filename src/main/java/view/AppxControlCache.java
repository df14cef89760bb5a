package view;

/**
 * A control whose options can be copied from another control of its kind.
 */
public interface AppxControlCache {
  /**
   * Takes the options of source, which must be a control of the same kind.
   */
  public abstract void updateOptions(AppxControlCache source);
}
