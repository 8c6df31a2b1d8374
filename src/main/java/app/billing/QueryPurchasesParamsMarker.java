package app.billing;

/**
 * Marks QueryPurchasesParams' package constructors; every caller passes null.
 */
final class QueryPurchasesParamsMarker {
}
