/*
 * Holds three int constants exposed for use by other classes.
 */
package app.resources;

public abstract class ResourceIds {
  public static final int firstId = 2130968631;
  public static final int secondId = 2130969259;
  public static final int thirdId = 2130969498;
}
