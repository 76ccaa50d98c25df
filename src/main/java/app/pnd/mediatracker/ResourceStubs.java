/*
 * Declares a final public class with no fields or methods of its own.
 */
package app.pnd.mediatracker;

public final class ResourceStubs {
}
