/*
 * Final class with no members, holding no state or behavior.
 */
package app.ads;

public final class EmptyOmidMarker {
}
