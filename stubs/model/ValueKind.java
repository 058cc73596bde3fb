// Compile-only stand-in for the four-constant enum of the dead switch map app/catalog/sync/JsonTokenMap.java (values()).
package model;

public enum ValueKind {
    A, B, C, D
}
