package app.billing;

/**
 * Marks ConsumeParams' package constructors; every caller passes null.
 */
final class ConsumeParamsMarker {
}
