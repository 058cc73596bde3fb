// Compile-only stand-in for the shrunk name of kotlin.jvm.internal.ClassBasedDeclarationContainer (a: the Java class);
// only a dead kept block of MediaHelper reads it.
package p3;

public interface c_2 {
    Class<?> a();
}
