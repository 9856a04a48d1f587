/*
 * Empty final class with no fields or methods.
 */
package melberel.basevault;

public final class Placeholder {

}
